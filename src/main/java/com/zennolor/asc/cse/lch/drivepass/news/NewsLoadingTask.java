/*
 * Downloads a fixed list of RSS news category feeds on a background thread and hands the
 * per-category item lists to a LoadListener. doInBackground checks connectivity, then
 * fetchAllFeeds walks the categories in order, calling fetchRss for each and following one
 * redirect. fetchRss opens the connection and passes a 200 response to parseResponse, which picks
 * the charset and calls parseFeed. The methods pass outcomes through the status, redirectUrl and
 * parsed fields rather than return values, so fetchAllFeeds reads status right after each fetchRss
 * call. onPreExecute and onPostExecute report start and result to the listener on the UI thread.
 */
package com.zennolor.asc.cse.lch.drivepass.news;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.util.Xml;

import app.util.AppLog;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import news.NewsCategory;
import news.NewsItem;

import prefs.StringUtils;

public class NewsLoadingTask extends AsyncTask<Void, NewsItem, Map<NewsCategory, List<NewsItem>>> {

    /**
     * Outcome reported to the listener; doInBackground starts from NETWORK_RESPONSE_ERROR, and
     * NONE is not assigned anywhere in this class.
     */
    public enum LoadStatus {
        NONE,

        SUCCESS,

        NETWORK_STATUS_ERROR,

        NETWORK_TIME_OUT,

        NETWORK_HTTP_ERROR,

        NETWORK_RESPONSE_ERROR,

        REDIRECT
    }

    /**
     * Both callbacks run on the UI thread; results is null when the network check fails and may
     * hold fewer categories than requested when a feed fails.
     */
    public interface LoadListener {
        void onStart();
        void onResult(LoadStatus status, Map<NewsCategory, List<NewsItem>> results);
    }

    private Context context;
    private LoadListener listener;
    /**
     * Written by fetchRss and parseFeed during each fetch and read by fetchAllFeeds after each
     * call; only parseFeed sets SUCCESS.
     */
    private LoadStatus status;
    private String redirectUrl;
    /**
     * Set once any feed parses and not cleared again within the run, so onPostExecute reports
     * SUCCESS even when a later category stopped the loop, delivering the categories collected
     * before it.
     */
    private boolean parsed;

    // Redirect response codes
    private final int temporaryRedirectCode = 307;
    /**
     * Usable as switch case labels because both are final int fields initialized with constants.
     */
    private final int permanentRedirectCode = 308;


    /**
     * Returns the parsed items or null. Redirects, timeouts and non-200 codes set the status.
     * Other parse or IO exceptions are logged and set NETWORK_RESPONSE_ERROR.
     */
    private List<NewsItem> fetchRss(String urlRss) {

        // Declared outside the try so the finally block can disconnect it whichever branch returns
        // or throws.
        HttpURLConnection connection = null;
        try {
            URL url = new URL(urlRss);
            connection = openConnection(url);
            connection.setRequestMethod("GET");
            connection.setRequestProperty("Connection", "close");

            // Both timeouts are in milliseconds; a read or connect timeout surfaces as
            // SocketTimeoutException and maps to NETWORK_TIME_OUT.
            connection.setReadTimeout(20000);
            connection.setConnectTimeout(20000);

            connection.connect();
            int responseCode = connection.getResponseCode();

            // A 301, 302, 303, 307 or 308 stores the Location header for fetchAllFeeds to retry;
            // 200 is parsed; any other code, such as 404, is an HTTP error.
            switch (responseCode) {
                case HttpURLConnection.HTTP_MOVED_PERM:
                case HttpURLConnection.HTTP_MOVED_TEMP:
                case HttpURLConnection.HTTP_SEE_OTHER:
                case temporaryRedirectCode:
                case permanentRedirectCode:
                    AppLog.debugTagged("NewsLoadingAsyncTask", "rssRequest() Response is redirect code. [url = " + urlRss + " , ResponseCode = " + responseCode + "]");
                    redirectUrl = connection.getHeaderField("Location");
                    status = LoadStatus.REDIRECT;
                    return null;
                case HttpURLConnection.HTTP_OK:
                    return parseResponse(connection);
                default:
                    status = LoadStatus.NETWORK_HTTP_ERROR;
                    return null;
            }
        }
        catch (SocketTimeoutException e) {
            // This catch must precede the IOException one, since SocketTimeoutException is an
            // IOException.
            Log.e("NewsLoadingAsyncTask", e.getMessage(), e);
            status = NewsLoadingTask.LoadStatus.NETWORK_TIME_OUT;
        }
        catch (XmlPullParserException
                | IOException
                | ParseException e) {

            Log.e("NewsLoadingAsyncTask", e.getMessage(), e);
            status = LoadStatus.NETWORK_RESPONSE_ERROR;
        }
        finally {
            if (connection != null) {
                connection.disconnect();
            }
        }

        return null;
    }

    /**
     * Fetches each category in the fixed order below and stops at the first failure, so the map
     * holds only the categories before it; for example, if SPORTS fails, only TOPICS, DOMESTIC and
     * ENTERTAINMENT are present.
     */
    private Map<NewsCategory, List<NewsItem>> fetchAllFeeds() {

        Map<NewsCategory, List<NewsItem>> results = new HashMap<>();
        NewsCategory[] categories = {
            NewsCategory.TOPICS,
            NewsCategory.DOMESTIC,
            NewsCategory.ENTERTAINMENT,
            NewsCategory.SPORTS,
            NewsCategory.ECONOMY,
            NewsCategory.LOCAL,
            NewsCategory.WORLD,
            NewsCategory.COMPUTER,
            NewsCategory.SCIENCE
        };

        for (int categoryNo = 0; categoryNo < categories.length; categoryNo++) {
            List<NewsItem> newsItemList;
            String rssUrl = categories[categoryNo].getUrl();
            newsItemList = fetchRss(rssUrl);
            if (status == LoadStatus.REDIRECT) {
                AppLog.debugTagged("NewsLoadingAsyncTask", "rssRequestAll() Start redirect. mRedirectUrl = " + redirectUrl);
                // Preset to an error so the retry must succeed on its own; with no Location header
                // the loop ends, and a second redirect is not followed because status is then
                // REDIRECT, not SUCCESS.
                status = LoadStatus.NETWORK_RESPONSE_ERROR;
                if (redirectUrl != null) {
                    newsItemList = fetchRss(redirectUrl);
                    // Cleared so a later category cannot reuse this location.
                    redirectUrl = null;
                }
            }
            if (status == LoadStatus.SUCCESS) {
                results.put(categories[categoryNo], newsItemList);
            }
            else {
                break;
            }
        }
        return results;
    }


    /**
     * True only for past dates less than three hours (10,800,000 ms) old; a date 2 hours ago gives
     * true, one 4 hours ago or any future date gives false.
     */
    protected boolean isRecent(Date date) {
        Date now = new Date();
        return  now.after(date) && (3 * 60 * 60 * 1000 > now.getTime() - date.getTime());
    }

    @Override
    protected Map<NewsCategory, List<NewsItem>> doInBackground(Void... params) {

        // Starts from an error so a run that never reaches parseFeed reports failure.
        status = LoadStatus.NETWORK_RESPONSE_ERROR;
        parsed = false;

        if (!isNetworkAvailable()) {
            status = LoadStatus.NETWORK_STATUS_ERROR;
            return null;
        } else {
            return fetchAllFeeds();
        }
    }

    @Override
    protected void onPostExecute(Map<NewsCategory, List<NewsItem>> result) {
        if (parsed) {
            status = LoadStatus.SUCCESS;
        }

        listener.onResult(status, result);
    }

    @Override
    protected void onCancelled() {
    }

    @Override
    protected void onPreExecute() {
        listener.onStart();
    }

    protected boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) this.context.getSystemService(Context.CONNECTIVITY_SERVICE);

        // Requires an active network that is both available and connected.
        return cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isAvailable() && cm.getActiveNetworkInfo().isConnected();
    }

    protected List<NewsItem> parseResponse(HttpURLConnection connection) throws IOException, ParseException , XmlPullParserException {
            InputStream feedStream = new BufferedInputStream(connection.getInputStream());
            String tempCharsetName = "UTF-8";
            String contentType = connection.getContentType();
            // Takes everything after "charset=" in the Content-Type header; for example,
            // "text/xml; charset=Shift_JIS" gives "Shift_JIS". Without a header or charset
            // parameter, UTF-8 is used.
            if (!TextUtils.isEmpty(contentType)) {
                int indexStart = contentType.indexOf("charset=");
                if (indexStart != -1) {
                    tempCharsetName = contentType.substring(indexStart + 8);
                }
            }
            // The stream is closed even if parsing throws; the connection itself is released by
            // fetchRss.
            try {
                return parseFeed(feedStream, tempCharsetName);
            } finally {
                feedStream.close();
            }
    }

    /**
     * Parses the RSS items of a feed, at most 30, and pads the list to 8 entries.
     * @param feedStream the feed content
     * @param charsetName the charset of the feed content
     * @return the parsed items
     * @throws IOException
     * @throws ParseException
     * @throws XmlPullParserException
     */
    protected List<NewsItem> parseFeed(InputStream feedStream, String charsetName) throws IOException, ParseException, XmlPullParserException {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(feedStream, charsetName);

        List<NewsItem> feedItems = new ArrayList<>();

        NewsItem newsItem = null;
        SimpleDateFormat dateFormat = new SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss Z", Locale.US);
        String lastDateStr;
        Date lastDate;
        final int SHOW_ITEM_COUNT = 30;

        int eventType = parser.getEventType();

        // Stops at the end of the document or once 30 kept items are collected, whichever comes
        // first.
        while (eventType != XmlPullParser.END_DOCUMENT && feedItems.size() < SHOW_ITEM_COUNT) {
            switch (eventType) {
                case XmlPullParser.START_TAG: {
                    String name = parser.getName();
                    // Title, link, date and enclosure tags apply only after an item tag has
                    // started, so the channel's own title and link before the first item are
                    // ignored.
                    if (name.equals("item")) {
                        newsItem = new NewsItem();
                    }
                    else if (name.equals("title")) {
                        if (newsItem != null) {
                            newsItem.setTitle(parser.nextText());
                        }
                    }
                    else if (name.equals("link")) {
                        if (newsItem != null) {
                            newsItem.setLink(parser.nextText());
                        }
                    }
                    else if (name.equals("pubDate")) {
                        if (newsItem != null) {
                            // Reset each time because the previous item switched this same
                            // formatter to the display pattern below.
                            dateFormat.applyPattern("EEE, d MMM yyyy HH:mm:ss Z");
                            lastDateStr = parser.nextText();
                            if (!StringUtils.isEmpty(lastDateStr)) {
                                // A date not matching this pattern throws ParseException, which
                                // aborts the whole feed and becomes NETWORK_RESPONSE_ERROR in
                                // fetchRss.
                                lastDate = dateFormat.parse(lastDateStr);
                                dateFormat.applyPattern("M'\u6708'd'\u65e5\u3000'HH'\u6642'mm'\u5206'");
                                newsItem.setDate(dateFormat.format(lastDate));
                                newsItem.setRecent(isRecent(lastDate));
                            }
                        }
                    } else if (name.equals("enclosure")){
                        if (newsItem != null){
                            newsItem.setHasEnclosure(true);
                        }
                    }
                    break;
                }
                case XmlPullParser.END_TAG: {
                    String name = parser.getName();
                    if (name.equals("item")) {
                        // An item is kept only when title, link and date are all non-empty;
                        // dropped items do not count toward the 30 limit.
                        if (newsItem != null && !StringUtils.isEmpty(newsItem.getTitle()) &&
                                !StringUtils.isEmpty(newsItem.getLink()) &&
                                !StringUtils.isEmpty(newsItem.getDate())) {
                            newsItem.setComplete(true);
                            feedItems.add(newsItem);
                        }
                    }
                    break;
                }
                default:
                    break;
            }
            eventType = parser.next();
        }

        // Pad the list to at least 8 entries
        int currentSize = feedItems.size();
        // For example, 3 parsed items get 5 blank, incomplete placeholders, giving 8; lists of 8
        // or more are left unchanged.
        if (currentSize < 8) {
            for (int i = 0; i < 8 - currentSize; i++) {
                NewsItem emptyItem = new NewsItem();
                emptyItem.setTitle("");
                emptyItem.setLink("");
                emptyItem.setDate("");
                emptyItem.setRecent(false);
                emptyItem.setHasEnclosure(false);
                emptyItem.setComplete(false);
                feedItems.add(emptyItem);
            }
        }
        // Reached only when parsing finished without an exception; fetchAllFeeds relies on this to
        // accept the category.
        status = LoadStatus.SUCCESS;
        parsed = true;
        return feedItems;
    }

    /**
     * Protected, so a subclass can substitute the connection that fetchRss configures.
     */
    protected HttpURLConnection openConnection(URL url) throws IOException {
        return (HttpURLConnection) url.openConnection();
    }

    /**
     * The context is used only for the connectivity check in isNetworkAvailable.
     */
    public NewsLoadingTask(Context context, LoadListener listener) {
        this.listener = listener;
        this.context = context;
    }
}
