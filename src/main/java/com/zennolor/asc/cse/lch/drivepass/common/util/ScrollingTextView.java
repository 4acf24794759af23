package com.zennolor.asc.cse.lch.drivepass.common.util;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 横スクロールする事を前提とした{@link TextView}クラス。
 */
public class ScrollingTextView extends TextView {

	/**
	 * 本クラスのコンストラクタ。
	 * <p>{@link android.view.LayoutInflater#inflate(int, android.view.ViewGroup)}から呼び出されます。
	 * @param context  Context
	 * @param attrs    レイアウトXMLで記述されたTextViewタグの属性が格納されます。
	 */
	public ScrollingTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 本クラスのコンストラクタ。
	 * @param context  Context
	 * @param attrs    レイアウトXMLで記述されたTextViewタグの属性が格納されます。
	 * @param defStyle スタイルのリソースID
	 */
	public ScrollingTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean isFocused() {
		// Reporting focus all the time lets marquee scrolling run even when the view does not
		// actually have focus.
		return true;  // 常にtrueを返せばscrollingしてくれる
	}

	/**
	 * Focus loss is never passed to the superclass, so losing focus does not stop the scrolling.
	 */
	@Override
	protected void onFocusChanged(boolean focused, int direction,
			Rect previouslyFocusedRect) {

		// フォーカスを得た時だけ親に伝え、scrollingを止めないようにする
		if (focused) {
			super.onFocusChanged(focused, direction, previouslyFocusedRect);
		}
	}

	/**
	 * Losing window focus is swallowed in the same way so that the marquee keeps running.
	 */
	@Override
	public void onWindowFocusChanged(boolean focused) {
		if (focused) {
			super.onWindowFocusChanged(focused);
		}
	}

}
