package com.valrevia.sim.bean;

/**
 * Declaration order sets ordinal() and compareTo, so reordering changes both.
 */
public enum TaskStatus {
	unexec, // 未执行状态
	execFail, // 执行失败
	execing, // 正在执行
	execSuccess; // 执行成功
}
