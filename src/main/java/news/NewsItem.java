package news;

/**
 * ニュースの情報を持つDto。
 */
public class NewsItem {

    /**
     * ニュースのタイトル文字列。
     */
    private String title;

    /**
     * ニュースのURL。
     */
    private String link;

    /**
     * ニュースの内容を端的に示す文字列。
     */
    private String summary;

    /**
     * 要約のお気に入り登録の有無。
     */
    private boolean favorite;

    /**
     * RDPの表示制御フラグ。
     */
    private boolean checked;

    /**
     * リストの有効フラグ
     */
    private boolean enabled;

    /**
     *
     * @return 要約のお気に入り登録の有無を返す。
     */
    public boolean isFavorite() {
        // False unless setFavorite(true) was called.
        return favorite;
    }

    /**
     *
     * @return RDPの表示制御フラグを取得する。
     */
    public boolean isChecked() {
        return checked;
    }

    /**
     * リストの有効フラグを取得する
     * @return リストの有効フラグを返す
     */
    public boolean isEnabled() {
        return enabled;
    }

    /**
     * 要約のお気に入り登録の有無をセットする。
     *
     * @param favorite 要約のお気に入り登録の有無を指定。
     */
    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    /**
     * RDPの表示制御フラグをセットする。
     *
     * @param checked RDPの表示制御フラグを指定
     */
    public void setChecked(boolean checked) {
        this.checked = checked;
    }


    /**
     * リストの有効フラグをセットする。
     * @param enabled リストの有効フラグを指定する
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     *
     * @return ニュースのタイトルを返す。
     */
    public String getTitle() {
        // May be null until setTitle is called; no field has a default value other than null or
        // false.
        return title;
    }

    /**
     *
     * @return ニュースのURLを返す。
     */
    public String getLink() {
        return link;
    }

    /**
     * ニュースの概要を返す。
     *
     * @return ニュースの概要を返す。
     */
    public String getSummary() {
        return summary;
    }

    /**
     * ニュースのタイトルを設定する。
     *
     * @param title タイトル文字列
     */
    public void setTitle(String title) {
        // Stored as given, with no trimming or null check.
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

    /**
     * ニュースの概要を設定する。
     *
     * @param summary 詳細文字列
     */
    public void setSummary(String summary) {
        this.summary = summary;
    }
}
