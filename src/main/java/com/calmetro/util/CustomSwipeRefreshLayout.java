package com.calmetro.util;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

/**
 * A SwipeRefreshLayout that asks a callback whether its child can still scroll up, so a web page
 * decides when a pull starts a refresh.
 */
public class CustomSwipeRefreshLayout extends SwipeRefreshLayout {

	public interface CanChildScrollUpCallback {
		boolean canSwipeRefreshChildScrollUp();
	}

	private CanChildScrollUpCallback mCanChildScrollUpCallback = null;

	public CustomSwipeRefreshLayout(Context context) {
		super(context);
	}

	public CustomSwipeRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setCanChildScrollUpCallback(CanChildScrollUpCallback callback) {
		mCanChildScrollUpCallback = callback;
	}

	@Override
	public boolean canChildScrollUp() {
		if (mCanChildScrollUpCallback != null) {
			return mCanChildScrollUpCallback.canSwipeRefreshChildScrollUp();
		}
		return super.canChildScrollUp();
	}
}
