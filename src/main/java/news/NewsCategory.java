/*
 * Enumerates the news categories, binding each to a title string resource, a view ID and the feed
 * URL it is read from, exposed through three getters.
 */
package news;

import com.zennolor.asc.cse.lch.drivepass.R;

/**
 * ニュースカテゴリの種別を管理するEnum。
 */
public enum NewsCategory {

    /**
     * Arguments follow constructor order: title string, view ID, then feed URL. The declaration
     * order here is also the order values() returns.
     */
    TOPICS    (R.string.news_category_topics,        R.id.news_category_topics,        "https://news.yahoo.co.jp/pickup/rss.xml"),               // トピックス
    DOMESTIC  (R.string.news_category_domestic,      R.id.news_category_domestic,      "https://news.yahoo.co.jp/pickup/domestic/rss.xml"),      // 国内
    ENTERTAINMENT(R.string.news_category_entertainment, R.id.news_category_entertainment,      "https://news.yahoo.co.jp/pickup/entertainment/rss.xml"),      // エンタメ
    SPORTS      (R.string.news_category_sports,      R.id.news_category_sports,      "https://news.yahoo.co.jp/pickup/sports/rss.xml"),      // スポーツ
    ECONOMY   (R.string.news_category_economy,     R.id.news_category_economy,     "https://news.yahoo.co.jp/pickup/economy/rss.xml"),     // 経済
    LOCAL     (R.string.news_category_local,       R.id.news_category_local,       "https://news.yahoo.co.jp/pickup/local/rss.xml"),       // 地域
    WORLD     (R.string.news_category_world,       R.id.news_category_world,       "https://news.yahoo.co.jp/pickup/world/rss.xml"),       // 世界
    COMPUTER  (R.string.news_category_computer,    R.id.news_category_computer,    "https://news.yahoo.co.jp/pickup/computer/rss.xml"),    // コンピュータ
    SCIENCE    (R.string.news_category_science,     R.id.news_category_science,      "https://news.yahoo.co.jp/pickup/science/rss.xml");     // 科学

    /**
     * カテゴリ種別毎のリソースID。
     */
    private int viewId;
    
    /**
     * カテゴリ種別毎の文字列リソースID(名前)。
     */
    private int titleRes;

    /**
     * カテゴリ種別毎のURL。
     */
    private String url;

    /**
     * コンストラクタ。
     *
     * @param titleRes カテゴリ名の文字列リソースID
     * @param viewId カテゴリ毎のリソースID
     */
    NewsCategory(int titleRes, int viewId, String url) {
        // Parameters arrive titleRes first, unlike the field declarations where viewId comes
        // first, so match them by name when adding a category.
        this.titleRes = titleRes;
        this.viewId = viewId;
        this.url = url;
    }

    /**
     * viewIdを取得する。
     * 
     * @return viewIdを返す。
     */
    public int getViewId() {
        // Returns the second constructor argument, an R.id value.
        return viewId;
    }

    /**
     * titleResを取得する。
     * 
     * @return titleResを返す。
     */
    public int getTitleRes() {
        return titleRes;
    }

    /**
     * URLを取得する。
     * 
     * @return URLを返す。
     */
    public String getUrl() {
        // Returns the feed address exactly as given, with no checks.
        return url; 
    }
}
