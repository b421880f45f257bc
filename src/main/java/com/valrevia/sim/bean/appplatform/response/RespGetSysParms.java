package com.valrevia.sim.bean.appplatform.response;

/**
 * 更新系统参数
 */
public class RespGetSysParms {

	/**
	 * configs : {"downloadUrl":"http://203.0.113.1/autho-mobile/download","AD":
	 * "webapp路径","appVersion":"版本号","forCeupgrade":"0","type":"0"} updateTime :
	 * 20160521012406
	 * 
	 * 错误返回 { • code :"180000" • msg : 详细描述说明 } 错误码表 code : 180000
	 * 成功 180001 服务器异常 180003 token 错误 180004 request_id 不存在 180005 lastUpdateTime 错误
	 * 180006 系统参数不存在
	 */
}
