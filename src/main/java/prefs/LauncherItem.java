package prefs;

import android.graphics.drawable.Drawable;

/**
 * 単一アイテムのデータ
 */
public class LauncherItem {
    /**
     * Name is the text shown for the button; packageName and className name the app it starts.
     */
    private String name;
    private String packageName;
    private String className;
    private Drawable icon;
    private Drawable focusedIcon;
    /**
     * An item starts hidden, and there is no setter, so visible stays false.
     */
    private boolean visible = false;

    /**
     * @return ボタンを表すID
     */
    public String getName() {
        return name;
    }

    /**
     * @return 起動するアプリのクラス名
     */
    public String getClassName() {
        return className;
    }

    /**
     * @return フォーカス時アイコン画像
     */
    public Drawable getFocusedIcon() {
        return focusedIcon;
    }

    /**
     * @return 起動するアプリのパッケージ名
     */
    public String getPackageName() {
        return packageName;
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

    /** @param className 起動するアプリのクラス名 */
    public void setClassName(String className) {
        this.className = className;
    }

    /** @param focusedIcon フォーカス時アイコン画像 */
    public void setFocusedIcon(Drawable focusedIcon) {
        this.focusedIcon = focusedIcon;
    }

    /** @param packageName 起動するアプリのパッケージ名 */
    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    /** @param icon アイコン画像 */
    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

}
