package com.valrevia.sim.bean.tsm;

import com.thoughtworks.xstream.annotations.XStreamAlias;

/**
 * 行业信息
 */
@XStreamAlias("tsm:IndustryInfo")
public class IndustryInfo {
}
