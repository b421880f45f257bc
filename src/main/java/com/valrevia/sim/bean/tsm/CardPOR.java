/*
 * Write-only XStream bean that reports a batch of card APDU results back to the server. It is
 * embedded in ReqExecAPDUs, where each field becomes a tsm: child element inside tsm:CardPOR.
 */
package com.valrevia.sim.bean.tsm;

import com.thoughtworks.xstream.annotations.XStreamAlias;

/**
 * 卡片执行APDU的结果(POR)：执行条数、最后一条APDU、其返回数据和状态字
 */
@XStreamAlias("tsm:CardPOR")
public class CardPOR {
	@XStreamAlias("tsm:APDUSum")
	private String APDUSum;

	@XStreamAlias("tsm:LastApdu")
	private String LastApdu;

	@XStreamAlias("tsm:LastApduSW")
	private String LastApduSW;

	@XStreamAlias("tsm:LastData")
	private String LastData;

	public void setAPDUSum(String aPDUSum) {
		APDUSum = aPDUSum;
	}

	public void setLastApdu(String lastApdu) {
		LastApdu = lastApdu;
	}

	public void setLastApduSW(String lastApduSW) {
		LastApduSW = lastApduSW;
	}

	public void setLastData(String lastData) {
		LastData = lastData;
	}
}
