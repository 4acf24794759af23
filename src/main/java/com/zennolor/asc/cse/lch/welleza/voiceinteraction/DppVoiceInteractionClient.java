/*
 * Connects the app's activities to an external voice-interaction service and relays traffic both
 * ways. While any activity is resumed it binds to that service and registers a binder listener; on
 * pause it unbinds and the connection clears the service field. Each service event arriving on a
 * binder thread is packed into a HandlerMessage, posted to a shared static Handler, and then
 * fanned out to every registered VoiceInteractionCallback. The two point-list requests are
 * answered synchronously on the binder thread instead. Outbound calls use the service field, so
 * initializeWithMarker must run before an activity resumes, and calls made before connection do
 * nothing.
 */
package com.zennolor.asc.cse.lch.welleza.voiceinteraction;

import android.app.Activity;
import android.app.Application;
import android.app.Instrumentation;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.view.ViewGroup;

import com.zennolor.asc.cse.lch.welleza.WelleZaConstants;
import com.zennolor.asc.cse.lch.welleza.WelleZaFunction;
import com.zennolor.asc.cse.lch.welleza.devel.DisplayMarkerView;
import com.zennolor.asc.cse.lch.welleza.dto.voiceinteraction.DppDetailPointModelForVoiceInteraction;
import com.zennolor.asc.cse.lch.welleza.dto.voiceinteraction.DppPOIDataPointModelForVoiceInteraction;
import com.zennolor.asc.cse.lch.welleza.dto.voiceinteraction.PointModelType;
import com.zennolor.asc.cse.lch.welleza.dto.voiceinteraction.VoiceInteractionErrorReason;
import com.zennolor.asc.cse.lch.welleza.dto.voiceinteraction.VoiceInteractionFailureReason;
import com.zennolor.asc.cse.lch.welleza.dto.voiceinteraction.VoiceInteractionModeType;
import com.zennolor.asc.cse.lch.welleza.dto.voiceinteraction.VoiceInteractionPhase;
import com.zennolor.asc.cse.lch.welleza.dto.voiceinteraction.VoiceInteractionSamplingAnalyzeResult;
import com.zennolor.asc.cse.lch.welleza.dto.voiceinteraction.VoiceInteractionSamplingAnalyzeValue;
import com.zennolor.asc.cse.lch.welleza.dto.voiceinteraction.VoiceInteractionState;
import com.zennolor.asc.cse.lch.welleza.dto.voiceinteraction.VoiceInteractionTerminationFactor;

import app.util.AppLog;
import app.util.PayloadBuffer;
import app.util.PermissionChecker;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * <h2>About DppVoiceInteractionClient</h2>
 * <div>
 * 音声対話機能を利用するためのクラスです。
 * </div>
 */
public class DppVoiceInteractionClient {
    private static final String logTag = "DppVoiceInteractionClient";
    /**
     * Refers to this instance so the anonymous inner classes can store it in a HandlerMessage and
     * set the activity field without qualifying this.
     */
    private DppVoiceInteractionClient self = this;
    /**
     * Null until onServiceConnected and again after onServiceDisconnected; every outbound method
     * except startSequence checks it first.
     */
    private VoiceInteractionService service;
    private Instrumentation instrumentation;
    /**
     * Holds the currently resumed activity, set on resume and cleared to null on pause.
     */
    private Activity activity;
    /**
     * Non-null only when initializeWithMarker was given true; it is attached to each resumed
     * activity and detached on pause.
     */
    private DisplayMarkerView markerView;

    // Read on binder threads as well as the main thread, so changes copy the list.
    private List<VoiceInteractionCallback> listeners = new CopyOnWriteArrayList<>();

    /**
     * Passed to every bindService and unbindService call, so the same object must be used for
     * both.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            // Registers the callback at once so service events start reaching the listeners; if
            // registration throws, service stays set but no events arrive.
            service = VoiceInteractionService.Stub.asInterface(iBinder);
            try {
                service.registerListener(callback);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            if (service != null) {
                try {
                    // Unregistering here can fail because the remote side is already gone, so both
                    // exceptions are only printed and the field is cleared regardless.
                    service.unregisterListener();
                } catch (RemoteException | NullPointerException e) {
                    e.printStackTrace();
                }
            }
            service = null;
        }
    };

    /**
     * Runs on binder threads; each event method posts a message whose what code, from 1 to 19,
     * must match the case in eventHandler's switch, so a code changed on one side must be changed
     * on the other.
     */
    private VoiceInteractionServiceListener.Stub callback = new VoiceInteractionServiceListener.Stub() {
        @Override
        public void onNotifyRecognitionText(String result) {
            // Code 1 is dispatched to the listeners' onCreatePcmRes, not to a method named after
            // this event.
            eventHandler.obtainMessage(1, HandlerMessage.createWithFirst(self, result)).sendToTarget();
        }

        @Override
        public void onNotifyEndSpeech() {
            eventHandler.obtainMessage(2, HandlerMessage.createEmpty(self)).sendToTarget();
        }

        @Override
        public void onNotifyDisplayText(String text) {
            eventHandler.obtainMessage(3, HandlerMessage.createWithFirst(self, text)).sendToTarget();
        }

        @Override
        public void onNotifyStartVoiceInteractionSequenceResult(boolean isSuccess, VoiceInteractionFailureReason failureReason, VoiceInteractionModeType modeType) {
            // The boolean is boxed because HandlerMessage fields are Objects; case 4 casts it back
            // to Boolean.
            eventHandler.obtainMessage(4, HandlerMessage.createWithThree(self, Boolean.valueOf(isSuccess), failureReason, modeType)).sendToTarget();
        }

        @Override
        public void onNotifyJudgingBandSpeechResult(VoiceInteractionSamplingAnalyzeResult result) {
            eventHandler.obtainMessage(5, HandlerMessage.createWithFirst(self, result)).sendToTarget();
        }

        @Override
        public void onNotifyScenario(VoiceInteractionPhase voiceInteractionPhase, VoiceInteractionState voiceInteractionState, String[] parameters) {
            eventHandler.obtainMessage(6, HandlerMessage.createWithThree(self, voiceInteractionPhase, voiceInteractionState, parameters)).sendToTarget();
        }

        @Override
        public void onNotifyVoiceLevel(int level) {
            // The int is autoboxed to Integer and case 7 casts it back; the same holds for the
            // position in onSelectPoint.
            eventHandler.obtainMessage(7, HandlerMessage.createWithFirst(self, level)).sendToTarget();
        }

        @Override
        public void onNotifyStartSpeech() {
            eventHandler.obtainMessage(8, HandlerMessage.createEmpty(self)).sendToTarget();
        }

        @Override
        public void onNotifyEnableVoiceInput() {
            eventHandler.obtainMessage(9, HandlerMessage.createEmpty(self)).sendToTarget();
        }

        @Override
        public void onNotifyDisableVoiceInput() {
            eventHandler.obtainMessage(10, HandlerMessage.createEmpty(self)).sendToTarget();
        }

        @Override
        public void onNotifyDetectSpeech() {
            eventHandler.obtainMessage(11, HandlerMessage.createEmpty(self)).sendToTarget();
        }

        @Override
        public void onNotifyCompleteRecognition() {
            eventHandler.obtainMessage(12, HandlerMessage.createEmpty(self)).sendToTarget();
        }

        @Override
        public void onNotifyError(VoiceInteractionErrorReason errorReason) {
            eventHandler.obtainMessage(13, HandlerMessage.createWithFirst(self, errorReason)).sendToTarget();
        }

        @Override
        public void onSelectPoint(int position) {
            eventHandler.obtainMessage(14, HandlerMessage.createWithFirst(self, position)).sendToTarget();
        }

        @Override
        public void onTelephone(String phoneNumber, String phoneNumberTypeCode) {
            eventHandler.obtainMessage(15, HandlerMessage.createWithFirstAndSecond(self, phoneNumber, phoneNumberTypeCode)).sendToTarget();
        }

        @Override
        public void onNotifyDisplayNaviLog(String message) {
            eventHandler.obtainMessage(16, HandlerMessage.createWithFirst(self, message)).sendToTarget();
        }

        @Override
        public void onNotifyDestinationInfo(List<DppPOIDataPointModelForVoiceInteraction> destinations) {
            eventHandler.obtainMessage(17, HandlerMessage.createWithFirst(self, destinations)).sendToTarget();
        }

        @Override
        public void onNotifySearchResult(List<DppDetailPointModelForVoiceInteraction> data) {
            eventHandler.obtainMessage(18, HandlerMessage.createWithFirst(self, data)).sendToTarget();
        }

        @Override
        public void onNotifyReceiveLauncherStartupReq() {
            eventHandler.obtainMessage(19, HandlerMessage.createEmpty(self)).sendToTarget();
        }

        // Answers the service synchronously on the binder thread. Listeners are asked in
        // registration order, the first non-empty list wins, and later listeners are not called.
        // Example: A returns an empty list and B returns two points, so C is skipped and the
        // service gets B's two points. Null and empty lists count the same, and null is returned
        // when none qualifies.
        @Override
        public List<DppPOIDataPointModelForVoiceInteraction> onNotifyRequestRegistrationPointDataList() {
            for (VoiceInteractionCallback listener : listeners) {
                List<DppPOIDataPointModelForVoiceInteraction> listenerPoints = listener.onNotifyRequestRegistrationPointDataList();
                if (listenerPoints != null && listenerPoints.size() > 0) {
                    List<DppPOIDataPointModelForVoiceInteraction> result = new ArrayList();
                    for (DppPOIDataPointModelForVoiceInteraction modelPoint : listenerPoints) {
                        // The mode is set on the listener's own objects, not on copies, so the
                        // listener sees REGISTRATION_POINT on them afterwards.
                        modelPoint.setMode(DppPOIDataPointModelForVoiceInteraction.Mode.REGISTRATION_POINT);
                        result.add(modelPoint);
                    }
                    return result;
                }
            }
            return null;
        }

        @Override
        public List<DppPOIDataPointModelForVoiceInteraction> onNotifyRequestHistoryDataList() {
            for (VoiceInteractionCallback listener : listeners) {
                List<DppPOIDataPointModelForVoiceInteraction> listenerPoints = listener.onNotifyRequestHistoryDataList();
                if (listenerPoints != null && listenerPoints.size() > 0) {
                    List<DppPOIDataPointModelForVoiceInteraction> result = new ArrayList();
                    for (DppPOIDataPointModelForVoiceInteraction modelPoint : listenerPoints) {
                        modelPoint.setMode(DppPOIDataPointModelForVoiceInteraction.Mode.HISTORY);
                        result.add(modelPoint);
                    }
                    return result;
                }
            }
            return null;
        }
    };

    /**
     * Registered on the Application, so binding follows every activity: bound on resume, unbound
     * on pause.
     */
    private Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
            AppLog.debugTagged(logTag, "onActivityResumed()");
            Intent intent = new Intent();
            WelleZaConstants.TargetApp target = WelleZaConstants.TARGET_APP;
            // Builds an explicit intent whose package and service class both depend on TARGET_APP.
            intent.setClassName(
                    target == WelleZaConstants.TargetApp.DRIVE_TALKER ? "com.zennolor.jp.drivetalker" : "com.zennolor.asc.cse.lch.dppservice",
                    target == WelleZaConstants.TargetApp.DRIVE_TALKER ? "com.zennolor.jp.drivetalker.dppservice.voiceinteraction.VoiceInteractionService" : "com.zennolor.asc.cse.lch.dppservice.voiceinteraction.VoiceInteractionService");
            intent.putExtra("service_option", WelleZaConstants.SERVICE_OPTION_BYTE);

            // DRIVE_PASS on Android O or later, when isServiceVersion holds. Below
            // UPSIDE_DOWN_CAKE it starts a foreground service and binds. From UPSIDE_DOWN_CAKE on
            // it binds only if the service package holds the Bluetooth and audio notify
            // permissions. Otherwise it may launch the permission request activity, and service
            // stays null.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && WelleZaFunction.isServiceVersion(activity.getApplicationContext())
                    && target == WelleZaConstants.TargetApp.DRIVE_PASS) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                    activity.startForegroundService(intent);
                    // Flag 0 does not create the service, so this binding depends on the start
                    // call just before it.
                    activity.bindService(intent, serviceConnection, 0);
                } else {
                    if (PermissionChecker.hasPermissions(activity, PermissionChecker.BLUETOOTH_AUDIO_NOTIFY_PERMISSIONS, "com.zennolor.asc.cse.lch.dppservice")) {
                        activity.startForegroundService(intent);
                        activity.bindService(intent, serviceConnection,
                                Context.BIND_ALLOW_ACTIVITY_STARTS | Context.BIND_AUTO_CREATE);
                    } else if (WelleZaFunction.isServiceExported(activity.getApplicationContext()))
                        PermissionChecker.startPermissionRequestForClass(activity, PermissionChecker.BLUETOOTH_AUDIO_NOTIFY_PERMISSIONS, "com.zennolor.asc.cse.lch.dppservice", "com.zennolor.asc.cse.lch.welleza.ui.RequestPermissionActivity");
                }
            } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O || target != WelleZaConstants.TargetApp.DRIVE_TALKER) {
                // Reached below Android O for any target, and for every target except
                // DRIVE_TALKER, which includes DRIVE_PASS when isServiceVersion is false; a plain
                // startService is used.
                activity.startService(intent);
                activity.bindService(intent, serviceConnection, 0);
            } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                // DRIVE_TALKER from Android O up to, but not including, UPSIDE_DOWN_CAKE.
                activity.startForegroundService(intent);
                activity.bindService(intent, serviceConnection, 0);
            } else if (PermissionChecker.hasRuntimePermissions(activity, PermissionChecker.ALL_RUNTIME_PERMISSIONS)) {
                // DRIVE_TALKER on UPSIDE_DOWN_CAKE or later binds only with all runtime
                // permissions granted; without them nothing is started or bound.
                activity.startForegroundService(intent);
                activity.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE | Context.BIND_ALLOW_ACTIVITY_STARTS);
            }
            // Set even when no binding happened above.
            self.activity = activity;
            if (markerView != null) {
                // The marker is laid over the whole activity content as an extra view.
                activity.addContentView(markerView,
                        new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {
            // Unbinding uses the same version and permission conditions that decided binding on
            // resume, so that an activity that never bound does not call unbindService.
            if (WelleZaConstants.TARGET_APP == WelleZaConstants.TargetApp.DRIVE_PASS) {
                // Mirrors resume: DRIVE_PASS skips binding only on UPSIDE_DOWN_CAKE or later with
                // isServiceVersion true and the permissions missing, which is exactly when this
                // condition is false.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.UPSIDE_DOWN_CAKE || !WelleZaFunction.isServiceVersion(activity.getApplicationContext()) || PermissionChecker.hasPermissions(activity, PermissionChecker.BLUETOOTH_AUDIO_NOTIFY_PERMISSIONS, "com.zennolor.asc.cse.lch.dppservice"))
                    activity.unbindService(serviceConnection);
            } else {
                // Targets other than DRIVE_TALKER always bind on resume. DRIVE_TALKER skips
                // binding only on UPSIDE_DOWN_CAKE or later without all runtime permissions.
                if (WelleZaConstants.TARGET_APP != WelleZaConstants.TargetApp.DRIVE_TALKER || Build.VERSION.SDK_INT < Build.VERSION_CODES.UPSIDE_DOWN_CAKE || PermissionChecker.hasRuntimePermissions(activity, PermissionChecker.ALL_RUNTIME_PERMISSIONS))
                    activity.unbindService(serviceConnection);
            }
            self.activity = null;
            if (markerView != null) {
                // The marker is detached from whichever parent holds it, because a view that still
                // has a parent cannot be added to the next resumed activity.
                ViewGroup parent = (ViewGroup) markerView.getParent();
                if (parent != null) {
                    parent.removeView(markerView);
                }
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    };

    /**
     * <h2>初期化処理</h2>
     * <div>
     * マーカーを表示せずに初期化を行う。
     * </div>
     */
    public void initialize(Application application) {
        // Same as initializeWithMarker with false, so no marker view is kept.
        initializeWithMarker(application, false);
    }

    /**
     * <h2>初期化処理</h2>
     * <div>
     * マーカーを表示する場合の初期化を行う。
     * </div>
     */
    public void initializeWithMarker(Application application, boolean isVisibleMarker) {
        // This may be called more than once. Each call drops any earlier registration of the
        // lifecycle callbacks before registering them, and replaces the marker view.
        instrumentation = new Instrumentation();
        application.unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
        application.registerActivityLifecycleCallbacks(lifecycleCallbacks);
        // The marker is built with the application context so it is not tied to any one activity.
        if (isVisibleMarker) markerView = new DisplayMarkerView(application);
        else markerView = null;
    }

    /**
     * <h2>PCM データ送信処理</h2>
     * <div>
     * DPP へ PCM データを送信する。
     * </div>
     */
    public void sendPcmData(byte[] pcm) {
        // Sends the audio as one blob: prepareBlob returns an id, putBlob adds the data, and
        // onFinish completes it. Arrays over 262144 bytes go through PayloadBuffer.split with that
        // limit. An array of exactly 262144 bytes, or a 200000-byte one, goes in a single putBlob.
        // If any putBlob returns false, the method returns before onFinish. pcm must be non-null
        // while connected, because pcm.length would throw and only RemoteException is caught.
        try {
            if (service != null) {
                int blobId = service.prepareBlob();
                if (pcm.length > 262144) {
                    for (byte[] chunk : PayloadBuffer.split(pcm, 262144)) {
                        if (!service.putBlob(blobId, chunk)) {
                            AppLog.errorTagged(logTag, "pcm data transfer failed");
                            return;
                        }
                    }
                } else if (!service.putBlob(blobId, pcm)) {
                    AppLog.errorTagged(logTag, "pcm data transfer failed");
                    return;
                }
                service.onFinish(blobId);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * <h2>サンプリングアナライズ処理</h2>
     * <div>
     * サンプリングアナライズ値を通知する
     * </div>
     */
    public void sendSamplingAnalyzeValue(VoiceInteractionSamplingAnalyzeValue value) {
        // Does nothing without a connection; a remote failure is only printed.
        try {
            if (service != null) {
                service.sendSamplingValue(value);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * <h2>車載音声対話シーケンスの終了通知</h2>
     * <div>
     * 実行中の車載音声対話シーケンスの終了を要求する。
     * </div>
     */
    public void terminateVoiceInteraction(VoiceInteractionTerminationFactor factor) {
        // Asks the service to end the running sequence, for the given factor. Without a connection
        // it does nothing.
        try {
            if (service != null) {
                service.requestTermination(factor);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * <h2>サービス開放処理</h2>
     * <div>
     * サービスを開放する
     * </div>
     */
    public void releaseService() {
        // Only unregisters the binder listener: the binding and the service field stay, so
        // outbound calls still reach the service but no events come back.
        try {
            if (service != null) {
                service.unregisterListener();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public VoiceInteractionSamplingAnalyzeValue getSamplingAnalyzeValue() {
        try {
            // Makes two remote calls: the first checks for null, the second supplies the value
            // returned.
            if (service != null && service.getSamplingAnalyzeValue() != null)
                return service.getSamplingAnalyzeValue();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        // Fallback when not connected, when the service returns null, or when the remote call
        // throws.
        return VoiceInteractionSamplingAnalyzeValue.SA_UNKNOWN;
    }

    /**
     * <h2>応答音声のスキップ</h2>
     * <div>
     * 再生中の応答音声のスキップをサービスへ要求する。
     * </div>
     */
    public void skip() {
        try {
            if (service != null) {
                // Does nothing without a connection.
                service.skip();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends stopInteraction to the service. It must only be called while connected, because
     * service is not checked and the resulting NullPointerException is not caught.
     */
    public void startSequence() {
        try {
            service.stopInteraction();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * <h2>リスナーの追加</h2>
     * <div>
     * このクラスに新しいリスナーを登録する。
     * </div>
     */
    public boolean addListener(VoiceInteractionCallback listener) {
        // CopyOnWriteArrayList.add always returns true and keeps duplicates, so a listener added
        // twice receives each event twice.
        return listeners.add(listener);
    }

    public void removeListener(VoiceInteractionCallback listener) {
        // Removes one occurrence, so a listener added twice needs two calls.
        listeners.remove(listener);
    }

    /**
     * The result comes back later through pointModelListener from the service. A RemoteException
     * is only printed, and onFailed is not called for it.
     */
    public void requestDetail(DppPOIDataPointModelForVoiceInteraction pointModel, PointModelType modelType, PointModelListener pointModelListener) {
        try {
            // Without a bound service the request fails at once, through the listener.
            if (service != null) {
                service.requestPointModel(pointModel, modelType, pointModelListener);
            } else {
                pointModelListener.onFailed();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * <h2>ハンドラで受け取った値を一時的に保管しておくクラス</h2>
     */
    private static class HandlerMessage {
        /**
         * The client whose listeners receive the event; the handler is static and shared, so each
         * message must carry its own client.
         */
        DppVoiceInteractionClient client;
        /**
         * The meaning of first, second and third depends on the what code; unused slots stay null.
         */
        Object first;
        Object second;
        Object third;

        /**
         * All three values stay null, for events without arguments.
         */
        public static HandlerMessage createEmpty(DppVoiceInteractionClient client) {
            return createWithFirstAndSecond(client, null, null);
        }

        public static HandlerMessage createWithFirst(DppVoiceInteractionClient client, Object value) {
            return createWithFirstAndSecond(client, value, null);
        }

        /**
         * third stays null; only createWithThree fills it.
         */
        public static HandlerMessage createWithFirstAndSecond(DppVoiceInteractionClient client, Object value, Object value2) {
            HandlerMessage instance = new HandlerMessage();
            instance.client = client;
            instance.first = value;
            instance.second = value2;
            return instance;
        }

        public static HandlerMessage createWithThree(DppVoiceInteractionClient client, Object first, Object second, Object third) {
            HandlerMessage instance = new HandlerMessage();
            instance.client = client;
            instance.first = first;
            instance.second = second;
            instance.third = third;
            return instance;
        }
    }

    /**
     * Static and built with the no-argument constructor, so it uses the Looper of the thread that
     * initializes this class. Listener callbacks run on that thread, not on binder threads, and
     * the handler is shared by every client instance.
     */
    private static Handler eventHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            HandlerMessage holder = (HandlerMessage) msg.obj;
            // Each case casts the slots to the types the matching callback method posted; any code
            // not listed is ignored.
            switch (msg.what) {
                case 1:
                    for (VoiceInteractionCallback receiver : holder.client.listeners)
                        receiver.onCreatePcmRes((String) holder.first);
                    break;
                case 2:
                    for (VoiceInteractionCallback receiver : holder.client.listeners)
                        receiver.onNotifyEndSpeech();
                    break;
                case 3:
                    for (VoiceInteractionCallback receiver : holder.client.listeners)
                        receiver.onNotifyDisplayText((String) holder.first);
                    break;
                case 4:
                    // The Boolean cast is unboxed for the listener call.
                    for (VoiceInteractionCallback receiver : holder.client.listeners)
                        receiver.onNotifyStartVoiceInteractionSequenceResult((Boolean) holder.first, (VoiceInteractionFailureReason) holder.second, (VoiceInteractionModeType) holder.third);
                    break;
                case 5:
                    for (VoiceInteractionCallback receiver : holder.client.listeners)
                        receiver.onNotifyJudgingBandSpeechResult((VoiceInteractionSamplingAnalyzeResult) holder.first);
                    break;
                case 6:
                    for (VoiceInteractionCallback receiver : holder.client.listeners)
                        receiver.onNotifyScenario((VoiceInteractionPhase) holder.first, (VoiceInteractionState) holder.second, (String[]) holder.third);
                    break;
                case 7:
                    for (VoiceInteractionCallback receiver : holder.client.listeners)
                        receiver.onNotifyVoiceLevel((Integer) holder.first);
                    break;
                case 8:
                    for (VoiceInteractionCallback receiver : holder.client.listeners)
                        receiver.onNotifyStartSpeech();
                    break;
                case 9:
                    for (VoiceInteractionCallback receiver : holder.client.listeners)
                        receiver.onNotifyEnableVoiceInput();
                    break;
                case 10:
                    for (VoiceInteractionCallback receiver : holder.client.listeners)
                        receiver.onNotifyDisableVoiceInput();
                    break;
                case 11:
                    for (VoiceInteractionCallback receiver : holder.client.listeners)
                        receiver.onNotifyDetectSpeech();
                    break;
                case 12:
                    for (VoiceInteractionCallback receiver : holder.client.listeners)
                        receiver.onNotifyCompleteRecognition();
                    break;
                case 13:
                    for (VoiceInteractionCallback receiver : holder.client.listeners)
                        receiver.onNotifyError((VoiceInteractionErrorReason) holder.first);
                    break;
                case 14:
                    for (VoiceInteractionCallback receiver : holder.client.listeners)
                        receiver.onSelectPoint((Integer) holder.first);
                    break;
                case 15:
                    for (VoiceInteractionCallback receiver : holder.client.listeners)
                        receiver.onTelephone((String) holder.first, (String) holder.second);
                    break;
                case 16:
                    for (VoiceInteractionCallback receiver : holder.client.listeners)
                        receiver.onNotifyDisplayNaviLog((String) holder.first);
                    break;
                case 17:
                    for (VoiceInteractionCallback receiver : holder.client.listeners)
                        receiver.onNotifyDestinationInfo((List<DppPOIDataPointModelForVoiceInteraction>) holder.first);
                    break;
                case 18:
                    // Builds a fresh list for each listener, so a listener that changes its list
                    // does not affect the next one.
                    for (VoiceInteractionCallback receiver : holder.client.listeners) {
                        List<DppDetailPointModelForVoiceInteraction> pointsInfos = new ArrayList();

                        // Keeps only DppDetailPointModelForVoiceInteraction elements. Example: [A,
                        // null, B] gives [A, B], because null fails instanceof. A first value that
                        // is not a List, including null, gives an empty list.
                        if (holder.first instanceof List) {
                            List<?> unknowns = (List<?>) holder.first;
                            for (Object item : unknowns) {
                                if (item instanceof DppDetailPointModelForVoiceInteraction) {
                                    pointsInfos.add((DppDetailPointModelForVoiceInteraction) item);
                                }
                            }
                        }

                        receiver.onNotifySearchResult(pointsInfos);
                    }
                    break;
                case 19:
                    for (VoiceInteractionCallback receiver : holder.client.listeners)
                        receiver.onNotifyReceiveLauncherStartupReq();
                    break;
            }
        }
    };
}
