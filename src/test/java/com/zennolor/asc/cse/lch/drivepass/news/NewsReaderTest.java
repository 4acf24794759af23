/*
 * Robolectric tests cover the news reader from its splash screen through the list to an article
 * page. Each list test opens a FeedServerStandIn on a resource folder for one case: ok, malformed,
 * domestic_malformed, redirect, or an empty folder. The test then builds NewsActivity and calls
 * loadFeeds. AsyncTask work goes to the PausedExecutorService set in setUp, so nothing loads until
 * a test calls loadFeeds. rowTitles and assertNws101Showing read the outcome from the list's rows
 * and the latest dialog.
 */
package com.zennolor.asc.cse.lch.drivepass.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.zennolor.asc.cse.lch.dppservice.ServiceAppHost;
import com.zennolor.asc.cse.lch.drivepass.CustomDrivePassApplication;
import com.zennolor.asc.cse.lch.drivepass.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.util.PermissionChecker;
import feedserver.FeedServerStandIn;
import news.NewsCategory;
import news.NewsItem;

/**
 * The news reader: splash → list loaded from the feed server stand-in (reached under the feed's
 * own host name) → article browser.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsReaderTest {

	/**
	 * JUnit creates this folder afresh for each test and deletes it afterwards; its root is empty,
	 * which gives the server no feed files in the error case.
	 */
	@Rule
	public TemporaryFolder emptyFolder = new TemporaryFolder();

	/**
	 * Tasks submitted here wait until runAll, so a test decides when the feed load happens
	 * relative to building the activity.
	 */
	private final PausedExecutorService feedLoader = new PausedExecutorService();
	private CustomDrivePassApplication application;

	@Before
	public void setUp() {
		application = (CustomDrivePassApplication) RuntimeEnvironment.getApplication();
		shadowOf((Application) application).grantPermissions(PermissionChecker.PHONE_LOCATION_AUDIO_NOTIFY_PERMISSIONS);
		ServiceAppHost.installWithBtService(application);
		// Routes AsyncTask execution into feedLoader; it is set before any activity is built, so
		// the task NewsActivity starts is queued there and not run at once.
		ShadowPausedAsyncTask.overrideExecutor(feedLoader);
	}

	@Test
	public void splashFromLauncherOpensNewsList() {
		// The same intent the home screen uses to list launchable activities, narrowed to this
		// app's package; queryIntentActivities resolves it from the manifest.
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(application.getPackageName());
		List<String> entries = new ArrayList<>();
		for (ResolveInfo info : application.getPackageManager().queryIntentActivities(launcher, 0)) {
			entries.add(info.activityInfo.name);
		}
		assertTrue(entries.contains(NewsSplashActivity.class.getName()));

		NewsSplashActivity splash = Robolectric.buildActivity(NewsSplashActivity.class, launcher).setup().get();
		// Advances the main looper's clock by three seconds so the splash's delayed work up to
		// then runs and it starts the next screen.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(NewsActivity.class.getName(), next.getComponent().getClassName());
		// The default of true makes the assertion fail both when the extra is missing and when it
		// is set to true.
		assertFalse(next.getBooleanExtra("EXTRA_SPP_ERROR", true));
		assertTrue(splash.isFinishing());
	}

	@Test
	public void loadsTopicsFromFeedServerInOrderAndCachesThem() throws Exception {
		try (FeedServerStandIn server = new FeedServerStandIn(feedFolder("ok"))) {
			ActivityController<NewsActivity> controller = Robolectric.buildActivity(NewsActivity.class).setup();
			loadFeeds();

			// Eight rows are expected: the three feed items followed by five empty titles, the
			// same count as the eight blank rows in the error tests.
			assertEquals(Arrays.asList("一つ目の記事", "二つ目の記事", "三つ目の記事", "", "", "", "", ""), rowTitles(controller.get()));
			// The cache is read only after pause and stop, and must hold the same eight titles in
			// the same order, blanks included.
			controller.pause().stop();
			List<String> cached = new ArrayList<>();
			for (NewsItem item : application.getNewsCache().snapshot().get(NewsCategory.TOPICS)) {
				cached.add(item.getTitle());
			}
			assertEquals(Arrays.asList("一つ目の記事", "二つ目の記事", "三つ目の記事", "", "", "", "", ""), cached);
		}
	}

	@Test
	public void rowOpensItsArticle() throws Exception {
		try (FeedServerStandIn server = new FeedServerStandIn(feedFolder("ok"))) {
			NewsActivity news = Robolectric.buildActivity(NewsActivity.class).setup().get();
			loadFeeds();
			ListView list = (ListView) news.findViewById(R.id.news_list_listView);
			// performItemClick passes a null view with position 1 and id 1, the second row, which
			// must open NewsBrowserActivity for that item.
			list.performItemClick(null, 1, 1);

			Intent article = shadowOf(news).getNextStartedActivityForResult().intent;
			assertEquals(NewsBrowserActivity.class.getName(), article.getComponent().getClassName());
			// The browser is built from the captured intent; its WebView's last loaded URL and its
			// title view show what that intent carried.
			NewsBrowserActivity browser = Robolectric.buildActivity(NewsBrowserActivity.class, article).setup().get();
			WebView webView = (WebView) browser.findViewById(R.id.news_webview);
			assertEquals("https://news.yahoo.co.jp/pickup/1002", shadowOf(webView).getLastLoadedUrl());
			assertEquals("トピックス", ((TextView) browser.findViewById(R.id.news_title)).getText().toString());
		}
	}

	@Test
	public void errorStatusKeepsPlaceholdersAndShowsNws101() throws Exception {
		// With an empty folder the server has nothing to serve, so the list keeps its eight blank
		// rows and NWS101 must show.
		try (FeedServerStandIn server = new FeedServerStandIn(emptyFolder.getRoot())) {
			NewsActivity news = Robolectric.buildActivity(NewsActivity.class).setup().get();
			loadFeeds();

			assertEquals(Arrays.asList("", "", "", "", "", "", "", ""), rowTitles(news));
			assertNws101Showing();
		}
	}

	@Test
	public void malformedFeedShowsNws101() throws Exception {
		try (FeedServerStandIn server = new FeedServerStandIn(feedFolder("malformed"))) {
			NewsActivity news = Robolectric.buildActivity(NewsActivity.class).setup().get();
			loadFeeds();

			assertEquals(Arrays.asList("", "", "", "", "", "", "", ""), rowTitles(news));
			assertNws101Showing();
		}
	}

	@Test
	public void malformedLaterFeedEndsLoadingWithoutItsCategory() throws Exception {
		try (FeedServerStandIn server = new FeedServerStandIn(feedFolder("domestic_malformed"))) {
			final Map<NewsCategory, List<NewsItem>> loaded = new HashMap<>();
			// The task is run directly with a listener that copies whatever result map it
			// delivers; execute() queues it on feedLoader like the activity's own task, so
			// loadFeeds runs it.
			new NewsLoadingTask(application, new NewsLoadingTask.LoadListener() {
				public void onStart() { }
				public void onResult(NewsLoadingTask.LoadStatus status, Map<NewsCategory, List<NewsItem>> results) { loaded.putAll(results); }
			}).execute();
			loadFeeds();

			// With the later feed malformed, only TOPICS reaches the result map: loading ends
			// without the bad category instead of failing.
			assertEquals(Collections.singleton(NewsCategory.TOPICS), loaded.keySet());
		}
	}

	@Test
	public void redirectIsFollowed() throws Exception {
		try (FeedServerStandIn server = new FeedServerStandIn(feedFolder("redirect"))) {
			// The server answers the topics feed path with a redirect to another path on the same
			// host, so the first row's title can only come from the moved feed if the loader
			// follows it.
			server.redirect("/pickup/rss.xml", "https://news.yahoo.co.jp/moved/rss.xml");
			NewsActivity news = Robolectric.buildActivity(NewsActivity.class).setup().get();
			loadFeeds();

			assertEquals("移転先の記事", rowTitles(news).get(0));
		}
	}

	/** Runs the loading task the activity started and delivers its result on the main thread. */
	private void loadFeeds() {
		// runAll executes the queued background work, which posts its result to the main looper;
		// idle then runs that, so the listener and list updates happen before assertions.
		feedLoader.runAll();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static File feedFolder(String name) throws Exception {
		// Resolves a folder under /newsfeed on the test classpath; toURI needs the resource to
		// exist, and a missing name makes getResource return null and this throw.
		return new File(NewsReaderTest.class.getResource("/newsfeed/" + name).toURI());
	}

	/** The titles of the list's rows as the list draws them, without the credit footer. */
	private static List<String> rowTitles(NewsActivity news) {
		ListView list = (ListView) news.findViewById(R.id.news_list_listView);
		List<String> titles = new ArrayList<>();
		// Each row view is asked from the adapter as the list would draw it; rows without
		// news_row_title, such as the credit footer, are skipped, so only news rows are counted.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			TextView title = (TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.news_row_title);
			if (title != null) {
				titles.add(title.getText().toString());
			}
		}
		return titles;
	}

	private void assertNws101Showing() {
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// Only the latest dialog is checked, so a dialog shown after NWS101 would make this fail.
		assertEquals(application.getString(R.string.dialog_nws101_message), shadowOf(dialog).getMessage().toString());
	}
}
