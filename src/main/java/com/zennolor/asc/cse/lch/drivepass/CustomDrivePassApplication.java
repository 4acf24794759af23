/*
 * Creates the app-wide shared objects once in onCreate: a service container, a news cache, a voice
 * interaction client and a voice synthesis client. Activities reach them through the getters, so
 * each one uses the same instance. Until onCreate has run, every field is null.
 */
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
	 * Created fresh in onCreate and cleared straight away, so news data starts empty in each
	 * process.
	 */
	private NewsCache newsCache;	//ニュースデータ管理
    private DppVoiceInteractionClient voiceInteractionClient = null;
    private VoiceSynthesisClient voiceSynthesisClient = null;
    private AppServices serviceContainer;
    
    /**
     * サービスコンテナからコントローラを取得
     * @return コントローラ
     */
	public AdtController getAdtController() {
		// Asks the container built in onCreate for its controller; before onCreate the container
		// is null and this call would throw.
		return serviceContainer.getController();
	}

    /**
     * ニュースデータ管理クラスを取得
     * @return ニュースデータ管理クラス
     */
	public NewsCache getNewsCache() {
		return newsCache;
	}

    /**
     * 音声インタラクション管理クラスを取得
     * @return 音声インタラクション管理クラス
     */
    public DppVoiceInteractionClient getVoiceInteractionClient() {
        return voiceInteractionClient;
    }

	/**
     * DPP音声合成出力管理クラスを取得
     * @return DPP音声合成出力管理クラス
     */
    public VoiceSynthesisClient getVoiceSynthesisClient() {
        return voiceSynthesisClient;
    }

    @Override
    public void onCreate() {
        // Base application setup runs before any of the shared objects below are built.
        super.onCreate();
        // Built first, so the container exists before any of the clients below are created.
        serviceContainer = new AppServices();

        //ニュースデータ
		newsCache = new NewsCache();
		newsCache.clear();
        
        // 音声インタラクション管理クラス
        voiceInteractionClient = new DppVoiceInteractionClient();
        // Given this application as its context, so it lives as long as the process.
        voiceInteractionClient.initialize(this);

        // DPP音声合成出力管理クラス
        voiceSynthesisClient = new VoiceSynthesisClient();
        // Set up the same way as the voice interaction client, with this application as its
        // context.
        voiceSynthesisClient.initialize(this);
    }
}
