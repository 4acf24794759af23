/*
 * Keeps one app-wide list of ACTION_AUDIO_BECOMING_NOISY receivers, each of which releases the
 * voice screen's audio focus through VoiceInteractionManager. register adds a receiver and
 * unregister removes them newest first, so the list is the state the calls share and each register
 * needs a matching unregister or a final unregisterAll.
 */
package app.log;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;

import com.zennolor.asc.cse.lch.drivepass.CustomDrivePassApplication;

import java.util.ArrayList;
import java.util.List;

import prefs.VoiceInteractionManager;

/**
 * レシーバー管理クラス(シングルトン).
 * While the voice screen holds audio focus, a receiver for ACTION_AUDIO_BECOMING_NOISY gives the
 * focus back when the audio output is unplugged.
 */
public class ReceiverManager {

    /** インスタンス(シングルトン) */
    private static ReceiverManager sInstance = null;

    /** アプリケーションコンテキスト */
    private final Context context;

    /** 登録中のレシーバー */
    private final List<BroadcastReceiver> receivers = new ArrayList<>();

    private ReceiverManager(Context context) {
        // Storing the application context means the singleton holds no Activity, and register and
        // unregister use the same context.
        this.context = context.getApplicationContext();
    }

    /**
     * シングルトンインスタンスを取得する.
     *
     * @param context コンテキスト
     * @return インスタンス
     */
    public static synchronized ReceiverManager getInstance(Context context) {
        // Only the first caller's context is kept; later calls get the same instance whatever they
        // pass.
        if (sInstance == null) {
            sInstance = new ReceiverManager(context);
        }
        return sInstance;
    }

    /**
     * レシーバーを登録する.
     */
    public void register() {
        // A fresh receiver on every call, so two register calls leave two receivers that both fire
        // on one broadcast.
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Uses the context handed to onReceive and assumes its application object is a
                // CustomDrivePassApplication.
                VoiceInteractionManager.getInstance(
                        (CustomDrivePassApplication) context.getApplicationContext()).releaseAudioFocus();
            }
        };
        context.registerReceiver(receiver, new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        receivers.add(receiver);
    }

    /**
     * 最後に登録したレシーバーを解除する.
     */
    public void unregister() {
        if (!receivers.isEmpty()) {
            // Takes the last added receiver off the list and unregisters it; an empty list does
            // nothing.
            context.unregisterReceiver(receivers.remove(receivers.size() - 1));
        }
    }

    /**
     * 登録中のレシーバーをすべて解除する.
     */
    public void unregisterAll() {
        while (!receivers.isEmpty()) {
            unregister();
        }
    }
}
