package prefs;

import android.graphics.drawable.Drawable;

/**
 * 単一アイテムのデータ
 */
public class LauncherItem {
    /**
     * Name is the text shown for the button; label holds the package name and description the
     * class name of the app it starts.
     */
    private String name;
    private String label;
    private String description;
    private Drawable icon;
    private Drawable focusedIcon;
    /**
     * An item starts hidden, and no setter is shown, so visible stays false.
     */
    private boolean visible = false;

    /**
     * @return ボタンを表すID
     */
    public String getName() {
        return name;
    }

    /**
     * @return ボタンの説明
     */
    public String getDescription() {
        return description;
    }

    /**
     * @return フォーカス時アイコン画像
     */
    public Drawable getFocusedIcon() {
        return focusedIcon;
    }

    /**
     * @return ボタンタイトル
     */
    public String getLabel() {
        return label;
    }

    /**
     * @return アイコン画像
     */
    public Drawable getIcon() {
        return icon;
    }

    /**
     * @return 表示状態
     */
    public boolean isVisible() {
        return visible;
    }

    /**
     * @param name ボタンを表すID
     */
    public void setName(String name) {
        this.name = name;
    }

    /** @param description ボタンの説明 */
    public void setDescription(String description) {
        this.description = description;
    }

    /** @param focusedIcon フォーカス時アイコン画像 */
    public void setFocusedIcon(Drawable focusedIcon) {
        this.focusedIcon = focusedIcon;
    }

    /** @param label ボタンタイトル */
    public void setLabel(String label) {
        this.label = label;
    }

    /** @param icon アイコン画像 */
    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

}
