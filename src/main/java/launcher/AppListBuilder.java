/*
 * Builds the fixed launcher list: a music player and a video player entry every time, plus a Title
 * Finder entry on request. Each entry is filled with package, class, label and two icons from
 * resources.
 */
package launcher;

import android.content.res.Resources;

import com.zennolor.asc.cse.lch.drivepass.R;

import java.util.ArrayList;
import java.util.List;

import prefs.LauncherItem;

/**
 * アプリリスト構築クラス。
 */
public class AppListBuilder {

    /**
     * アプリリストを生成する。
     * <p>
     * アプリリストを構成するアプリは以下の順序。
     * <ol>
     * <li>音楽プレイヤー</li>
     * <li>動画プレイヤー</li>
     * <li>Title Finder</li>
     * </ol>
     *
     * @param resources リソース
     * @param withTitleFinder Title Finderを一覧に含める場合は真を、
     *                        Title Finderを一覧に含めない場合は偽を指定。
     * @return 生成したリストを返す。
     */
    public List<LauncherItem> buildAppList(Resources resources, boolean withTitleFinder) {

        // A fresh list is created on each call, so changes by one caller never reach another.
        List<LauncherItem> appList = new ArrayList<>();

        // Entries are added in the documented order, so the music player is always index 0 and the
        // video player index 1.
        LauncherItem mPlayerItem = new LauncherItem();
        mPlayerItem.setPackageName("com.zennolor.asc.cse.lch.musicplayer4dp");
        mPlayerItem.setName(resources.getString(R.string.app_name_music_player));
        mPlayerItem.setClassName("com.zennolor.asc.cse.lch.musicplayer4dp.activities.StartActivity");
        // setIcon takes the portrait drawable and setFocusedIcon the landscape one, the same
        // pairing used for every entry.
        mPlayerItem.setIcon(resources.getDrawable(R.drawable.dp_01_icon_music_port));
        mPlayerItem.setFocusedIcon(resources.getDrawable(R.drawable.dp_01_icon_music_land));
        appList.add(mPlayerItem);

        LauncherItem vPlayerItem = new LauncherItem();
        vPlayerItem.setPackageName("com.zennolor.asc.cse.lch.videoplayer4dp");
        vPlayerItem.setName(resources.getString(R.string.app_name_video_player));
        vPlayerItem.setClassName(
                "com.zennolor.asc.cse.lch.videoplayer4dp.control.activities.VideoPlayerStartScreen");
        vPlayerItem.setIcon(resources.getDrawable(R.drawable.dp_06_icon_video_port));
        vPlayerItem.setFocusedIcon(resources.getDrawable(R.drawable.dp_06_icon_video_land));
        appList.add(vPlayerItem);

        // With the flag false the list has two items; with it true, Title Finder is appended last
        // at index 2.
        if (withTitleFinder) {
            LauncherItem titleItem = new LauncherItem();
            titleItem.setPackageName("com.zennolor.asc.cse.lch.drivepass");
            titleItem.setName(resources.getString(R.string.app_info_name_titlefinder));
            titleItem.setClassName(
                    "com.zennolor.asc.cse.lch.drivepass.titlefinder.TitleFinderSplashActivity");
            titleItem.setIcon(resources.getDrawable(R.drawable.dp_01_icon_title_port));
            titleItem.setFocusedIcon(resources.getDrawable(R.drawable.dp_01_icon_title_land));
            appList.add(titleItem);
        }

        return appList;
    }

}
