/*
 * Test activity that fills its window with an opaque green layout that records touches, then calls
 * addDrivingView. The BaseActivity hooks for launcher startup, return to single mode and app info
 * are left empty or return null. TouchLayout only notes that a touch arrived and still hands the
 * event to RelativeLayout, so normal touch handling is unchanged.
 */
package com.zennolor.asc.cse.lch.drivepass.devel;

import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.zennolor.asc.cse.lch.welleza.dto.DppAppInfo;
import com.zennolor.asc.cse.lch.drivepass.common.activity.BaseActivity;

public class DevelBaseActivity extends BaseActivity {

	/**
	 * 画面をKeepさせていたかどうか。
	 */
	private boolean screenKept;

	@Override
	protected void returnToSingleMode () {
	}

	@Override
	public void onReceiveLauncherStartupReq() {
	}

	@Override
	public DppAppInfo getDppAppInfo() {
		return null;
	}

	@Override
	public void keepScreen (boolean flag) {
		// The flag is stored before the base class acts on it, so screenKept always holds the last
		// requested value.
		this.screenKept = flag;
		super.keepScreen(flag);
	}

	public TouchLayout contentView;
	
	class TouchLayout extends RelativeLayout {

		/**
		 * このViewにタッチ操作されたかどうかのフラグ。onTouchEvent()が実行されるとtrueになるのみ。
		 */
		private boolean touched = false;

		/**
		 * Nothing in the layout clears the flag, so once set by a touch it stays true until
		 * setTouched(false) is called.
		 */
		public void setTouched(boolean onOff) {
			this.touched = onOff;
		}

		/** 本クラスに必要なコンストラクタです。
		 * @param context アプリケーション実行時のコンテキスト
		 */
		public TouchLayout(Context context) {
			super(context);

			// アプリ全体の大きさで置いておきたいので、LayoutParamsはMATCH_PARENTにしておく。
			setLayoutParams(new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.MATCH_PARENT));

			// 視認性を向上させるため、背景色を明るくする。
			setBackgroundColor(0xff00ff00);
		}

		/* (非 Javadoc)
		 * @see android.view.View#onTouchEvent(android.view.MotionEvent)
		 */
		@Override
		public boolean onTouchEvent(MotionEvent event) {

			// タッチ操作されたかどうかのフラグをtrueにする。
			setTouched(true);

			return super.onTouchEvent(event);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        contentView = new TouchLayout(this);
        setContentView(contentView);

    	addDrivingView();
	}

}
