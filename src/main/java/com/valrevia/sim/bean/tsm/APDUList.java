/*
 * XStream mapping for tsm:APDUList: each string in the list is written as a sibling tsm:APDU child
 * with no wrapper element, and setApdu stores the caller's list itself.
 */
package com.valrevia.sim.bean.tsm;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamImplicit;

import java.util.ArrayList;

@XStreamAlias("tsm:APDUList")
public class APDUList {
	@XStreamImplicit(itemFieldName = "tsm:APDU")
	private ArrayList<String> Apdu = new ArrayList<String>();

	public APDUList() {
	}

	public ArrayList<String> getApdu() {
		return Apdu;
	}

	public void setApdu(ArrayList<String> apdu) {
		Apdu = apdu;
	}
}
