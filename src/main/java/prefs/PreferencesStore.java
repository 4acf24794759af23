/*
 * Typed access to a few settings in a SharedPreferences. Getters read directly from the
 * preferences with a default for each key. Every setter except setNeedShowDialog writes into a
 * shared Editor, so the caller must call beginEdit, then the setters, then commit; commit writes
 * the changes and drops the editor. setNeedShowDialog opens an editor itself when none is open and
 * commits at once, which also commits any changes still pending from an open edit.
 */
package prefs;

import android.content.SharedPreferences;

/**
 * 各種設定のストアクラス
 */
public class PreferencesStore {

    private static final String KEY_USER_POLICY_DISP_SETTING_V100 = "KEY_USER_POLICY_DISP_SETTING_V100";
    /**
     * These strings are the stored key names, so renaming one makes values saved under the old
     * name unreadable.
     */
    private static final String KEY_GRACENOTE_DB_VERSION = "KEY_GRACENOTE_DB_VERSION";
    private static final String KEY_VERSION_NAME = "KEY_VERSION_NAME";
    private static final String KEY_GUIDANCE_OVERLAY = "KEY_GUIDANCE_OVERLAY";
    private static final String KEY_DEBUG_MODE = "KEY_DEBUG_FOR_NISSAN";
    /** ダイアログを表示するかを示すフラグ */
    private static final String KEY_NEED_SHOW_DIALOG = "KEY_NEED_SHOW_DIALOG";

    private SharedPreferences preferences;
    /**
     * Null until beginEdit and again after commit. A setter other than setNeedShowDialog called
     * while it is null throws.
     */
    private SharedPreferences.Editor editor;

    /**
     * @param preferences SharedPreferences
     */
    public PreferencesStore(SharedPreferences preferences) {
        super();
        this.preferences = preferences;
    }

    /**
     * SharedPreferences のcommit
     */
    public void commit() {
        // commit writes synchronously and returns whether it succeeded; that result is ignored
        // here.
        editor.commit();
        editor = null;
    }

    /** SharedPreferences のedit */
    public void beginEdit() {
        editor = preferences.edit();
    }

    /** @return Gracenote DBバージョン */
    public int getGraceNoteDbVersion() {
        // Gives 13 when no value has been stored yet.
        return preferences.getInt(KEY_GRACENOTE_DB_VERSION, 13);
    }

    /** @return バージョンネーム */
    public String getVersionName() {
        return preferences.getString(KEY_VERSION_NAME, null);
    }

    /** @return デバッグ設定 */
    public boolean isDebugMode() {
        return preferences.getBoolean(KEY_DEBUG_MODE, false);
    }

    /** @return 地図の上にガイダンスを出すかどうかのフラグ */
    public boolean isGuidanceOverlay() {
        // Defaults to true, so the overlay is on until it is explicitly turned off.
        return preferences.getBoolean(KEY_GUIDANCE_OVERLAY, true);
    }

    /** @return ダイアログを表示するかどうか */
    public boolean isNeedShowDialog() {
        return preferences.getBoolean(KEY_NEED_SHOW_DIALOG, false);
    }
    
    /** @return 利用者ポリシーの表示/非表示 */
    public boolean isUserPolicyDispSetting() {
        // Also defaults to true when nothing has been stored.
        return preferences.getBoolean(KEY_USER_POLICY_DISP_SETTING_V100, true);
    }

    /**
     * @param version アプリケーションバージョン
     * @return バージョン比較結果
     */
    public boolean isVersionChanged(String version) {
        // Returns true when the given version differs from the stored one as judged by
        // StringUtils.equalsIgnoreNull. The stored value stays null until setVersionName has been
        // committed.
        return !StringUtils.equalsIgnoreNull(version, getVersionName());
    }

    /** @param debugMode デバッグ設定 */
    public void setDebugMode(boolean debugMode) {
        editor.putBoolean(KEY_DEBUG_MODE, debugMode);
    }

    /** @param dbVersion Gracenote DBバージョン */
    public void setGraceNoteDbVersion(int dbVersion) {
        editor.putInt(KEY_GRACENOTE_DB_VERSION, dbVersion);
    }

    /** @param isGuidanceOverlay 地図の上にガイダンスを出すかどうかのフラグ */
    public void setGuidanceOverlay(boolean isGuidanceOverlay) {
        editor.putBoolean(KEY_GUIDANCE_OVERLAY, isGuidanceOverlay);
    }

    /** @param userPolicyDispSetting 利用者ポリシーの表示/非表示 */
    public void setUserPolicyDispSetting(boolean userPolicyDispSetting) {
        editor.putBoolean(KEY_USER_POLICY_DISP_SETTING_V100, userPolicyDispSetting);
    }

    /** @param versionName バージョンネーム */
    public void setVersionName(String versionName) {
        editor.putString(KEY_VERSION_NAME, versionName);
    }

    /**
     * ダイアログを表示するかを示すフラグを設定
     * @param isNeedShowDialog 表示するかどうか
     */
    public void setNeedShowDialog(boolean isNeedShowDialog) {
        if (editor == null) {
            beginEdit(); // editor未生成時は生成する
        }
        editor.putBoolean(KEY_NEED_SHOW_DIALOG, isNeedShowDialog);
        commit(); // 即時反映
    }
}
