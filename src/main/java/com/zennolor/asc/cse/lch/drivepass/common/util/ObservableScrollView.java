/*
 * Extends ScrollView so that a single outside listener hears of each scroll change.
 * onScrollChanged first lets ScrollView do its own handling, then passes the new and old
 * horizontal and vertical offsets to the listener, if one is set.
 */
package com.zennolor.asc.cse.lch.drivepass.common.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class ObservableScrollView extends ScrollView {

	public ObservableScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ObservableScrollView(Context context,
			AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);

		// Scroll changes are dropped until a listener is set, or after null is passed in. A new
		// listener replaces the old one.
		if (scrollListener != null) {
			scrollListener.onScrolled(this, l, t, oldl, oldt);
		}
	}


	public void setOnScrollViewListener(OnScrollViewListener l) {
		scrollListener = l;
	}

	private OnScrollViewListener scrollListener = null;

	/**
	 * ObservableScrollViewのスクロールイベントを受け取るためのインターフェース。
	 */
	public interface OnScrollViewListener {
		void onScrolled(ObservableScrollView view, int l, int t, int oldl, int oldt);
	}

}
