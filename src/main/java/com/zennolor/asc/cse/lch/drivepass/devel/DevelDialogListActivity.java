/*
 * Lists test dialogs on one screen and opens the chosen one when its row is tapped. onCreate
 * builds a list of DialogItem objects, each pairing a label with an execute body that opens one
 * dialog. It hands the list to an ArrayAdapter, which shows each item's toString as the row text.
 * onItemClick gets the tapped item back from the adapter and calls execute. Six of the eight
 * entries report the user's choice to the shared choiceListener; the news loading entry starts a
 * NewsLoadingDialog and toasts its own result instead.
 */
package com.zennolor.asc.cse.lch.drivepass.devel;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.zennolor.asc.cse.lch.welleza.dto.DppAppInfo;
import com.zennolor.asc.cse.lch.drivepass.R;
import com.zennolor.asc.cse.lch.drivepass.common.activity.BaseActivity;
import com.zennolor.asc.cse.lch.drivepass.news.NewsLoadingDialog;
import com.zennolor.asc.cse.lch.drivepass.news.NewsLoadingTask.LoadStatus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import dialog.DialogHelper;
import news.NewsCategory;
import news.NewsItem;

/**
 * 各ダイアログ表示のためのテストActivity。<br>表示するダイアログはリスト表示される。
 */
public class DevelDialogListActivity extends BaseActivity implements AdapterView.OnItemClickListener{
	
	/**
	 * Shorthand for this activity, used as the Context by the anonymous items and callbacks below.
	 */
	private DevelDialogListActivity activity = this;
	private ListView listView;
	
	/** ダイアログの選択完了時に呼ばれるコールバック。<br>画面にToastで選択ボタンを表示させてるだけ。 */
	private DialogHelper.ResultCallback<Object> choiceListener = new DialogHelper.ResultCallback<Object>() {
		@Override
		public void onResult(DialogHelper.DialogResult result, Object data) {
			Toast.makeText(activity, "User choice = "+result, Toast.LENGTH_SHORT).show();
		}
	};

	/**
	 * ダイアログ情報(文字列)の保持と、ダイアログ表示を実行するためのクラス。
	 */
	private static abstract class DialogItem {
		private String label;
		
		public DialogItem(String label) {
			this.label = label;
		}
		public abstract void execute();  // ダイアログ表示
		@Override
		public String toString() {
			// String.valueOf turns a null label into the text null instead of throwing.
			return String.valueOf(label); // toString()した値をリスト上に表示できるので、このクラス自身の値を表示する。
		}
	}
	@Override
	public DppAppInfo getDppAppInfo() {
		return null;
	}
	@Override
	public void onReceiveLauncherStartupReq() {
	}
	@Override
	protected void returnToSingleMode () {
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_devel_dialog_list);
		
		listView = (ListView)findViewById(R.id.listView);
		listView.setOnItemClickListener(this);
		
		/**
		 * リスト上に表示される要素を追加。
		 */
		List<DialogItem> list = new ArrayList<DialogItem>();
		list.add(new DialogItem("COM101 サービスアプリ未インストール画面") { public void execute(){ 
			DialogHelper.createCom101Dialog(activity, choiceListener).showEmpty();
		} });
		list.add(new DialogItem("COM102 エラー通知（HDMI）画面") { public void execute(){ 
			DialogHelper.createCom102Dialog(activity, choiceListener).showEmpty();
		} });
		list.add(new DialogItem("COM103 エラー通知（通信）画面") { public void execute(){ 
			DialogHelper.createCom103Dialog(activity, choiceListener).showEmpty();
		} });
		list.add(new DialogItem("COM104 更新内容表示画面") { public void execute(){ 
			DialogHelper.createMessageDialog(activity,
					"ここに任意のメッセージが入ります。", choiceListener).showEmpty();
		} });
        list.add(new DialogItem("COM105 BT設定OFF通知画面") { public void execute(){ 
        	DialogHelper.createCom105Dialog(activity, choiceListener).showEmpty();
		} });
		list.add(new DialogItem("LNC200 アプリインストール確認画面") { public void execute(){ 
			DialogHelper.createLnc200Dialog(activity, choiceListener).showEmpty();
		} });
        list.add(new DialogItem("NWS101 ニュース情報表示不可オンスクリーン") { public void execute(){ 
        	// Unlike the entries above, this one passes null rather than choiceListener as its
        	// result callback.
        	DialogHelper.createNws101Dialog(activity, null).showEmpty();
		} });
        list.add(new DialogItem("NWS102 ニュース情報取得中オンスクリーン") { public void execute(){ 
        	NewsLoadingDialog.ResultListener taskListener = new NewsLoadingDialog.ResultListener() {
				@Override
				public void onResult(LoadStatus status,	Map<NewsCategory, List<NewsItem>> newsList) {
					// A null map counts as zero. Otherwise the count is the number of categories,
					// not of news items: two categories of five items each toast itemNum=2.
					int itemNum = (newsList != null) ? newsList.size() : 0;
					Toast.makeText(activity, "TaskFinished.status="+status+",itemNum="+ itemNum,
							Toast.LENGTH_SHORT).show();
				}
			};
    		// Each tap creates and starts a new loading dialog with its own listener.
    		NewsLoadingDialog task = new NewsLoadingDialog(activity, taskListener);
    		task.startLoading();
		} });
        
		// ArrayAdapterへ情報を渡す
		ArrayAdapter<DialogItem> adapter = new ArrayAdapter<DialogItem>(this,
				android.R.layout.simple_list_item_1,
				list);
		// Rows follow list order, so the position given to onItemClick is the index of the item
		// added at that point.
		listView.setAdapter(adapter);
	}

	/**
	 * リスト項目クリック時の処理。ダイアログ表示を起動。
	 * @see android.widget.AdapterView.OnItemClickListener
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// 選択した位置にある項目を取り出す
		DialogItem item = (DialogItem)parent.getItemAtPosition(position);
		// The cast holds because the adapter was built only from DialogItem objects.
		item.execute();
	}

}
