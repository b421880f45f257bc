package com.valrevia.sim.bean.tsm;

import com.thoughtworks.xstream.annotations.XStreamAlias;

/**
 * 空间信息
 */
@XStreamAlias("tsm:SpaceInfo")
public class SpaceInfo {
}
