/*
 * Lookup from a TSM CommandID to the response class its reply is parsed into; install 100101 and
 * delete 100102 share RespExecAPDUs.
 */
package com.valrevia.sim.constant;

import com.valrevia.sim.bean.tsm.response.RespApplicationList;
import com.valrevia.sim.bean.tsm.response.RespBase;
import com.valrevia.sim.bean.tsm.response.RespExecAPDUs;
import com.valrevia.sim.bean.tsm.response.RespLoginOrRegister;

import java.util.HashMap;
import java.util.Map;

public class TSMConstants {

	/**
	 * 请求命令ID对应的响应类
	 */
	public static class ClassMap {
		/**
		 * Filled only in the static block and only read after class initialisation, so concurrent
		 * lookups need no locking.
		 */
		private static final Map<String, Class<? extends RespBase>> RESP_CLASSES = new HashMap<String, Class<? extends RespBase>>();

		static {
			RESP_CLASSES.put("100001", RespLoginOrRegister.class);
			RESP_CLASSES.put("100005", RespApplicationList.class);
			RESP_CLASSES.put("100101", RespExecAPDUs.class);
			RESP_CLASSES.put("100102", RespExecAPDUs.class);
		}

		/**
		 * @return 响应类，未知的命令ID为null
		 */
		public static Class<? extends RespBase> getRespClassFromCommandID(String commandID) {
			// A command ID not in the map yields null, so the caller gets no class to parse into.
			return RESP_CLASSES.get(commandID);
		}
	}
}
