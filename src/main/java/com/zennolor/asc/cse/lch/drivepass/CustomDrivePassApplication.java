package com.zennolor.asc.cse.lch.drivepass;

import com.zennolor.asc.cse.lch.drivepassbase.DrivePassApplication;

import com.zennolor.asc.cse.lch.welleza.voiceinteraction.DppVoiceInteractionClient;

import controller.AdtController;

import services.AppServices;

import welleza.voicesynthesis.VoiceSynthesisClient;

import news.NewsCache;

/**
 * Launcher 特化のアプリケーション本体
 */
public class CustomDrivePassApplication extends DrivePassApplication {
	/**
	 * Created in onCreate, so null until the application's onCreate has run.
	 */
	private NewsCache naviDataManager;	//ニュースデータ管理
    private DppVoiceInteractionClient voiceInteractionManager = null;
    private VoiceSynthesisClient welleZaManager = null;
    private AppServices serviceContainer;
    
    /**
     * サービスコンテナからコントローラを取得
     * @return コントローラ
     */
	public AdtController getServiceContainer() {
		return serviceContainer.getController();
	}

    /**
     * ニュースデータ管理クラスを取得
     * @return ニュースデータ管理クラス
     */
	public NewsCache getNaviDataManager() {
		return naviDataManager;
	}

    /**
     * 音声インタラクション管理クラスを取得
     * @return 音声インタラクション管理クラス
     */
    public DppVoiceInteractionClient getVoiceInteractionManager() {
        return voiceInteractionManager;
    }

	/**
     * DPP音声合成出力管理クラスを取得
     * @return DPP音声合成出力管理クラス
     */
    public VoiceSynthesisClient getWelleZaManager() {
        return welleZaManager;
    }

    /**
     * Builds the app-wide managers once per process; each getter returns null before this runs.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        serviceContainer = new AppServices();

        //ニュースデータ
		naviDataManager = new NewsCache();
		// Starts the news cache empty on every process start.
		naviDataManager.clear();
        
        // 音声インタラクション管理クラス
        voiceInteractionManager = new DppVoiceInteractionClient();
        // Both voice clients are initialized with the application context, which outlives any
        // activity.
        voiceInteractionManager.initialize(this);

        // DPP音声合成出力管理クラス
        welleZaManager = new VoiceSynthesisClient();
        welleZaManager.initialize(this);
    }
}
