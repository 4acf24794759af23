package prefs;

public class InfoItem {
    private InfoType type;
    private String title;
    private String subtitle;

    /**
     * @param type 情報分類種別
     * @param title ボタンタイトル
     */
    public InfoItem(InfoType type, String title) {
        // When this constructor is used, the subtitle stays null.
        this.type = type;
        this.title = title;
    }

    /**
     * @return 情報分類種別
     */
    public InfoType getType() {
        return type;
    }

    /**
     * @return ボタンタイトル
     */
    public String getTitle() {
        return title;
    }

    /**
     * @param type 情報分類種別
     * @param title ボタンタイトル
     * @param subtitle 設定値
     */
    public InfoItem(InfoType type, String title, String subtitle) {
        // Use this constructor for rows that show a setting value on the right.
        this.type = type;
        this.title = title;
        this.subtitle = subtitle;
    }

    /**
     * @return 設定値
     */
    public String getSubtitle() {
        return subtitle;
    }

    /**
     * 情報分類種別
     */
    public enum InfoType {

        /** バージョン情報 */
        VERSION_INFO,

        /** 利用者ポリシー */
        USER_POLICY,

        /** 端末情報 */
        DEVICE_INFO,

        /** 接続ガイド */
        CONNECTION_GUIDE,

        /** 操作ガイド */
        OPERATION_GUIDE,

        /** 接続設定 */
        CONNECTION_SETTING,

        /** ログ設定 */
        LOG_SETTING;
    }

}
