/*
 * XStream bean for a list of picture URLs. @XStreamImplicit writes each URL as a repeated
 * tsm:PictureURL element directly inside tsm:PictureURLList, with no extra wrapper. The list
 * starts empty, not null.
 */
package com.valrevia.sim.bean.tsm;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamImplicit;

import java.util.ArrayList;

@XStreamAlias("tsm:PictureURLList")
public class PictureURLList {
	@XStreamImplicit(itemFieldName = "tsm:PictureURL")
	private ArrayList<String> PictureList = new ArrayList<String>();

	public ArrayList<String> getPictureList() {
		return PictureList;
	}

	public void setPictureList(ArrayList<String> pictureList) {
		PictureList = pictureList;
	}
}
