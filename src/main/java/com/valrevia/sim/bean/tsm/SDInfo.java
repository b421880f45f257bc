package com.valrevia.sim.bean.tsm;

import com.thoughtworks.xstream.annotations.XStreamAlias;

/**
 * 安全域信息
 */
@XStreamAlias("tsm:SDInfo")
public class SDInfo {
}
