package com.hz.jiukuaijiu;

/**
 * Told after an item moves from one index to another.
 */
public interface OnRearrangeListener {

	/**
	 * fired while the item origin from is moved to to
	 * @param from index of origin
	 * @param to index that move to
	 */
	public void onRearrange(int from, int to);
}
