package com.hz.jiukuaijiu;

/**
 * Told the new menu state after it changes.
 */
public interface OnMenuChangedListener {

	/**
	 * fire while the state of menu has changed
	 * @param to state changed to
	 */
	public void onStateChanged(int to);
}
