/*
 * Wraps a client-load acknowledgement: the RespBase header plus one ClientInfo object under the
 * tsm:ClientInfo element.
 */
package com.valrevia.sim.bean.tsm.response;

import com.valrevia.sim.bean.tsm.ClientInfo;
import com.thoughtworks.xstream.annotations.XStreamAlias;

/**
* @Description: (JC客户端加载报文回报)
*/
@XStreamAlias("tsm:LoadClientACK")
public class RespLoadClient extends RespBase {
	
	@XStreamAlias("tsm:ClientInfo")
	private ClientInfo ClientInfo;

	public ClientInfo getClientInfo() {
		return ClientInfo;
	}

	public void setClientInfo(ClientInfo clientInfo) {
		ClientInfo = clientInfo;
	}
}
