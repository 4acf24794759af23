package news;

/**
 * ニュースの情報を持つDto。
 */
public class NewsItem {

    /**
     * ニュースの配信日時の表示文字列。
     */
    private String date;

    /**
     * ニュースのタイトル文字列。
     */
    private String title;

    /**
     * ニュースのURL。
     */
    private String link;

    /**
     * タイトル、URL、日時がそろっているか。
     */
    private boolean complete;

    /**
     * 添付(enclosure)の有無。
     */
    private boolean hasEnclosure;

    /**
     * 新着の記事か。
     */
    private boolean recent;

    /**
     *
     * @return タイトル、URL、日時がそろっているかを返す。
     */
    public boolean isComplete() {
        // False unless setComplete(true) was called.
        return complete;
    }

    /**
     *
     * @return 添付(enclosure)の有無を取得する。
     */
    public boolean hasEnclosure() {
        return hasEnclosure;
    }

    /**
     * 新着の記事かを取得する
     * @return 新着の記事かを返す
     */
    public boolean isRecent() {
        return recent;
    }

    /**
     * タイトル、URL、日時がそろっているかをセットする。
     *
     * @param complete タイトル、URL、日時がそろっているかを指定。
     */
    public void setComplete(boolean complete) {
        this.complete = complete;
    }

    /**
     * 添付(enclosure)の有無をセットする。
     *
     * @param hasEnclosure 添付(enclosure)の有無を指定
     */
    public void setHasEnclosure(boolean hasEnclosure) {
        this.hasEnclosure = hasEnclosure;
    }


    /**
     * 新着の記事かをセットする。
     * @param recent 新着の記事かを指定する
     */
    public void setRecent(boolean recent) {
        this.recent = recent;
    }

    /**
     *
     * @return ニュースの配信日時の表示文字列を返す。
     */
    public String getDate() {
        // May be null until setDate is called; no field has a default value other than null or
        // false.
        return date;
    }

    /**
     *
     * @return ニュースのタイトルを返す。
     */
    public String getTitle() {
        return title;
    }

    /**
     * ニュースのURLを返す。
     *
     * @return ニュースのURLを返す。
     */
    public String getLink() {
        return link;
    }

    /**
     * ニュースの配信日時の表示文字列を設定する。
     *
     * @param date 日時文字列
     */
    public void setDate(String date) {
        // Stored as given, with no trimming or null check.
        this.date = date;
    }

    /**
     * ニュースのタイトルを設定する。
     *
     * @param title タイトル文字列
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * ニュースのURLを設定する。
     *
     * @param link URL文字列
     */
    public void setLink(String link) {
        this.link = link;
    }
}
