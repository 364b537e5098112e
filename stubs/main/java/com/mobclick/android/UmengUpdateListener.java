package com.mobclick.android;

/**
 * Stand-in for the update service's callback: told the result of an update check, 0 when an
 * update is there and 1 when there is none.
 */
public interface UmengUpdateListener {

	public void onUpdateReturned(int result);
}
