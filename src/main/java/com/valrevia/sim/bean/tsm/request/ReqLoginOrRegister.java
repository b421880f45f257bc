/*
 * Terminal login request, command 100001, whose only content beyond ReqBase is the SEID from
 * ReqWithSEID.
 */
package com.valrevia.sim.bean.tsm.request;

import android.content.Context;

import com.thoughtworks.xstream.annotations.XStreamAlias;

/**
 * @Description: (终端登录报文, 100001)
 */
@XStreamAlias("tsm:LoginOrRegister")
public class ReqLoginOrRegister extends ReqWithSEID {

	public ReqLoginOrRegister(Context context) {
	}
}
