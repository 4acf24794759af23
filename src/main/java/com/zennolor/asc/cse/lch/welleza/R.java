package com.zennolor.asc.cse.lch.welleza;

/**
 * アプリケーションのリソースIDが格納されます。
 */
public final class R {

	private R() {
		// インスタンス生成を避ける目的
	}

	/**
	 * 寸法リソースが定義されます。
	 */
	public static final class dimen {
		private dimen() {
			// インスタンス生成を避ける目的
		}

		/**
		 * アプリアイコンの表示サイズ
		 */
		public static final int app_icon_size = 2131034114;

		/**
		 * ヘルプボタン(大)の高さ
		 */
		public static final int btn_help_big_height = 2131034119;

		/**
		 * ヘルプボタン(大)の画面端からのマージン
		 */
		public static final int btn_help_big_margin = 2131034120;

		/**
		 * ヘルプボタン(大)の幅
		 */
		public static final int btn_help_big_width = 2131034121;

		/**
		 * ヘルプボタン(小)の高さ
		 */
		public static final int btn_help_small_height = 2131034122;

		/**
		 * ヘルプボタン(小)のドライブパス起動時の高さ
		 */
		public static final int btn_help_small_height_for_drivepass = 2131034123;

		/**
		 * ヘルプボタン(小)のLet's doga起動時の高さ
		 */
		public static final int btn_help_small_height_for_letsdoga = 2131034124;

		/**
		 * ヘルプボタン(小)のミュージックプレーヤー起動時の高さ
		 */
		public static final int btn_help_small_height_for_musicplayer = 2131034125;

		/**
		 * ヘルプボタン(小)のビデオプレーヤー起動時の高さ
		 */
		public static final int btn_help_small_height_for_videoplayer = 2131034126;

		/**
		 * ヘルプボタン(小)の画面端からのマージン
		 */
		public static final int btn_help_small_margin = 2131034127;

		/**
		 * ヘルプボタン(小)のドライブパス起動時のマージン
		 */
		public static final int btn_help_small_margin_for_drivepass = 2131034128;

		/**
		 * ヘルプボタン(小)のLet's doga起動時のマージン
		 */
		public static final int btn_help_small_margin_for_letsdoga = 2131034129;

		/**
		 * ヘルプボタン(小)のミュージックプレーヤー起動時のマージン
		 */
		public static final int btn_help_small_margin_for_musicplayer = 2131034130;

		/**
		 * ヘルプボタン(小)のビデオプレーヤー起動時のマージン
		 */
		public static final int btn_help_small_margin_for_videoplayer = 2131034131;

		/**
		 * ヘルプボタン(小)のドライブパス起動時の上部からのマージン
		 */
		public static final int btn_help_small_margin_top_for_drivepass = 2131034132;

		/**
		 * ヘルプボタン(小)のLet's doga起動時の上部からのマージン
		 */
		public static final int btn_help_small_margin_top_for_letsdoga = 2131034133;

		/**
		 * ヘルプボタン(小)のミュージックプレーヤー起動時の上部からのマージン
		 */
		public static final int btn_help_small_margin_top_for_musicplayer = 2131034134;

		/**
		 * ヘルプボタン(小)のビデオプレーヤー起動時の上部からのマージン
		 */
		public static final int btn_help_small_margin_top_for_videoplayer = 2131034135;

		/**
		 * ヘルプボタン(小)の幅
		 */
		public static final int btn_help_small_width = 2131034136;

		/**
		 * ヘルプボタン(小)のドライブパス起動時の幅
		 */
		public static final int btn_help_small_width_for_drivepass = 2131034137;

		/**
		 * ヘルプボタン(小)のLet's doga起動時の幅
		 */
		public static final int btn_help_small_width_for_letsdoga = 2131034138;

		/**
		 * ヘルプボタン(小)のミュージックプレーヤー起動時の幅
		 */
		public static final int btn_help_small_width_for_musicplayer = 2131034139;

		/**
		 * ヘルプボタン(小)のビデオプレーヤー起動時の幅
		 */
		public static final int btn_help_small_width_for_videoplayer = 2131034140;

	}

	/**
	 * drawable属性が定義されます。
	 */
	public static final class drawable {
		private drawable() {
			// インスタンス生成を避ける目的
		}

		/**
		 * ヘルプボタン(大)の背景
		 */
		public final static int btn_help_big = 2131099705;

		/**
		 * ヘルプボタン(大)の背景(フォーカス時)
		 */
		public final static int btn_help_big_f = 2131099706;

		/**
		 * ヘルプボタン(大)の背景(ノーマル時)
		 */
		public final static int btn_help_big_n = 2131099707;

		/**
		 * ヘルプボタン(小)の背景
		 */
		public final static int btn_help_small = 2131099710;

		/**
		 * ヘルプボタン(小)の背景(フォーカス時)
		 */
		public final static int btn_help_small_f = 2131099711;

		/**
		 * ヘルプボタン(小)の背景(ノーマル時)
		 */
		public final static int btn_help_small_n = 2131099712;

	}

	/**
	 * ID属性が定義されます。
	 */
	public static final class id {
		private id() {
			// インスタンス生成を避ける目的
		}

		/**
		 * 更新確認メッセージ表示領域のID
		 */
		public static final int label_versionup_confirm = 2131165367;

		/**
		 * アプリアイコン表示領域のID
		 */
		public static final int imageAppIcon = 2131165346;

		/**
		 * 終了ボタンのID
		 */
		public static final int btnFinish = 2131165231;

		/**
		 * アプリのアンインストールボタンのID
		 */
		public static final int btnUninstall = 2131165235;

		/**
		 * アプリ更新ボタンのID
		 */
		public static final int btnUpdate = 2131165236;

		/**
		 * アプリ名表示領域のID
		 */
		public static final int textViewAppName = 2131165505;

	}

	/**
	 * layout属性が定義されます。
	 */
	public static final class layout {
		private layout() {
			// インスタンス生成を避ける目的
		}

		/**
		 * 更新確認ダイアログのレイアウト
		 */
		public static final int dialog_confirm_versionup = 2131296282;

		/**
		 * インストール済みアプリ一覧表示で使用される各アプリの表示領域の雛形
		 */
		public static final int list_item_installed_app_list = 2131296324;
	}

	/**
	 * 文字列属性が定義されます。
	 */
	public static final class string {
		private string() {
			// インスタンス生成を避ける目的
		}

		/**
		 * ドライブパスのインストール案内メッセージ
		 */
		public static final int install_drivepass_message = 2131492968;

		/**
		 * アプリ終了の文字列
		 */
		public static final int finish_app = 2131492953;

		/**
		 * サービスの更新案内メッセージ
		 */
		public static final int servise_version_up_message = 2131493026;

		/**
		 * サービスの更新またはアンインストールの案内メッセージ
		 */
		public static final int servise_version_up_or_uninstall_message = 2131493027;

		/**
		 * インストールの文字列
		 */
		public static final int install = 2131492967;

		/**
		 * サービスのインストール案内メッセージ
		 */
		public static final int install_service_message = 2131492970;

		/**
		 * インストール確認で"NO"にあたるボタン文字列
		 */
		public static final int install_no = 2131492969;

		/**
		 * インストール確認で"YES"にあたるボタン文字列
		 */
		public static final int install_yes = 2131492971;

		/**
		 * インストール済みアプリ一覧ダイアログのタイトル
		 */
		public static final int installed_app_list_dialog_title = 2131492972;

		/**
		 * ドライブトーカーのアンインストール案内メッセージ
		 */
		public static final int uninstall_drivetalker_message = 2131493063;

		/**
		 * アンインストール確認で"YES"にあたるボタン文字列
		 */
		public static final int uninstall_yes = 2131493065;

		/**
		 * アンインストールの文字列
		 */
		public static final int uninstall = 2131493062;

		/**
		 * サービスのアンインストール案内メッセージ
		 */
		public static final int uninstall_service_message = 2131493064;

		/**
		 * 画面ロック解除の案内メッセージ
		 */
		public static final int screen_unlock_guide_message = 2131493022;

		/**
		 * 確認の文字列
		 */
		public static final int confirm = 2131492897;

		/**
		 * 更新の文字列
		 */
		public static final int update = 2131493066;

		/**
		 * パーミッションエラーのメッセージ
		 */
		public static final int permission_error_msg = 2131493006;

		/**
		 * パーミッションエラーのタイトル
		 */
		public static final int permission_error_title = 2131493007;

		/**
		 * 位置情報パーミッションエラーのメッセージ
		 */
		public static final int permission_error_location_msg = 2131493004;

		/**
		 * 位置情報パーミッションエラーのタイトル
		 */
		public static final int permission_error_location_title = 2131493005;

		/** 設定の文字列 */
		public static final int setting = 2131493028;

		/**
		 * トーカー未インストール通知ダイアログのメッセージ
		 */
		public static final int talrker_not_installed_dialog_message = 2131493043;

		/**
		 * カーＡＶリモートの更新通知文言
		 */
		public static final int app_version_up_message_for_car_av_remote = 2131492874;

		/**
		 * カーＡＶリモートの更新通知文言(別表示)
		 */
		public static final int app_version_up_message_for_car_av_remote_s = 2131492875;

		/**
		 * ドライブパスの更新通知文言
		 */
		public static final int app_version_up_message_for_drive_pass = 2131492877;

		/**
		 * Let's dogaの更新通知文言
		 */
		public static final int app_version_up_message_for_lets_doga = 2131492879;

		/**
		 * ミュージックプレーヤーの更新通知文言
		 */
		public static final int app_version_up_message_for_music_player = 2131492880;

		/**
		 * ビデオプレーヤーの更新通知文言
		 */
		public static final int app_version_up_message_for_video_player = 2131492882;

		/**
		 * cocoicoの更新通知文言
		 */
		public static final int app_version_up_message_for_cocoico = 2131492876;

		/**
		 * fbconnectの更新通知文言
		 */
		public static final int app_version_up_message_for_fbconnect = 2131492878;

		/**
		 * ネットラジオアプリの更新通知文言
		 */
		public static final int app_version_up_message_for_net_radio = 2131492881;

	}
}
