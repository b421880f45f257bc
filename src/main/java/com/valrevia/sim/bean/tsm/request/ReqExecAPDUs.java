/*
 * One round of the APDU exchange, serialised as tsm:ExecAPDUs under the install or delete command
 * ID. Each round sets the session ID, the target AID and the previous batch's CardPOR through the
 * setters; the SEID comes from ReqWithSEID.
 */
package com.valrevia.sim.bean.tsm.request;

import android.content.Context;

import com.valrevia.sim.bean.tsm.CardPOR;
import com.thoughtworks.xstream.annotations.XStreamAlias;

/**
 * @Description: (执行APDU命令报文, 100101 安装 / 100102 删除; 之后每次带上一批APDU的执行结果CardPOR)
 */
@XStreamAlias("tsm:ExecAPDUs")
public class ReqExecAPDUs extends ReqWithSEID {

	@XStreamAlias("tsm:SessionID")
	private String SessionID;//会话

	@XStreamAlias("tsm:CurrentAppAid")
	private String CurrentAppAid;//当前操作应用AID

	@XStreamAlias("tsm:CardPOR")
	private CardPOR CardPOR;//上一批APDU的执行结果

	public ReqExecAPDUs(Context context) {
	}

	public void setSessionId(String sessionId) {
		SessionID = sessionId;
	}

	public void setCurrentAppAid(String currentAppAid) {
		CurrentAppAid = currentAppAid;
	}

	public void setCardPOR(CardPOR cardPOR) {
		CardPOR = cardPOR;
	}
}
