/*
 * Shows news items by category in a list, with a horizontal strip of category image buttons in
 * which the disabled button marks the current category. The per-category map starts as the
 * application news cache snapshot, or as placeholder rows when there is none. NewsLoadCallback
 * merges results from NewsLoadingDialog into it, and onStop writes it back to the cache. Tapping a
 * row asks the adapter for a URL and opens NewsBrowserActivity for a result, and a top-button
 * result closes this screen too. Video output-control callbacks from the base activity remove or
 * restore the credit footer and force rows to be inflated fresh.
 */
package com.zennolor.asc.cse.lch.drivepass.news;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zennolor.asc.cse.lch.welleza.WelleZaFunction;
import com.zennolor.asc.cse.lch.welleza.data.NegotiationState;
import com.zennolor.asc.cse.lch.welleza.data.OutputState;
import com.zennolor.asc.cse.lch.welleza.dto.DppNaviInfo;
import com.zennolor.asc.cse.lch.drivepass.R;
import com.zennolor.asc.cse.lch.drivepass.common.activity.YnewsBaseActivity;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import dialog.DialogHandle;
import dialog.DialogHelper;
import news.NewsCategory;
import news.NewsItem;
import prefs.StringUtils;

public class NewsActivity extends YnewsBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	/**
	 * Chooses which list the adapter reads; the button for this category is kept disabled so it
	 * also marks the selection on screen.
	 */
	private NewsCategory currentCategory;
	/**
	 * Last video output state seen, compared against each new callback to detect a change into or
	 * out of OUTPUT.
	 */
	private OutputState outputState = OutputState.STOP;
	private ListView newsList;
	private TextView titleView;
	private ImageView connectedIcon;
	private NewsListAdapter newsAdapter;
	private View creditView;
	private CategoryLayoutListener layoutListener;
	private HorizontalScrollView categoryScroll;
	/**
	 * Read by the adapter on every call and merged into by updateNewsMap; it is set in onCreate
	 * before the first refresh.
	 */
	private Map<NewsCategory, List<NewsItem>> newsByCategory = null;
	private NewsLoadCallback loadCallback = null;
	/**
	 * Comes from the splash screen's intent extra and is used once, by the next negotiation
	 * callback, then cleared.
	 */
	private boolean sppError;

	protected DialogHandle<?> dialogHolder = null;
	protected NewsLoadingDialog newsLoader = null;


	/**
	 * Child views of one row, stored as the row view's tag so a recycled row skips the
	 * findViewById lookups.
	 */
	protected static class NewsRowHolder {
		public ImageView arrowIcon;
		public ImageView cameraIcon;
		public ImageView newIcon;
		public TextView time;
		public TextView title;
	}

	/**
	 * After each layout of the category strip, scrolls the first disabled button (the current
	 * category) into view and refreshes the list; only the first disabled button found is scrolled
	 * to.
	 */
	private class CategoryLayoutListener implements View.OnLayoutChangeListener {
		@Override
		public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
			// EnumSet.range includes both ends in enum declaration order; every loop over category
			// buttons uses this same range.
			for(NewsCategory cat : EnumSet.range(NewsCategory.TOPICS, NewsCategory.SCIENCE)) {
				final ImageButton button = (ImageButton)NewsActivity.this.findViewById(cat.getViewId());
				if(!button.isEnabled()) {
					NewsActivity.this.scrollCategoryInView(button);
					break;
				}
			}
			NewsActivity.this.refreshNewsList();
		}
	}


	/**
	 * Moves the strip just enough to show the whole button, measured against the display width.
	 * Example: scroll 100 on a 480-wide display gives a right edge of 580, so a button spanning
	 * 600 to 700 scrolls to 220. A button spanning 40 to 140 scrolls to 40. A button already fully
	 * visible leaves the scroll unchanged.
	 */
	private void scrollCategoryInView(View button) {
		final int scroll_x = categoryScroll.getScrollX();
		final WindowManager wm = (WindowManager)getSystemService(WINDOW_SERVICE);
		final int right_x = scroll_x + wm.getDefaultDisplay().getWidth();
		final int button_left = button.getLeft();
		final int button_right = button.getRight();
		int new_scroll_x = scroll_x;
		if(right_x < button_right) {
			new_scroll_x += button_right - right_x;
		} else if(scroll_x > button_left) {
			new_scroll_x -= scroll_x - button_left;
		}
		categoryScroll.setScrollX(new_scroll_x);
	}

	/**
	 * Only a SUCCESS result changes the map, and the list refreshes only if some category got a
	 * usable list. Any other status shows the empty dialog and keeps the rows already shown.
	 */
	private class NewsLoadCallback implements NewsLoadingDialog.ResultListener {
		@Override
		public void onResult(NewsLoadingTask.LoadStatus loadStatus, Map<NewsCategory, List<NewsItem>> newsMap) {
			if(loadStatus == NewsLoadingTask.LoadStatus.SUCCESS) {
				if(updateNewsMap(newsMap)) {
					refreshNewsList();
				}
			} else {
				dialogHolder.showEmpty();
			}
		}
	}

	/**
	 * Reads newsByCategory for currentCategory on each call, so changing either field and
	 * notifying is enough to switch the rows shown.
	 */
	protected class NewsListAdapter extends BaseAdapter {
		/**
		 * While true, getView ignores convertView and inflates a new row; it is set by the
		 * output-control paths and cleared when a callback repeats the current state.
		 */
		private boolean viewsHidden = false;

		/**
		 * The result always equals getItemCount, which is never negative; onItemClick's footer
		 * test in getItemUrl compares against it.
		 */
		public int getVisibleCount() {
			int count = getItemCount();
			if(count > 0) {
				count = count;
			} else {
				count = 0;
			}
			return count;
		}

		/**
		 * Positions at or past the end of the list, such as the footer position, give null.
		 */
		public NewsItem getNewsItem(int position) {
			NewsItem item = null;
			if(getItemCount() > position) {
				item = newsByCategory.get(currentCategory).get(position);
			} else {
				item = null;
			}
			return item;
		}

		/**
		 * Zero when the map or the current category's list is missing, so the list shows only the
		 * footer.
		 */
		public int getItemCount() {
			int count = 0;
			if((newsByCategory != null) && (newsByCategory.get(currentCategory) != null)) {
				count = newsByCategory.get(currentCategory).size();
			} else {
				count = 0;
			}
			return count;
		}

		/**
		 * The position equal to the visible count is the row just past the items, which is the
		 * credit footer, and it opens a fixed page. An item's URL is the part of its link after
		 * the first '*', or the whole link when there is no '*'. Items with an empty title or
		 * link yield null, so nothing opens.
		 */
		public String getItemUrl(int position) {
			String url = null;
			if(getVisibleCount() != position) {
				NewsItem item = getNewsItem(position);
				if((item != null) && !StringUtils.isEmpty(item.getTitle()) && !StringUtils.isEmpty(item.getLink())) {
					// The \Q...\E quoting makes '*' literal rather than a regex quantifier, and
					// limit 0 drops trailing empty parts. Example: "id*page" gives ["id", "page"]
					// and the URL "page"; "abc*" gives only ["abc"], so index 0 is used.
					String[] linkParts = item.getLink().split("\\Q*\\E", 0);
					try {
						url = linkParts[1];
					} catch(ArrayIndexOutOfBoundsException e) {
						// http形式のURLしか取得できない場合は
						// *(アスタリスク)でのsplitができないので、[0]のみを返す
						url = linkParts[0];
					}
				}
			} else {
				url = "https://developer.yahoo.co.jp/sitemap/";
			}
			return url;
		}

		public void setViewsHidden(boolean hidden) {
			viewsHidden = hidden;
		}

		@Override
		public int getCount() {
			return getItemCount();
		}

		@Override
		public Object getItem(int position) {
			return getNewsItem(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Forcing a fresh inflate means no recycled row from before the output change is
			// reused.
			if(viewsHidden) {
				convertView = null;
			}
			NewsRowHolder holder = null;
			if(convertView == null) {
				final LayoutInflater inflater = (LayoutInflater)NewsActivity.this.getSystemService(LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.news_row, null);
				holder = new NewsRowHolder();
				holder.title = (TextView)convertView.findViewById(R.id.news_row_title);
				holder.time = (TextView)convertView.findViewById(R.id.news_row_time);
				holder.newIcon = (ImageView)convertView.findViewById(R.id.news_row_new);
				holder.cameraIcon = (ImageView)convertView.findViewById(R.id.news_row_camera);
				holder.arrowIcon = (ImageView)convertView.findViewById(R.id.news_row_arrow);
				convertView.setTag(holder);
			} else {
				holder = (NewsRowHolder)convertView.getTag();
			}
			// A null item leaves the row's views as they are.
			NewsItem item = getNewsItem(position);
			if(item != null) {
				holder.title.setText(item.getTitle());
				holder.time.setText(item.getDate());
				holder.newIcon.setVisibility(item.isRecent() ? View.VISIBLE : View.GONE);
				holder.cameraIcon.setVisibility(item.hasEnclosure() ? View.VISIBLE : View.GONE);
				holder.arrowIcon.setVisibility(item.isComplete() ? View.VISIBLE : View.GONE);
			}
			return convertView;
		}
	}

	/**
	 * Matches the clicked view's id to a category button, disables it, re-enables the previous
	 * one, then updates the title, scroll and list. A click from a view that matches no category
	 * does nothing.
	 */
	private void onCategorySelected(View view) {
		for(NewsCategory cat : EnumSet.range(NewsCategory.TOPICS, NewsCategory.SCIENCE)) {
			if(view.getId() == cat.getViewId()) {
				view.setEnabled(false);
				final ImageButton prev = (ImageButton)findViewById(currentCategory.getViewId());
				prev.setEnabled(true);
				currentCategory = cat;
				titleView.setText(currentCategory.getTitleRes());
				scrollCategoryInView(view);
				refreshNewsList();
				break;
			}
		}
	}

	/**
	 * True only when at least one item has both a non-empty title and a non-empty link. The
	 * placeholder rows from createDefaultNews never qualify.
	 */
	private boolean hasNewsItems(List<NewsItem> itemList) {
		boolean available = false;
		if((itemList != null) && !itemList.isEmpty()) {
			for(NewsItem item : itemList) {
				if(!StringUtils.isEmpty(item.getTitle()) && !StringUtils.isEmpty(item.getLink())) {
					available = true;
					break;
				}
			}
		}
		return available;
	}

	/**
	 * Called from onResume with the state from before the reset to STOP. If that was OUTPUT, the
	 * footer removed when output started is re-added on a later message-loop pass. The screen is
	 * forced to portrait and the connection icon is cleared in every case.
	 */
	private void handleOutputState(OutputState state) {
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		connectedIcon.setEnabled(false);

		if(state != outputState) {
			if(state == OutputState.OUTPUT) {
				new Handler().post(new Runnable() {
					@Override
					public void run() {
						newsAdapter.setViewsHidden(true);
						newsList.addFooterView(creditView);
					}
				});
			}
		}
	}

	/**
	 * Request code 0 is the one onActivityResult checks; the current title text goes along as the
	 * browser's heading.
	 */
	private void openNewsBrowser(String url) {
		final Intent intent = new Intent(getApplicationContext(), NewsBrowserActivity.class);
		intent.putExtra("EXTRA_CATEGORY", titleView.getText());
		intent.putExtra("EXTRA_URL", url);
		startActivityForResult(intent, 0);
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}

	/**
	 * Notifies the adapter and returns to the first row, so a category switch or reload always
	 * starts at the top.
	 */
	private void refreshNewsList() {
		newsAdapter.notifyDataSetChanged();
		newsList.setSelection(0);
	}

	/**
	 * Eight rows that all share one empty item, with the same list under every category. Because
	 * their title and link are empty, getItemUrl returns null for them and taps do nothing.
	 */
	protected Map<NewsCategory, List<NewsItem>> createDefaultNews() {
		NewsItem item = new NewsItem();
		item.setTitle("");
		item.setLink("");
		List<NewsItem> itemList = new ArrayList<NewsItem>();
		for(int row = 0; row < 8; ++row) {
			itemList.add(item);
		}
		Map<NewsCategory, List<NewsItem>> newsMap = new HashMap<NewsCategory, List<NewsItem>>();
		for(NewsCategory cat : EnumSet.range(NewsCategory.TOPICS, NewsCategory.SCIENCE)) {
			newsMap.put(cat, itemList);
		}
		return newsMap;
	}

	/**
	 * Replaces a category's list only when it has at least one item with a title and a link.
	 * Categories missing from newsMap, or holding only empty items, keep their old list. Returns
	 * whether any category changed.
	 */
	protected boolean updateNewsMap(Map<NewsCategory, List<NewsItem>> newsMap) {
		boolean update = false;
		for(Map.Entry<NewsCategory, List<NewsItem>> newsEntry : newsMap.entrySet()) {
			final NewsCategory cat = newsEntry.getKey();
			final List<NewsItem> itemList = newsEntry.getValue();
			if(hasNewsItems(itemList)) {
				newsByCategory.remove(cat);
				newsByCategory.put(cat, itemList);
				update = true;
			}
		}
		return update;
	}

	private void resetEventState() {
		outputState = OutputState.STOP;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The browser returns topResultCode from its top button, so this screen closes as well and
		// the user lands back at the top.
		if((requestCode == 0) && (resultCode == topResultCode)) {
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		finish();
		super.onBackPressed();
	}

	/**
	 * Top closes this screen; update starts a reload unless the activity is finishing. Every other
	 * click is treated as a category button.
	 */
	@Override
	public void onClick(View view) {
		if(view.getId() == R.id.news_top_button) {
			finish();
		} else if(view.getId() == R.id.news_update_button) {
			if(!isFinishing()) {
				newsLoader.startLoading();
			}
		} else {
			onCategorySelected(view);
		}
	}

	/**
	 * Order matters here: the footer is added before setAdapter, which older ListView versions
	 * require. The map is filled before the first refresh. dialogHolder is created before loading
	 * starts because NewsLoadCallback's failure path uses it.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news);
		addDrivingView();


		sppError = getIntent().getBooleanExtra("EXTRA_SPP_ERROR", false);
		currentCategory = NewsCategory.TOPICS;
		titleView = (TextView)findViewById(R.id.news_title);
		titleView.setText(currentCategory.getTitleRes());
		connectedIcon = (ImageView)findViewById(R.id.news_connected);
		connectedIcon.setEnabled(false);
		final ImageButton topButton = (ImageButton)findViewById(R.id.news_top_button);
		topButton.setOnClickListener(this);
		final ImageButton updateButton = (ImageButton)findViewById(R.id.news_update_button);
		updateButton.setVisibility(View.VISIBLE);
		updateButton.setOnClickListener(this);
		layoutListener = new CategoryLayoutListener();
		categoryScroll = (HorizontalScrollView)findViewById(R.id.news_category);
		categoryScroll.addOnLayoutChangeListener(layoutListener);
		for(NewsCategory cat : EnumSet.range(NewsCategory.TOPICS, NewsCategory.SCIENCE)) {
			final ImageButton button = (ImageButton)findViewById(cat.getViewId());
			button.setOnClickListener(this);
			if(cat.equals(NewsCategory.TOPICS)) {
				button.setEnabled(false);
			}
		}
		newsList = (ListView)findViewById(R.id.news_list_listView);
		newsList.setOnItemClickListener(this);
		final LayoutInflater inflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
		creditView = inflater.inflate(R.layout.news_credit, null);
		newsList.addFooterView(creditView);
		newsAdapter = new NewsListAdapter();
		newsList.setAdapter(newsAdapter);
		// With no cached snapshot, the placeholder map shows eight blank rows until a load
		// succeeds.
		newsByCategory = getDrivePassApplication().getNewsCache().snapshot();
		if(newsByCategory == null) {
			newsByCategory = createDefaultNews();
		}
		refreshNewsList();

		loadCallback = new NewsLoadCallback();
		dialogHolder = DialogHelper.createNws101Dialog(this, null);

		newsLoader = new NewsLoadingDialog(this, loadCallback);
		newsLoader.startLoading();
	}

	@Override
	protected void onDestroy() {
		// Dismisses the loading dialog if it is still up when the activity is destroyed.
		if(newsLoader.isShowing()) {
			newsLoader.dismiss();
		}

		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		final String url = newsAdapter.getItemUrl(position);
		if(url != null) {
			openNewsBrowser(url);
		}
	}

	@Override
	public void onNegotiationStateChanged(NegotiationState state, int errCode, DppNaviInfo naviInfo) {
		super.onNegotiationStateChanged(state, errCode, naviInfo);
		connectedIcon.setEnabled(state == NegotiationState.NEGOTIATED);



		showNegotiationFailedDialog(sppError || (errCode == 4));
		sppError = false;
	}

	@Override
	protected void onPause() {
		super.onPause();
		while(newsLoader.isShowing()) {
			newsLoader.dismiss();
		}

		while(dialogHolder.getDialog().isShowing()) {
			dialogHolder.getDialog().dismiss();
		}

	}

	@Override
	public void onReceiveLauncherStartupReq() {
	}

	@Override
	public void onReceiveOutputControl(OutputState videoState, OutputState touchState, OutputState audioState) {
		super.onReceiveOutputControl(videoState, touchState, audioState);

		if(this.outputState != videoState) {
			if(videoState == OutputState.OUTPUT) {
				newsAdapter.setViewsHidden(true);
				newsList.removeFooterView(creditView);
			} else if((videoState != OutputState.OUTPUT) && (this.outputState == OutputState.OUTPUT)) {
				newsAdapter.setViewsHidden(true);
				newsList.addFooterView(creditView);
			}
			this.outputState = videoState;
		} else {
			newsAdapter.setViewsHidden(false);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		final PackageManager pm = getPackageManager();
		if(!WelleZaFunction.isInstalledServiceApp(pm)) {
			final OutputState prevOutputState = outputState;
			resetEventState();
			handleOutputState(prevOutputState);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		getDrivePassApplication().getNewsCache().store(newsByCategory);
	}

	@Override
	protected void returnToSingleMode() {
		if(outputState == OutputState.OUTPUT) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			newsAdapter.setViewsHidden(true);
			newsList.addFooterView(creditView);
			outputState = OutputState.STOP;
			sppError = false;
		}
	}
}
