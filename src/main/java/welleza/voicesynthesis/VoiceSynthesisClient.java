/*
 * Connects an app to the remote voice synthesis service and relays its results to local listeners.
 * Once initialize or initializeWithMarker registers lifecycle callbacks on the Application, each
 * resumed activity starts and binds the service and each paused one unbinds it, so the connection
 * lives only while an activity is in the foreground. On connection, the binder listener stub is
 * registered with the service. Its callbacks arrive on binder threads and are posted to a shared
 * Handler, which calls every VoiceSynthesisListener added through addListener. speak, cancel and
 * isSpeaking act only while a service proxy is held.
 */
package welleza.voicesynthesis;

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
import android.util.Log;
import android.view.ViewGroup;

import com.zennolor.asc.cse.lch.welleza.WelleZaConstants;
import com.zennolor.asc.cse.lch.welleza.WelleZaFunction;
import com.zennolor.asc.cse.lch.welleza.devel.DisplayMarkerView;

import java.util.ArrayList;
import java.util.List;

import app.util.AppLog;
import app.util.PayloadBuffer;
import app.util.PermissionChecker;

public class VoiceSynthesisClient {
  private static final String TAG = "WelleZa";
  /**
   * Listeners notified from the handler; duplicates are allowed, and each copy is called.
   */
  private final List<VoiceSynthesisListener> listeners = new ArrayList<>();
  /**
   * Set when the service connects and cleared when it disconnects; every public command checks it
   * for null first.
   */
  private IVoiceSynthesisService service; // This is what executes the IPC
  private Instrumentation instrumentation;
  /**
   * Holds the currently resumed activity; it is set on resume and cleared on pause.
   */
  private Activity activity;
  private DisplayMarkerView markerView;
  /** 音声合成の初期化(DB コピー)が成功したかどうか。onCopyDbComplete で通知された結果。 */
  private volatile boolean voiceSynthesisInitialized = false;

  /**
   * Called for every activity of the application, so the service is bound and unbound per activity
   * rather than once per app.
   */
  private Application.ActivityLifecycleCallbacks lifecycleCallbacks =
      new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle bundle) {
          AppLog.errorTagged("", "onActivityCreated");
        }

        @Override
        public void onActivityStarted(Activity activity) {
          /** do nothing. */
        }

        @Override
        public void onActivityResumed(Activity activity) {
          AppLog.errorTagged("", "onActivityResumed");
          // The explicit component depends on TARGET_APP, and the same intent is used both to
          // start and to bind the service.
          Intent serviceIntent = new Intent();
          if (WelleZaConstants.TARGET_APP == WelleZaConstants.TargetApp.DRIVE_TALKER) {
            serviceIntent.setClassName(
                "com.zennolor.jp.drivetalker",
                "com.zennolor.jp.drivetalker.dppservice.voicesynthesis.VoiceSynthesisService");
          } else {
            serviceIntent.setClassName(
                "com.zennolor.asc.cse.lch.dppservice",
                "com.zennolor.asc.cse.lch.dppservice.voicesynthesis.VoiceSynthesisService");
          }
          serviceIntent.putExtra("service_option", WelleZaConstants.SERVICE_OPTION_BYTE);
          // A foreground start is used only on Android 8 and later, when the target is DRIVE_PASS
          // and isServiceVersion holds. On Android 14 and later it also needs the notification
          // permissions held by the service package. Without them, a permission request activity
          // is started (only if the service is exported) and nothing is bound.
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
              && WelleZaFunction.isServiceVersion(activity.getApplicationContext())
              && WelleZaConstants.TARGET_APP == WelleZaConstants.TargetApp.DRIVE_PASS) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
              if (PermissionChecker.hasPermissions(
                  activity,
                  PermissionChecker.BLUETOOTH_AUDIO_NOTIFY_PERMISSIONS,
                  "com.zennolor.asc.cse.lch.dppservice")) {
                activity.startForegroundService(serviceIntent);
                // BIND_AUTO_CREATE and BIND_ALLOW_ACTIVITY_STARTS are passed here on Android 14 and
                // later, while every other path binds with 0.
                activity.bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE | Context.BIND_ALLOW_ACTIVITY_STARTS);
              } else {
                // 許可取る
                if (WelleZaFunction.isServiceExported(activity.getApplicationContext())) {
                  PermissionChecker.startPermissionRequestForClass(
                      activity,
                      PermissionChecker.BLUETOOTH_AUDIO_NOTIFY_PERMISSIONS,
                      "com.zennolor.asc.cse.lch.dppservice",
                      "com.zennolor.asc.cse.lch.welleza.ui.RequestPermissionActivity");
                }
              }
            } else {
              activity.startForegroundService(serviceIntent);
              activity.bindService(serviceIntent, serviceConnection, 0);
            }
          } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
              && WelleZaConstants.TARGET_APP == WelleZaConstants.TargetApp.DRIVE_TALKER) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
              if (PermissionChecker.hasRuntimePermissions(
                  activity, PermissionChecker.ALL_RUNTIME_PERMISSIONS)) {
                activity.startForegroundService(serviceIntent);
                activity.bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE | Context.BIND_ALLOW_ACTIVITY_STARTS);
              }
            } else {
              activity.startForegroundService(serviceIntent);
              activity.bindService(serviceIntent, serviceConnection, 0);
            }
          } else {
            // The remaining cases, including DRIVE_PASS when isServiceVersion is false, use a
            // plain start.
            activity.startService(serviceIntent);
            activity.bindService(serviceIntent, serviceConnection, 0);
          }
          // If the marker is enabled, it is then added to this activity's content. This works only
          // because the previous pause detached it, since a View can have one parent.
          VoiceSynthesisClient.this.activity = activity;

          // マーカー表示の場合のみ
          if (markerView != null) {
            // Match-parent layout parameters so the marker covers the whole content area of the
            // resumed activity.
            activity.addContentView(markerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
          }
        }

        @Override
        public void onActivityPaused(Activity activity) {
          AppLog.errorTagged("", "onActivityPaused");
          boolean canUnbindService;
          // The same version and permission tests as on resume decide whether an unbind is
          // attempted; a resume that skipped binding is not followed by an unbind of a connection
          // that was never bound, and one that bound through the plain branch is unbound.
          if (WelleZaConstants.TARGET_APP == WelleZaConstants.TargetApp.DRIVE_PASS) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.UPSIDE_DOWN_CAKE
                || !WelleZaFunction.isServiceVersion(activity.getApplicationContext())) {
              canUnbindService = true;
            } else {
              canUnbindService =
                  PermissionChecker.hasPermissions(
                      activity,
                      PermissionChecker.BLUETOOTH_AUDIO_NOTIFY_PERMISSIONS,
                      "com.zennolor.asc.cse.lch.dppservice");
            }
          } else if (WelleZaConstants.TARGET_APP == WelleZaConstants.TargetApp.DRIVE_TALKER) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
              canUnbindService = true;
            } else {
              canUnbindService =
                  PermissionChecker.hasRuntimePermissions(
                      activity, PermissionChecker.ALL_RUNTIME_PERMISSIONS);
            }
          } else {
            canUnbindService = true;
          }
          // unbindService on a connection that was never bound throws IllegalArgumentException,
          // which is why the resume tests are repeated above.
          if (canUnbindService) {
            activity.unbindService(serviceConnection);
          }
          VoiceSynthesisClient.this.activity = null;

          // マーカー表示の場合のみ
          if (markerView != null) {
            // Detaching the marker here lets the next resumed activity add the same view again.
            ViewGroup parent = (ViewGroup) markerView.getParent();
            if (parent != null) {
              parent.removeView(markerView);
            }
          }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
          /** do nothing. */
        }

        @Override
        public void onActivityStopped(Activity activity) {
          /** do nothing. */
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
          AppLog.errorTagged("", "onActivityDestroyed");
        }
      };

  private ServiceConnection serviceConnection =
      new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
          AppLog.errorTagged("", "onServiceConnected(ComponentName name, IBinder binder)");
          // The proxy is stored before registration, so speak still works if registerListener
          // fails; a RemoteException is only printed.
          service = IVoiceSynthesisService.VoiceSynthesisServiceStub.asInterface(iBinder);
          try {
            service.registerListener(listener);
          } catch (RemoteException e) {
            e.printStackTrace();
          }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
          AppLog.errorTagged("", "onServiceDisconnected(ComponentName name)");
          // clean up the connection
          try {
            if (service != null) {
              // release is sent on the old proxy before the field is cleared. A failure is
              // printed, and the field is cleared regardless.
              service.release();
            }
          } catch (RemoteException e) {
            e.printStackTrace();
          }
          service = null;
        }
      };

  /**
   * Client reference placed in each handler message, because the static handler has no enclosing
   * instance.
   */
  private VoiceSynthesisClient self = this;

  /**
   * Pairs a payload with the client whose listeners should receive it, because one static handler
   * serves every client instance.
   */
  private static class CallbackMessage {
    VoiceSynthesisClient owner;
    Object payload;
    Object extra;

    public static CallbackMessage wrap(VoiceSynthesisClient owner, Object payload) {
      return wrapWithExtra(owner, payload, null);
    }

    public static CallbackMessage wrapWithExtra(
        VoiceSynthesisClient owner, Object payload, Object extra) {
      CallbackMessage message = new CallbackMessage();
      message.owner = owner;
      message.payload = payload;
      message.extra = extra;
      return message;
    }
  }

  /**
   * Created with the no-argument constructor, so it uses the Looper of the thread that first loads
   * this class, and listener callbacks run on that thread. what 1 delivers PCM bytes, what 2
   * delivers the copy result, and other codes are ignored.
   */
  private static Handler handler =
      new Handler() {
        @Override
        public void handleMessage(Message msg) {
          CallbackMessage message = (CallbackMessage) msg.obj;
          switch (msg.what) {
            case 1:
              AppLog.errorTagged("", 
                  "onCompletePcmData : mDppVSManagerListeners.size = "
                      + message.owner.listeners.size());
              for (VoiceSynthesisListener listener :
                  message.owner.listeners) {
                listener.onPcmData((byte[]) message.payload);
              }
              break;
            case 2:
              AppLog.errorTagged("", 
                  "onCompleteCopyDBData : mDppVSManagerListeners.size = "
                      + message.owner.listeners.size());
              for (VoiceSynthesisListener listener :
                  message.owner.listeners) {
                // The payload was boxed to Boolean in wrap, so this cast unboxes it.
                listener.onCopyDbComplete((boolean) message.payload);
              }
              break;
          }
        }
      };

  /**
   * Binder object registered with the service. Its methods are called on binder threads and hand
   * their results off to the handler.
   */
  private IVoiceSynthesisListener.VoiceSynthesisListenerStub listener =
      new IVoiceSynthesisListener.VoiceSynthesisListenerStub() {
        // Collects blob pieces by id between prepareBlob and onFinish.
        private final PayloadBuffer buffer = new PayloadBuffer(0);

        @Override
        public void onCopyDbComplete(boolean isSuccess) {
          AppLog.errorTagged("", "onCompleteCopyDBData(boolean isSuccess)");
          // Written before the message is posted, so listeners running onCopyDbComplete already
          // see the new value through isVoiceSynthesisInitialized.
          voiceSynthesisInitialized = isSuccess;
          handler
              .obtainMessage(2, CallbackMessage.wrap(self, isSuccess))
              .sendToTarget();
        }

        @Override
        public void onPcmData(byte[] data) {
          AppLog.errorTagged("", "onCompletePcmData(byte[] data)");
          // Delivers the whole buffer at once; the blob path below ends in the same message code
          // 1.
          handler.obtainMessage(1, CallbackMessage.wrap(self, data)).sendToTarget();
        }

        /** payload を受信し始めて blob を作成する。 */
        @Override
        public int prepareBlob() {
          // The returned id goes back to the service, which must pass it to putBlob and onFinish.
          return buffer.allocateId();
        }

        /** payload を追記する。 */
        @Override
        public boolean putBlob(int id, byte[] data) {
          return buffer.append(id, data);
        }

        @Override
        public void onFinish(int id) {
          // collect assembles the pieces stored for this id. A null result is replaced by an empty
          // array, so listeners still receive onPcmData.
          byte[] data = buffer.collect(id);
          if (data == null) {
            data = new byte[] {};
            Log.w(TAG, "The  is finished. But data is null!!.");
          }
          handler.obtainMessage(1, CallbackMessage.wrap(self, data)).sendToTarget();
        }
      };

  /**
   * 音声合成を行う
   *
   * @param text 発声する文字
   */
  public void speak(String text) {
    try {
      if (service != null) {
        // A fixed sample rate of 48000 is requested. If no service is connected, the text is
        // dropped without notice.
        service.synthesize(text, 48000);
      }
    } catch (RemoteException e) {
      e.printStackTrace();
    }
  }

  /**
   * 音声合成の停止を行う
   *
   * @see #speak(String)
   */
  public void cancel() {
    try {
      if (service != null) {
        service.cancel();
      }
    } catch (RemoteException e) {
      e.printStackTrace();
    }
  }

  /**
   * 音声合成の初期化が完了しているかどうか
   *
   * @return サービスが DB コピーの成功を通知していれば true
   */
  public boolean isVoiceSynthesisInitialized() {
    // Stays false until the service reports a successful copy, and turns false again after a
    // failed one.
    return voiceSynthesisInitialized;
  }

  public boolean isSpeaking() {
    // Returns false when not connected or when the remote call fails.
    boolean result = false;
    try {
      if (service != null) {
        result = service.isSpeaking();
      }
    } catch (RemoteException e) {
      e.printStackTrace();
    }
    return result;
  }

  /**
   * 初期化を行う。
   *
   * @param application アプリケーション
   */
  public void initialize(Application application) {
    // Same as initializeWithMarker with displayMarker false.
    initializeWithMarker(application, false);
  }

  /**
   * @param application アプリケーション
   * @param displayMarker マーカー表示の有無
   */
  public void initializeWithMarker(Application application, boolean displayMarker) {
    // Any earlier registration is dropped first, so calling it twice gives no duplicate binds
    // and unbinds per activity.
    instrumentation = new Instrumentation();
    application.unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
    application.registerActivityLifecycleCallbacks(lifecycleCallbacks);

    // The marker view is built from the application context. Passing false clears it, so resume
    // and pause skip marker handling.
    if (displayMarker) {
      markerView = new DisplayMarkerView(application);
    } else {
      markerView = null;
    }
  }

  /**
   * 変換完了リスナーの登録
   *
   * @param listener 変換完了リスナー
   * @return 成功したかどうか
   */
  public boolean addListener(VoiceSynthesisListener listener) {
    // ArrayList.add always returns true, so this always reports success, and a listener added
    // twice is called twice.
    return listeners.add(listener);
  }

  /**
   * 変換完了リスナーの削除
   *
   * @param listener 変換完了リスナー
   */
  public void removeListener(VoiceSynthesisListener listener) {
    // Removes only the first occurrence, and does nothing if the listener was never added.
    listeners.remove(listener);
  }
}
