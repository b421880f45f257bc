/*
 * Mutable holder for the type, last-packet flag and index decoded from a header byte.
 * PackAssembler reuses one instance and overwrites all three fields for each packet before reading
 * them.
 */
package com.valrevia.sim.sdk.pack;

public final class PackHeader {

	/**
	 * 包类型
	 */
	private int type;

	/**
	 * 是否是包的末尾
	 */
	private boolean last;

	/**
	 * 包的索引
	 */
	private int index;

	/**
	 * @return the index
	 */
	public final int getIndex() {
		return index;
	}

	/**
	 * @return the last
	 */
	public final boolean isLast() {
		return last;
	}

	/**
	 * @return the type
	 */
	public final int getType() {
		return type;
	}

	/**
	 * @param index
	 *            the index to set
	 */
	public final void setIndex(int index) {
		this.index = index;
	}

	/**
	 * @param last
	 *            the last to set
	 */
	public final void setLast(boolean last) {
		this.last = last;
	}

	/**
	 * @param type
	 *            the type to set
	 */
	public final void setType(int type) {
		this.type = type;
	}
}
