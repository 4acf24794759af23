/*
 * Gathers the fixed strings, ids, lists and byte arrays shared across the library: component and
 * package names for the service app under two package roots, intent actions, extra keys,
 * notification ids and supported navigation device names. TARGET_APP selects which app build this
 * is, and WelleZaFunction reads it to choose between the two service package names. Many constants
 * come in pairs whose names differ by a DRIVETALK prefix. Some of those pairs hold identical
 * strings, so a receiver cannot tell them apart by value.
 */
package com.zennolor.asc.cse.lch.welleza;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class WelleZaConstants {

    // タグ
    public static final String TAG = "WelleZa";

    /**
     * Lists the apps this library can be built for; the shown code tests only for DRIVE_TALKER,
     * and any other value uses the service names without the DRIVETALK prefix.
     */
    public enum TargetApp {
        DRIVE_PASS,
        DRIVE_TALKER,
        CAR_AV_REMOTE_2
    }

    /**
     * Fixed at compile time; setting DRIVE_TALKER makes isInstalledServiceApp look for
     * DRIVETALK_SERVICE_PACKAGE_NAME instead of SERVICE_PACKAGE_NAME, while the version checks in
     * WelleZaFunction still read SERVICE_PACKAGE_NAME.
     */
    public static final TargetApp TARGET_APP = TargetApp.DRIVE_PASS;

    // DPPService用定義
    public static final String SERVICE_CLASS_NAME = "com.zennolor.asc.cse.lch.dppservice.BtService";
    /**
     * The voice interaction and voice synthesis service classes live under SERVICE_PACKAGE_NAME,
     * so an explicit component built from them must pair them with that package.
     */
    public static final String VI_SERVICE_CLASS_NAME = "com.zennolor.asc.cse.lch.dppservice.voiceinteraction.VoiceInteractionService";
    public static final String VS_SERVICE_CLASS_NAME = "com.zennolor.asc.cse.lch.dppservice.voicesynthesis.VoiceSynthesisService";
    /**
     * Package of the separate service app for builds other than DRIVE_TALKER; it differs from
     * DRIVE_PASS_PACKAGE, so the service and the front-end app are installed and detected
     * separately.
     */
    public static final String SERVICE_PACKAGE_NAME = "com.zennolor.asc.cse.lch.dppservice";
    public static final String SERVICE_BTCONNECTION_RECEIVER_CLASS_NAME = "com.zennolor.asc.cse.lch.dppservice.BtConnectionReceiver";
    public static final String SERVICE_NAVICON_CONNECT_BROADCAST_RECEIVER_CLASS_NAME = "com.zennolor.asc.cse.lch.dppservice.NaviconConnectBroadcastReceiver";
    public static final String ACTION_DELETE_INFORMATION_REQ = "com.zennolor.asc.cse.lch.dppservice.action.DELETE_INFORMATION_REQ";
    public static final String ACTION_CHANGE_CONNECTION_SETTING = "com.zennolor.asc.cse.lch.dppservice.action.CHANGE_CONNECTION_SETTING";
    public static final String CONFIGURATION_CLASS_NAME = "com.zennolor.asc.cse.lch.dppservice.BtConfigulationActivity";
    /**
     * Same path as DRIVETALK_VI_SERVICE_RECORD_FILEPATH, so both builds name one and the same file
     * on the device.
     */
    public static final String VI_SERVICE_RECORD_FILEPATH = "/data/recordFileBt.pcm";
    /**
     * This key sits in the welleza constants namespace even though it is used with the
     * DriveTalker launch.
     */
    public static final String EXTRA_LAUNCH_FROM_DRIVE_TALKER = "com.zennolor.asc.cse.lch.welleza.WelleZaConstants.EXTRA_LAUNCH_FROM_DRIVE_TALKER";

    // DrivePass用定義
    public static final String DRIVE_PASS_PACKAGE = "com.zennolor.asc.cse.lch.drivepass";
    /**
     * The front-end activity class sits inside DRIVE_PASS_PACKAGE, so this pair together addresses
     * one component.
     */
    public static final String DRIVE_PASS_CLASS = "com.zennolor.asc.cse.lch.drivepass.UserPolicyActivity";
    public static final String DRIVEPASS_CONNECTION_HELP_ACTIVITY_CLASS_NAME = "com.zennolor.asc.cse.lch.drivepass.launcher.ConnectionHelpActivity";
    public static final String DRIVEPASS_VOICE_INTERACTION_MAIN_ACTIVITY_CLASS_NAME = "com.zennolor.asc.cse.lch.drivepass.speechrecognition.controller.activities.VoiceInteractionMainActivity";

    // DriveTalk用定義
    public static final String DRIVE_TALK_PACKAGE = "com.zennolor.jp.drivetalker";
    public static final String DRIVE_TALK_CLASS = "com.zennolor.jp.drivetalker.UserPolicyActivity";
    public static final String DRIVETALK_SERVICE_CLASS_NAME = "com.zennolor.jp.drivetalker.dppservice.BtService";
    public static final String DRIVETALK_VI_SERVICE_CLASS_NAME = "com.zennolor.jp.drivetalker.dppservice.voiceinteraction.VoiceInteractionService";
    public static final String DRIVETALK_VS_SERVICE_CLASS_NAME = "com.zennolor.jp.drivetalker.dppservice.voicesynthesis.VoiceSynthesisService";
    /**
     * Identical to DRIVE_TALK_PACKAGE, so in the DriveTalker build the service and the front-end
     * app share one package, unlike the DrivePass pair.
     */
    public static final String DRIVETALK_SERVICE_PACKAGE_NAME = "com.zennolor.jp.drivetalker";
    public static final String DRIVETALK_BTCONNECTION_RECEIVER_CLASS_NAME = "com.zennolor.jp.drivetalker.dppservice.BtConnectionReceiver";
    public static final String DRIVETALK_NAVICON_CONNECT_BROADCAST_RECEIVER_CLASS_NAME = "com.zennolor.jp.drivetalker.dppservice.NaviconConnectBroadcastReceiver";
    public static final String DRIVETALK_VI_SERVICE_RECORD_FILEPATH = "/data/recordFileBt.pcm";
    public static final String DRIVETALK_ACTION_DELETE_INFORMATION_REQ = "com.zennolor.jp.drivetalker.dppservice.action.DELETE_INFORMATION_REQ";
    public static final String DRIVETALK_ACTION_CHANGE_CONNECTION_SETTING = "com.zennolor.jp.drivetalker.dppservice.action.CHANGE_CONNECTION_SETTING";
    public static final String DRIVETALK_CONFIGURATION_CLASS_NAME = "com.zennolor.jp.drivetalker.dppservice.BtConfigulationActivity";
    public static final String DRIVETALK_VOICE_INTERACTION_MAIN_ACTIVITY_CLASS_NAME = "com.zennolor.jp.drivetalker.speechrecognition.controller.activities.VoiceInteractionMainActivity";
    /**
     * Exactly the same string as EXTRA_LAUNCH_FROM_DPP_SERVICE, still under the welleza namespace
     * rather than the drivetalker one, so an extra put with either constant is read back by the
     * other.
     */
    public static final String DRIVETALK_EXTRA_LAUNCH_FROM_DPP_SERVICE = "com.zennolor.asc.cse.lch.welleza.WelleZaConstants.EXTRA_LAUNCH_FROM_DPP_SERVICE";

    // ドライブパス・ドライブトーク共通(ActionCord)
    public static final String ACTION_NAVI_CONNECTED = "com.zennolor.asc.cse.lch.dppservice.action.NAVI_CONNECTED";
    public static final String ACTION_NAVI_DISCONNECTED = "com.zennolor.asc.cse.lch.dppservice.action.NAVI_DISCONNECTED";
    public static final String DRIVETALK_ACTION_NAVI_CONNECTED = "com.zennolor.jp.drivetalker.dppservice.action.NAVI_CONNECTED";
    public static final String DRIVETALK_ACTION_NAVI_DISCONNECTED = "com.zennolor.jp.drivetalker.dppservice.action.NAVI_DISCONNECTED";

    // オプション指定キー
    public static final String KEY_CALL_BY_CLASS = "callByClass";

    // オプション指定値
    public static final int DEFAULT_NOTIFICATION_ID = 1;
    public static final int NOT_WORK_BACKGROUND_NOTIFICATION_ID = 2;
    public static final int AIDL_VERSION = 1;

    // マルチDPインテント用定義
    public static final String EXTRA_LAUNCH_FROM_DPP_SERVICE = "com.zennolor.asc.cse.lch.welleza.WelleZaConstants.EXTRA_LAUNCH_FROM_DPP_SERVICE";
    /**
     * These extra keys all use the full welleza constants prefix, so sender and receiver match
     * only when both use the exact same string.
     */
    public static final String EXTRA_VOICE_INTERACTION_FROM_DPP_SERVICE = "com.zennolor.asc.cse.lch.welleza.WelleZaConstants.EXTRA_VOICE_INTERACTION_FROM_DPP_SERVICE";
    public static final String EXTRA_CONNECTION_STATE_FROM_LAUNCHER = "com.zennolor.asc.cse.lch.welleza.WelleZaConstants.EXTRA_CONNECTION_STATE_FROM_LAUNCHER";
    public static final String EXTRA_VIDEO_OUTPUT_STATE_FROM_LAUNCHER = "com.zennolor.asc.cse.lch.welleza.WelleZaConstants.EXTRA_VIDEO_OUTPUT_STATE_FROM_LAUNCHER";
    public static final String EXTRA_START_FROM_LAUNCHER = "com.zennolor.asc.cse.lch.welleza.WelleZaConstants.EXTRA_START_FROM_LAUNCHER";
    public static final String EXTRA_VOICE_INTERACTION_MAINACTIVITY_FOREGROUND = "com.zennolor.asc.cse.lch.welleza.WelleZaConstants.EXTRA_VOICE_INTERACTION_MAINACTIVITY_FOREGROUND";
    public static final String EXTRA_START_FROM_DP_FAMILY = "com.zennolor.asc.cse.lch.welleza.WelleZaConstants.EXTRA_START_FROM_DP_FAMILY";
    public static final String EXTRA_VIDEO_OUTPUT_STATE_FROM_DP_FAMILY = "com.zennolor.asc.cse.lch.welleza.WelleZaConstants.EXTRA_VIDEO_OUTPUT_STATE_FROM_DP_FAMILY";
    /**
     * Unlike the other component names, this activity name sits under the welleza package rather
     * than a service or app package.
     */
    public static final String DPPSERVICE_REQUEST_PERMISSION_ACTIVITY = "com.zennolor.asc.cse.lch.welleza.ui.RequestPermissionActivity";

    // インストール確認用定義
    public static final String FB_CONNECT_PACKAGE = "com.zennolor.asc.cse.lch.fbconnect4dp";
    public static final String LETS_DOGA_PACKAGE = "com.zennolor.asc.cse.lch.letsdoga4dp";
    public static final String MUSIC_PLAYER_PACKAGE = "com.zennolor.asc.cse.lch.musicplayer4dp";
    /**
     * Two separate remote apps: only CAR_AV_REMOTE_PACKAGE appears in the related-package list and
     * the family check in WelleZaFunction, while the CAR_AV_REMOTE2 pair gives package plus
     * service class for addressing that component directly.
     */
    public static final String CAR_AV_REMOTE_PACKAGE = "com.zennolor.jp.caravremote";
    public static final String CAR_AV_REMOTE2_PACKAGE_NAME = "com.zennolor.automotive.caravremote.s";
    public static final String CAR_AV_REMOTE2_CLASS_NAME = "com.zennolor.automotive.caravremote.s.bluetoothclient.BtService";
    public static final String VIDEO_PLAYER_PACKAGE = "com.zennolor.asc.cse.lch.videoplayer4dp";
    public static final String COCOICO_PACKAGE = "com.zennolor.asc.cse.poi.cocoico";
    /**
     * The one package here outside the shared prefixes; it is still counted by the family-app
     * check.
     */
    public static final String LISTEN_RADIO_PACKAGE = "jp.co.mti.android.netradio";

    // GooglePlayマーケットURL
    public static final String GOOGLE_PLAY_ADDRESS = "market://details?id=";

    // プロバイダURI用コード
    public static final byte[] PROVIDER_URI_BITYES_FOR_DRIVETALKER = {0x52, 0x5d, 0x5d, 0x40, 0x50,
            0x58, 0x43, 0x02, 0x16, 0x1f, 0x52, 0x5d, 0x5e, 0x1a, 0x45, 0x57, 0x59, 0x59, 0x4a,
            0x5f, 0x5f, 0x5b, 0x50, 0x1a, 0x5f, 0x46, 0x19, 0x5c, 0x4b, 0x59, 0x47, 0x57, 0x47,
            0x55, 0x59, 0x5d, 0x52, 0x4a, 0x17, 0x54, 0x41, 0x42, 0x40, 0x51, 0x47, 0x40, 0x5e,
            0x5b, 0x5c, 0x1e, 0x44, 0x46, 0x5a, 0x58, 0x1b, 0x46, 0x45, 0x5d, 0x5f, 0x55, 0x43,
            0x57, 0x5d, 0x57, 0x50, 0x46, 0x45, 0x57, 0x4f, 0x59, 0x55, 0x57, 0x41, 0x1b, 0x46,
            0x53, 0x43, 0x4c, 0x50, 0x5e, 0x56, 0x41};

    /**
     * Kept as raw bytes, not text, like the DriveTalker array above; the two arrays match at the
     * start and then diverge, so each build must use its own.
     */
    public static final byte[] PROVIDER_URI_BITYES_FOR_DRIVEPASS = {0x52, 0x5d, 0x5d, 0x40, 0x50,
            0x58, 0x43, 0x02, 0x16, 0x1f, 0x52, 0x5d, 0x5e, 0x1a, 0x45, 0x57, 0x59, 0x59, 0x4a,
            0x5f, 0x5f, 0x5b, 0x50, 0x1a, 0x54, 0x45, 0x54, 0x16, 0x5a, 0x43, 0x54, 0x1c, 0x5f,
            0x57, 0x5d, 0x18, 0x53, 0x48, 0x49, 0x43, 0x54, 0x40, 0x45, 0x5d, 0x56, 0x53, 0x19,
            0x4d, 0x4d, 0x59, 0x5d, 0x1c, 0x43, 0x46, 0x50, 0x50, 0x52, 0x4a, 0x5c, 0x5e, 0x52,
            0x57, 0x43, 0x46, 0x5a, 0x40, 0x5e, 0x5c, 0x5c, 0x42, 0x1e, 0x41, 0x56, 0x40, 0x41,
            0x5f, 0x59, 0x5f, 0x4a};

    /**
     * A byte array, separate from the plain-text SERVICE_OPTION key just below; the two are not
     * interchangeable.
     */
    public static final byte[] SERVICE_OPTION_BYTE = {0x42, 0x57, 0x41, 0x42, 0x5c, 0x55, 0x52,
            0x67, 0x56, 0x40, 0x45, 0x5b, 0x5c, 0x5a};

    // 対応サービスオプション指定値
    public static final String SERVICE_OPTION = "service_option";
    public static final String EXTRA_NAVI_VERSION = "naviVersion";
    public static final String EXTRA_CONNECTION_SETTING = "connection_setting";

    // コンテントプロパティ Key値
    public static final String PROVIDER_KEY_METHOD_NAME = "methodName";

    // コンテントプロパティ Method値
    public static final String PROVIDER_METHOD_NAME_STOP_SPP = "stopSppConnectionFromOtherProccess";

    // 対応ナビ名名称
    public static final String[] NAVI_DEVICENAME = {"RX01", "RS01", "RX02", "RS02", "N15VM5", "H15VM9", "other"};

    // ファストーブート非対応ナビのデバイス名
    public static final List<String> FASTBOOT_NOT_COMPATIBLE_MODEL_NAMES = Collections.unmodifiableList(new ArrayList<String>() {{
        // These four are the first four entries of NAVI_DEVICENAME, so N15VM5, H15VM9 and "other"
        // are absent; the double-brace block builds an anonymous ArrayList subclass, and the
        // unmodifiableList wrapper makes any later add or remove throw
        // UnsupportedOperationException.
        add("RX01");
        add("RX02");
        add("RS01");
        add("RS02");
    }});

    public static final int NAVI_VERSION_LEN = 8;
}
