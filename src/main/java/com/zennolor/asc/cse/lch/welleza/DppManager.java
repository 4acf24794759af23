/*
 * Links an app to a separately packaged Bluetooth service and relays that service's callbacks to
 * app listeners on the handler's thread. Activity lifecycle callbacks registered by
 * initApplication start and bind the service on each resume, and unregister and unbind on each
 * pause. Once bound, onServiceConnected registers mMyDppConnectionListener and pushes the cached
 * app info, launcher-block flag and activity class name. Binder-thread callbacks are wrapped in
 * MyMessage objects and posted to sHandler, which fans them out to mDppManagerListeners or to a
 * per-transfer listener. Most public methods forward to mDppService and return a default when it
 * is null or a RemoteException occurs.
 */
package com.zennolor.asc.cse.lch.welleza;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Application;
import android.app.Instrumentation;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.os.SystemClock;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.zennolor.asc.cse.lch.welleza.data.ConnectionErrorCode;
import com.zennolor.asc.cse.lch.welleza.data.ConnectionState;
import com.zennolor.asc.cse.lch.welleza.data.DisableTouchAreaCause;
import com.zennolor.asc.cse.lch.welleza.data.DppCustomCmdWrapper;
import com.zennolor.asc.cse.lch.welleza.data.DrivingStatus;
import com.zennolor.asc.cse.lch.welleza.data.FunctionVersion;
import com.zennolor.asc.cse.lch.welleza.data.KeyState;
import com.zennolor.asc.cse.lch.welleza.data.KeyType;
import com.zennolor.asc.cse.lch.welleza.data.NegotiationState;
import com.zennolor.asc.cse.lch.welleza.data.OutputState;
import com.zennolor.asc.cse.lch.welleza.data.TransferErrorCode;
import com.zennolor.asc.cse.lch.welleza.devel.DisplayMarkerView;
import com.zennolor.asc.cse.lch.welleza.dto.ClientServerMode;
import com.zennolor.asc.cse.lch.welleza.dto.DppAppInfo;
import com.zennolor.asc.cse.lch.welleza.dto.DppNaviInfo;
import com.zennolor.asc.cse.lch.welleza.dto.DppTouchEvent;
import com.zennolor.asc.cse.lch.welleza.dto.NaviVersion;

import app.device.Platform;
import app.device.ServiceStatus;
import app.util.PayloadBuffer;
import app.util.PermissionChecker;

import java.util.ArrayList;
import java.util.List;

public class DppManager {
	/**
	 * Message codes for sHandler's what field; each binder callback posts one of them, and
	 * handleMessage chooses the cast of the MyMessage fields by it, so a code and its payload
	 * layout must change together.
	 */
	private static final int EVENT_CONNECTION_STATE_CHANGED			= 1;
	private static final int EVENT_RECEIVE_CUSTOM_COMMAND			= 2;
	private static final int EVENT_RECEIVE_DELETE_INFORMATION_REQ	= 3;
	private static final int EVENT_RECEIVE_LAUNCHER_STARTUP_REQ		= 4;
	private static final int EVENT_RECEIVE_KEY_EVENT				= 5;
	private static final int EVENT_RECEIVE_TOUCH_EVENT				= 6;
	private static final int EVENT_RECEIVE_OUTPUT_CONTROL			= 7;
	private static final int EVENT_NEGOTIATION_STATE_CHANGED		= 8;
	private static final int EVENT_RECEIVE_TOC_FINISHED				= 9;
	private static final int EVENT_RECEIVE_TOC_FAILED				= 10;
	private static final int EVENT_RECEIVE_TOC_PROGRESS_UPDATE		= 11;
	private static final int EVENT_SEND_ALBUM_FINISHED				= 12;
	private static final int EVENT_SEND_ALBUM_FAILED				= 13;
	private static final int EVENT_SEND_ALBUM_PROGRESS_UPDATE		= 14;
	private static final int EVENT_RECEIVE_DRIVING_STATUS			= 15;

	/**
	 * UIスレッド（メインスレッド）への処理中継に使用するハンドラ
	 */
	private static Handler sHandler = new Handler() {
		// Runs on the handler's thread and unpacks MyMessage, whose dppManager field tells it
		// which instance's listeners or views to use, since the handler is static and shared by
		// every DppManager.
		@Override
		public void handleMessage(Message msg) {
			MyMessage param = (MyMessage) msg.obj;
			switch (msg.what) {
				case EVENT_CONNECTION_STATE_CHANGED:
					// Listeners must not be added or removed from inside a callback, because this
					// for-each over an ArrayList would then throw ConcurrentModificationException.
					for(IDppManagerListener listener : param.dppManager.mDppManagerListeners) {
						listener.onConnectionStateChanged((ConnectionState) param.arg1, (ConnectionErrorCode) param.arg2);
					}
					break;
				case EVENT_RECEIVE_CUSTOM_COMMAND:
					for(IDppManagerListener listener : param.dppManager.mDppManagerListeners) {
						listener.onReceiveCustomCommand(((DppCustomCmdWrapper) param.arg1).getCommand());
					}
					break;
				case EVENT_RECEIVE_DELETE_INFORMATION_REQ:
					for(IDppManagerListener listener : param.dppManager.mDppManagerListeners) {
						listener.onReceiveDeleteInformationReq();
					}
					break;
				case EVENT_RECEIVE_DRIVING_STATUS:
					for(IDppManagerListener listener : param.dppManager.mDppManagerListeners) {
						listener.onReceiveDrivingStatus((DrivingStatus) param.arg1);
					}
					break;
				case EVENT_RECEIVE_LAUNCHER_STARTUP_REQ:
					for(IDppManagerListener listener : param.dppManager.mDppManagerListeners) {
						listener.onReceiveLauncherStartupReq();
					}
					break;
				case EVENT_RECEIVE_KEY_EVENT:
					for(IDppManagerListener listener : param.dppManager.mDppManagerListeners) {
						listener.onReceiveKeyEvent((KeyType) param.arg1, (KeyState) param.arg2);
					}
					break;
				case EVENT_RECEIVE_TOUCH_EVENT:
					// Touch events reach this handler only after onReceiveTouchEvent has already
					// injected the first point, so listeners see the event after the UI has
					// received it.
					DppTouchEvent touchEvent = (DppTouchEvent) param.arg1;

					// Markers are drawn only while an activity is resumed, which is when the
					// marker view is attached to its content, and only in debug mode, where
					// mMarkerView is non-null.
					if(param.dppManager.mCurrentActivity != null && param.dppManager.mMarkerView != null) {
						param.dppManager.mMarkerView.updateMarkers(touchEvent.getPoints());
					}

					for(IDppManagerListener listener : param.dppManager.mDppManagerListeners) {
						listener.onReceiveTouchEvent(touchEvent);
					}
					break;
				case EVENT_RECEIVE_OUTPUT_CONTROL:
					for(IDppManagerListener listener : param.dppManager.mDppManagerListeners) {
						// The array is built in onReceiveOutputControl in the order power, draw,
						// BGM, so indexes 0, 1 and 2 map to those three arguments in the same
						// order.
						OutputState[] outputStates = (OutputState[]) param.arg1;

						listener.onReceiveOutputControl(outputStates[0], outputStates[1], outputStates[2]);
					}
					break;
				case EVENT_NEGOTIATION_STATE_CHANGED:
					for(IDppManagerListener listener : param.dppManager.mDppManagerListeners) {
						// arg2 holds a boxed Integer, because onNegotiationStateChanged boxes
						// progress so that the three-Object obtain overload is chosen.
						listener.onNegotiationStateChanged((NegotiationState) param.arg1, (Integer) param.arg2, (DppNaviInfo) param.arg3);
					}
					break;
				case EVENT_RECEIVE_TOC_FINISHED:
					// For transfer events arg1 is the caller's own listener, not the registered
					// list, so only the caller of the request method is told of its result.
					IDppManagerFileReceiveListener tocFinishedListener = (IDppManagerFileReceiveListener) param.arg1;
					tocFinishedListener.onFinish((byte[]) param.arg2);
					break;
				case EVENT_RECEIVE_TOC_FAILED:
					IDppManagerFileReceiveListener tocFailedListener = (IDppManagerFileReceiveListener) param.arg1;
					// The int error code is cut to its low byte, so 300 reaches onFailed as 44 and
					// 200 as -56.
					tocFailedListener.onFailed((TransferErrorCode) param.arg2, (byte) param.intArg1);
					break;
				case EVENT_RECEIVE_TOC_PROGRESS_UPDATE:
					IDppManagerFileReceiveListener tocProgressListener = (IDppManagerFileReceiveListener) param.arg1;
					// intArg1 and intArg2 carry current and total, set by the obtain(Object, int,
					// int) overload.
					tocProgressListener.onProgressUpdate(param.intArg1, param.intArg2);
					break;
				case EVENT_SEND_ALBUM_FINISHED:
					IDppManagerFileSendListener albumFinishedListener = (IDppManagerFileSendListener) param.arg1;
					albumFinishedListener.onFinish();
					break;
				case EVENT_SEND_ALBUM_FAILED:
					IDppManagerFileSendListener albumFailedListener = (IDppManagerFileSendListener) param.arg1;
					albumFailedListener.onFailed((TransferErrorCode) param.arg2, (byte) param.intArg1);
					break;
				case EVENT_SEND_ALBUM_PROGRESS_UPDATE:
					IDppManagerFileSendListener albumProgressListener = (IDppManagerFileSendListener) param.arg1;
					albumProgressListener.onProgressUpdate(param.intArg1, param.intArg2);
					break;
				default:
					break;
			}
		}
	};

	/**
	 * Last app info given to updateAppInfo; re-sent on every service connection, and null until
	 * updateAppInfo is first called.
	 */
	private DppAppInfo mAppInfo;
	/**
	 * Cached so it can be sent once the service is bound; setting it has no effect on an already
	 * connected service until the next connection.
	 */
	private boolean mBlockLauncherStartup;
	private Activity mCurrentActivity;
	/**
	 * Alias of this, so the anonymous binder classes can pass the outer instance into
	 * MyMessage.obtain.
	 */
	private DppManager me = this;
	/**
	 * Id returned by registerBtConnectionListener; -1 means no registration is active, and
	 * onActivityPaused resets it to -1 after unregistering.
	 */
	private int mBtConnectionListenerSeq = -1;
	private List<IDppManagerListener> mDppManagerListeners;
	/**
	 * When false, onActivityResumed and onActivityPaused skip starting, binding and unbinding,
	 * though listener registration and marker handling still run.
	 */
	private boolean mEnableAutoStartService = true;
	/**
	 * Created in initApplication; onReceiveTouchEvent uses it to inject pointer events, so touch
	 * events fail if initApplication was never called.
	 */
	private Instrumentation mInstruentation;
	/**
	 * Non-null only after initApplication with isDebug true; reattached on each resume and
	 * detached on each pause.
	 */
	private DisplayMarkerView mMarkerView;
	/**
	 * Class name of the last resumed activity, set in onActivityResumed before binding so
	 * onServiceConnected can report it.
	 */
	private String mActivityClassName;
	/**
	 * Null until the bind completes and again after the service disconnects; replaceDppService can
	 * also set it directly.
	 */
	private IDppService mDppService;
	/**
	 * Connection used for every bind and unbind, so the same object is passed to bindService and
	 * unbindService.
	 */
	private ServiceConnection mServiceConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			mDppService = IDppService.Stub.asInterface(service);
			try {
				// The listener is registered before the cached settings are sent, so the stored id
				// lets onActivityPaused unregister it later.
				mBtConnectionListenerSeq = mDppService.registerBtConnectionListener(mMyDppConnectionListener);

				mDppService.updateAppInfo(mAppInfo);
				mDppService.setBlockLauncherStartup(mBlockLauncherStartup);
				mDppService.notifyActivityState(mActivityClassName);
			} catch (RemoteException e) {
				// A failure here is rethrown unchecked and so is not swallowed like the failures
				// in the public forwarding methods.
				throw new RuntimeException(e);
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			// Only the proxy is cleared; mBtConnectionListenerSeq keeps its value, and
			// onActivityPaused checks mDppService first, so no unregister is sent to a dead
			// service.
			mDppService = null;
		}
	};

	/**
	 * Ties the service binding and marker view to whichever activity is in the foreground, so each
	 * resume pairs with the following pause.
	 */
	private Application.ActivityLifecycleCallbacks mActivityLifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
		@Override
		public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
		}

		@Override
		public void onActivityStarted(Activity activity) {
		}

		@Override
		public void onActivityResumed(Activity activity) {
			// The service package and class are chosen by the compile-time TARGET_APP constant,
			// and the first branch serves any target not named in the others.
			if(mEnableAutoStartService) {
				Intent intent = new Intent();
				String packageName;
				String intentServiceName;

				if(WelleZaConstants.TARGET_APP == WelleZaConstants.TargetApp.CAR_AV_REMOTE_2) {
					packageName = "com.zennolor.automotive.caravremote.s";
					intentServiceName = "com.zennolor.automotive.caravremote.s.bluetoothclient.BtService";
				} else if (WelleZaConstants.TARGET_APP == WelleZaConstants.TargetApp.DRIVE_TALKER) {
					packageName = "com.zennolor.jp.drivetalker";
					intentServiceName = "com.zennolor.jp.drivetalker.dppservice.BtService";
				} else {
					packageName = "com.zennolor.asc.cse.lch.dppservice";
					intentServiceName = "com.zennolor.asc.cse.lch.dppservice.BtService";
				}


				intent.setClassName(packageName, intentServiceName);

				// Recorded before binding, because onServiceConnected sends it to the service once
				// the bind completes.
				mActivityClassName = activity.getComponentName().getClassName();
				intent.putExtra("service_option", WelleZaConstants.SERVICE_OPTION_BYTE);

				// From API 26 on, a background start of a plain service can fail, so these
				// branches use startForegroundService; the first also requires that
				// isServiceVersion reports the service build.
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
						&& WelleZaConstants.TARGET_APP == WelleZaConstants.TargetApp.DRIVE_PASS
						&& WelleZaFunction.isServiceVersion(activity.getApplicationContext())) {
					
					// Below API 34 the bind uses flags 0, so it does not create the service itself
					// and relies on the preceding start call.
					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
						activity.startForegroundService(intent);
						activity.bindService(intent, mServiceConnection, 0);
					} else {
						// 34以上では、権限を先に確認する
						if (!PermissionChecker.hasPermissions(activity, PermissionChecker.BLUETOOTH_AUDIO_NOTIFY_PERMISSIONS, "com.zennolor.asc.cse.lch.dppservice")) {
							// Without the permissions, the request screen is launched only when
							// isServiceExported is true; in either case no start or bind happens
							// on this resume.
							if(WelleZaFunction.isServiceExported(activity.getApplicationContext())) {
								// 権限が無いので、権限要求画面から要求する。
								PermissionChecker.startPermissionRequestForClass(
									activity, 
									PermissionChecker.BLUETOOTH_AUDIO_NOTIFY_PERMISSIONS, 
									"com.zennolor.asc.cse.lch.dppservice", 
									"com.zennolor.asc.cse.lch.welleza.ui.RequestPermissionActivity");
							}
						} else {
							// 権限がある場合にバインドする。
							activity.startForegroundService(intent);
							// From API 34 the bind also passes BIND_AUTO_CREATE together with
							// BIND_ALLOW_ACTIVITY_STARTS.
							activity.bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE | Context.BIND_ALLOW_ACTIVITY_STARTS);
						}
					}
				} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && WelleZaConstants.TARGET_APP == WelleZaConstants.TargetApp.DRIVE_TALKER) {
					// On API 34 and later every runtime permission in ALL_RUNTIME_PERMISSIONS must
					// already be granted, or this resume neither starts nor binds the service.
					boolean canStartService = true;
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
						if (!PermissionChecker.hasRuntimePermissions(activity, PermissionChecker.ALL_RUNTIME_PERMISSIONS)) {
							canStartService = false;
						}
					}

					if (canStartService) {
						if (Build.VERSION.SDK_INT < Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
							activity.startForegroundService(intent);
							activity.bindService(intent, mServiceConnection, 0);
						} else {
							activity.startForegroundService(intent);
							activity.bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE | Context.BIND_ALLOW_ACTIVITY_STARTS);
						}
					}
				} else {
					// 上記以外は通常のサービスとして起動する
					activity.startService(intent);
					// Targets outside the two foreground-service branches, and any target below
					// API 26, end here with a plain start and a bind with flags 0.
					activity.bindService(intent, mServiceConnection, 0);
				}
			}

			// Set whether or not auto start is enabled, so the touch handler can still see the
			// current activity.
			mCurrentActivity = activity;
			
			// The view is attached to the newly resumed activity; onActivityPaused detaches it,
			// which is needed because addContentView throws if the view still has a parent.
			if(mMarkerView != null) {
				activity.addContentView(mMarkerView, new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			}
		}

		@Override
		public void onActivityPaused(Activity activity) {
			// Both conditions are needed: no proxy means nothing to call, and -1 means no listener
			// is currently registered.
			if(mDppService != null && mBtConnectionListenerSeq != -1) {
				try {
					mDppService.unregisterBtConnectionListener(mBtConnectionListenerSeq);
				} catch (RemoteException e) {
					Log.e("WelleZa", e.getMessage(), e);
				}

				// Reset even when the remote call failed, so the next pause does not retry an id
				// the service may no longer hold.
				mBtConnectionListenerSeq = -1;
			}

			// The version and permission checks mirror those in onActivityResumed. When the
			// permissions are missing from API 34 on, no bind was made, so no unbind is attempted;
			// without the service version the plain branch bound, so it is unbound.
			if(mEnableAutoStartService) {
				// Starts true, so any target with no extra check, and each branch whose API or
				// permission condition is not met, unbinds.
				boolean canUnbindService = true;

				WelleZaConstants.TargetApp tategetApp = WelleZaConstants.TARGET_APP;
				if (tategetApp == WelleZaConstants.TargetApp.DRIVE_PASS) {
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE && WelleZaFunction.isServiceVersion(activity.getApplicationContext())) {
						if (!PermissionChecker.hasPermissions(activity, PermissionChecker.BLUETOOTH_AUDIO_NOTIFY_PERMISSIONS, "com.zennolor.asc.cse.lch.dppservice")) {
							canUnbindService = false;
						}
					}

				} else if (tategetApp == WelleZaConstants.TargetApp.DRIVE_TALKER) {
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
						if (!PermissionChecker.hasRuntimePermissions(activity, PermissionChecker.ALL_RUNTIME_PERMISSIONS)) {
							canUnbindService = false;
						}
					}
				}

				// unbindService throws IllegalArgumentException for a connection that was never
				// bound, which is why the permission checks above mirror the bind conditions.
				if (canUnbindService) {
					activity.unbindService(mServiceConnection);
				}
			}

			// Cleared before the marker view is removed so the touch handler stops updating
			// markers once the activity is gone.
			mCurrentActivity = null;
			if(mMarkerView != null) {
				ViewGroup parent = (ViewGroup) mMarkerView.getParent();
				if(parent != null) {
					parent.removeView(mMarkerView);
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
	 * コンストラクタ
	 */
	public DppManager() {
		// The list starts empty; callbacks arriving before any registration are posted but reach
		// no one.
		mDppManagerListeners = new ArrayList<IDppManagerListener>();
	}

	/**
	 * DppManager を初期化し、ActivityLifecycleCallbacks の登録を行ないます。
	 * <p/>
	 * 引数で渡された application は、IDppApplication を実装していないといけません。
	 * @param application
	 */
	public void initApplication(Application application) {
		// Convenience form with debug markers off.
		initApplication(application, false);
	}

	/**
	 * DppManager を初期化し、ActivityLifecycleCallbacks の登録を行ないます。
	 * <p/>
	 * 引数で渡された application は、IDppApplication を実装していないといけません。
	 * @param application
	 * @param isDebug true を指定すると、クライアント側アプリでのマーカーの表示を有効にすることが出来ます。
	 */
	public void initApplication(Application application, boolean isDebug) {
		// The cast check comes first, so a non-conforming application fails before any callback is
		// registered.
		if(!(application instanceof IDppApplication)) {
			throw new RuntimeException("The Application must implment IDppApplication interface.");
		}

		// One Instrumentation serves all later touch injections from onReceiveTouchEvent.
		mInstruentation = new Instrumentation();
		// Any earlier registration is dropped first, so a second call does not start and bind the
		// service twice per resume.
		application.unregisterActivityLifecycleCallbacks(mActivityLifecycleCallbacks);
		application.registerActivityLifecycleCallbacks(mActivityLifecycleCallbacks);
		
		// A later call with isDebug false drops the marker view, but a view attached to the
		// current activity stays there until that activity pauses.
		if(isDebug) {
			mMarkerView = new DisplayMarkerView(application);
		} else {
			mMarkerView = null;
		}
	}

	/**
	 * サービスへ渡す為の DppAppInfo のインスタンスを生成します。
	 * @param activity 現在自分が表示しているアクティビティを渡してください。
	 * @return 自動で生成された DppAppInfo のインスタンスが返されます。
	 */
	public DppAppInfo createProperAppInfo(Activity activity) {
		// Builds a fresh DppAppInfo; it is not stored, so the caller must pass it to updateAppInfo
		// for the service to see it.
		DppAppInfo appInfo = new DppAppInfo();

		PackageManager pm = activity.getApplicationContext().getPackageManager();	
		ApplicationInfo ai = null;
		try {
			ai = pm.getApplicationInfo(activity.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			// 取得できない場合は、アプリ名を (unknown) とする。
		}

		// Falls back to "(unknown)" only when the package lookup throws; the label itself comes
		// from PackageManager.getApplicationLabel.
		final String applicationName = (ai != null?(String) pm.getApplicationLabel(ai) : "(unknown)");

		// 自画面のサイズ取得
		View root = activity.getWindow().getDecorView();
		// The decor view reports 0 by 0 until it has been laid out, so calling this from onCreate
		// yields zero width and height.
		int width = root.getWidth();
		int height = root.getHeight();

		appInfo.setAppName(applicationName);
		appInfo.setPackageName(activity.getPackageName());
		appInfo.setArguments(new ArrayList<String>());
		appInfo.setIconPath("");
		appInfo.setPlatform(Platform.ANDROID);
		appInfo.setCategory(ServiceStatus.AVAILABLE);
		appInfo.setLabel(Build.VERSION.RELEASE);
		appInfo.setWidth(width);
		appInfo.setHeight(height);

		return appInfo;
	}

	/**
	 * Returns null both when the service is not bound and when the call fails, so callers cannot
	 * tell those cases from a null mode.
	 */
	public ClientServerMode getClientServerMode() {
		ClientServerMode mode = null;

		if(mDppService != null) {
			try {
				mode = mDppService.getClientServerMode();
			} catch (RemoteException e) {
				return null;
			}
		}

		return mode;
	}

	public IDppService getDppService() {
		return mDppService;
	}

	/**
	 * Reports false when unbound or on failure, the same value as a disabled setting.
	 */
	public boolean getEnableBackgroundConnection() {
		boolean isEnable = false;

		if(mDppService != null) {
			try {
				isEnable = mDppService.getEnableBackgroundConnection();
			} catch (RemoteException e) {
				return false;
			}
		}

		return isEnable;
	}

	/**
	 * 互換性判定済みのバージョン一覧をサービスから取得します。
	 *
	 * @return バージョン一覧。サービス未接続時や取得失敗時は null を返します。
	 */
	public List<FunctionVersion> getJudgedCompatibilityVersionList() {

		// Null also results when the service itself returns null; a failure is only logged.
		List<FunctionVersion> list = null;
		if(mDppService != null) {
			try {
				list = mDppService.getJudgedCompatibilityVersionList();
			} catch (RemoteException e) {
				Log.e("WelleZa", e.getMessage(), e);
			}
		}

		return list;	
	}

	public NaviVersion getNaviVersion() {
		NaviVersion naviVersion = null;

		if(mDppService != null) {
			try {
				naviVersion = mDppService.getNaviVersion();
			} catch (RemoteException e) {
				Log.e("WelleZa", e.getMessage(), e);
			}
		}

		return naviVersion;
	}

	/**
	 * This and the following boolean getters share one pattern: false when unbound or when the
	 * remote call throws, the error being printed rather than returned.
	 */
	public boolean isCompatibilityVersionErrorOccured() {
		boolean isError = false;

		if(mDppService != null) {
			try {
				isError = mDppService.isCompatibilityVersionErrorOccured();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}

		return isError; 
	}

	public boolean isDrivePassAvailable() {
		boolean isAvaiable = false;

		if(mDppService != null) {
			try {
				isAvaiable = mDppService.isDrivePassAvailable();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}

		return isAvaiable; 
	}

	public boolean isDriveTalkerAvailable() {
		boolean isAvaiable = false;

		if(mDppService != null) {
			try {
				isAvaiable = mDppService.isDriveTalkerAvailable();
			} catch (RemoteException e) {
				e.printStackTrace();
			} 
		}

		return isAvaiable;
	}

	public boolean isEnableAutoStartService() {
		return mEnableAutoStartService;
	}

	public boolean isShouldStartConnection() {
		boolean shouldStart = false;

		if(mDppService != null) {
			try {
				shouldStart = mDppService.isShouldStartConnection();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}

		return shouldStart;
	}

	public boolean isUsingNaviForVoiceInteraction() {
		boolean isUsing = false;

		if(mDppService != null) {
			try {
				isUsing = mDppService.isUsingNaviForVoiceInteraction();
			} catch (RemoteException e) {
				return false;
			}
		}

		return isUsing;
	}

	public boolean isVoiceInteractionSpeedUpping() {
		boolean isUpping = false;

		if(mDppService != null) {
			try {
				isUpping = mDppService.isVoiceInteractionSpeedUpping();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}

		return isUpping;
	}

	/**
	 * Duplicates are not filtered, so registering the same listener twice makes it receive every
	 * event twice.
	 */
	public void registerDppManagerListener(IDppManagerListener listener) {
		mDppManagerListeners.add(listener);
	}

	/**
	 * Overrides the bound proxy; a later onServiceConnected or onServiceDisconnected replaces this
	 * value again.
	 */
	public void replaceDppService(IDppService service) {
		mDppService = service;
	}

	/**
	 * 指定したシーケンスの中断をサービスへ要求します。
	 * @param sequenceNo 中断するシーケンスの番号
	 * @return 中断を要求できた場合は true を返します。
	 * サービスが存在しない、または呼び出しに失敗した場合は false を返します。
	 */
	public boolean requestInterruptSequence(int sequenceNo) {
		// True means only that the request reached the service, not that the sequence was actually
		// stopped.
		boolean isSuccess = false;

		if(mDppService != null) {
			try {
				mDppService.requestInterruptSequence(sequenceNo);
				isSuccess = true;
			} catch (RemoteException e) {
				isSuccess = false;
			}
		}

		return isSuccess;
	}

	/**
	 * 接続相手から DPP-TOC に準拠したデータをリクエストします。
	 * @param listener データを受け取る為のコールバックを渡して下さい。
	 * @return シーケンス番号。要求できなかった場合は -1 を返します。
	 */
	public int requestReceiveTocDataSequence(final IDppManagerFileReceiveListener listener) {

		// Stays -1 when unbound or when the remote call throws, matching the documented failure
		// value.
		int sequenceNo = -1;

		try {
			if(mDppService != null) {
				// The stub below lives for the whole transfer and is called by the service on a
				// binder thread, so every result is reposted to sHandler.
				sequenceNo = mDppService.requestReceiveTocDataSequence(
						new IDppFileReceiveListener.Stub() {

							// Per-request buffer that gathers chunks between prepareBlob, putBlog
							// and onFinish, so parallel requests do not mix data.
							private PayloadBuffer mBlobManager = new PayloadBuffer();

							@Override
							public void onFailed(TransferErrorCode errorCode, int tocErrorCode) {
								// Uses the obtain(Object, Object, int) overload, putting the
								// listener in arg1, the error in arg2 and the int code in intArg1.
								sHandler.obtainMessage(EVENT_RECEIVE_TOC_FAILED, MyMessage.obtain(me, listener, errorCode, tocErrorCode)).sendToTarget();
							}

							@Override
							public void onFinish(int handle) {
								// 受け取ったBLOBをアセンブルして取得する。
								byte[] blob = mBlobManager.collect(handle);
								if(blob == null) {
									// BLOBが取れなかったため長さゼロのデータとする
									blob = new byte[0];
									Log.w("WelleZa", "The requestReceiveTocDataSequence is finished. But data is null!!.");
								}

								sHandler.obtainMessage(EVENT_RECEIVE_TOC_FINISHED, MyMessage.obtain(me, listener, blob)).sendToTarget();
							}

							@Override
							public void onProgressUpdate(int current, int total) {
								// Both values are ints, so the obtain(Object, int, int) overload
								// is chosen over the three-Object one, which would need boxing.
								sHandler.obtainMessage(EVENT_RECEIVE_TOC_PROGRESS_UPDATE, MyMessage.obtain(me, listener, current, total)).sendToTarget();
							}

							@Override
							public int prepareBlob() {
								// The service asks for a handle before sending data, then passes
								// it to putBlog and finally to onFinish.
								return mBlobManager.allocateId();
							}

							@Override
							public boolean putBlog(int blobHandle, byte[] data) {
								// The result goes back to the service, which can use false to
								// learn that the chunk was not stored.
								return mBlobManager.append(blobHandle, data);
							}
					
						});
			}
		} catch (RemoteException e) {
		}

		return sequenceNo;
	}

	/**
	 * 指定したデータを DPP-ALBUM 形式で接続相手へ転送します。
	 * @param listener データの転送経過や結果を受け取るイベントリスナー
	 * @param data 転送したいデータ
	 * @return シーケンス番号。転送を開始できなかった場合は -1 を返します。
	 */
	public int requestSendAlbumDataSequence(final IDppManagerFileSendListener listener, byte[] data) {
		// The data is uploaded under a service-side handle before the sequence is requested, and
		// any failure along the way returns -1.
		int sequenceNo = -1;
		try {
			if(mDppService != null) {
				
				// A null data array throws at the length check below, after a handle has already
				// been prepared.
				int blobHandle = mDppService.prepareBlob();
				
				// 大きなデータは分割してBLOBへ書き込む
				if (data.length > 262144) {
					
					// Arrays over 262144 bytes go in chunks; one of exactly 262144 bytes takes the
					// single put below, and one false from putBlob ends the call before any
					// sequence exists.
					for(byte[] blob : PayloadBuffer.split(data, 262144)) {
						if(mDppService.putBlob(blobHandle, blob) == false) {
							return -1;	
						}
					}
				} else {
					if(mDppService.putBlob(blobHandle, data) == false) {
						return -1;	
					}
				}
				
				// The handle tells the service which uploaded data to send; progress and results
				// come back through this stub on a binder thread.
				sequenceNo = mDppService.requestSendAlbumDataSequence(new IDppFileSendListener.Stub() {

					@Override
					public void onFailed(TransferErrorCode errorCode, int albumErrorCode) {
						sHandler.obtainMessage(EVENT_SEND_ALBUM_FAILED, MyMessage.obtain(me, listener, errorCode, albumErrorCode)).sendToTarget();
					}

					@Override
					public void onFinish() {
						sHandler.obtainMessage(EVENT_SEND_ALBUM_FINISHED, MyMessage.obtain(me, listener)).sendToTarget(); 
					}

					@Override
					public void onProgressUpdate(int current, int total) {
						sHandler.obtainMessage(EVENT_SEND_ALBUM_PROGRESS_UPDATE, MyMessage.obtain(me, listener, current, total)).sendToTarget();
					}

				}, blobHandle);
			}
		} catch (RemoteException e) {
		}

		return sequenceNo;
	}

	/**
	 * 接続スレッドの再起動をサービスへ依頼します。
	 */
	public void restartConnectionThread() {
		if(mDppService != null) {
			try {
				mDppService.restartConnectionThread();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * ランチャーからの起動を阻止するか否かを設定します。
	 * <p />
	 * 設定値はサービス接続時にサービスへ通知されます。初期値は false です。
	 *
	 * @param isBlock 設定値
	 */
	public void setBlockLauncherStartup(boolean isBlock) {

		// Held only locally; onServiceConnected sends it on the next bind.
		this.mBlockLauncherStartup = isBlock;
	}

	public boolean setClientServerMode(ClientServerMode mode) {
		boolean isSuccess = false;

		if(mDppService != null) {
			try {
				mDppService.setClientServerMode(mode);
				isSuccess = true;
			} catch (RemoteException e) {
				isSuccess = false;
			}
		}

		return isSuccess;
	}

	/**
	 * 自動的にサービスの起動を行うか否かを設定します。
	 * <p/>
	 * デフォルトは true ですが、false に設定した場合、Activity の
	 * resume/pause に連動したサービスの起動・バインド・アンバインドを行いません。
	 *
	 * @param isEnable DPP サービスの自動起動を行う場合は true、サービスの自動起動を行わない場合は false を指定します。
	 */
	public void setEnableAutoStartService(boolean isEnable) {
		mEnableAutoStartService = isEnable;
	}

	/**
	 * バックグランドでの接続の設定状態を変更します。
	 * @param enable バックグランドでの接続を設定する場合は true を、設定を解除する場合は false を指定します。
	 * @return 正常に設定を依頼できた場合は true を、それ以外は false を返します。
	 */
	public boolean setEnableBackgroundConnection(boolean enable) {
		boolean isSuccess = false;

		if(mDppService != null) {
			try {
				mDppService.setEnableBackgroundConnection(enable);
				isSuccess = true;
			} catch (RemoteException e) {
				isSuccess = false;
			}
		}

		return isSuccess;
	}

	/**
	 * Errors are printed and not returned, unlike setClientServerMode, so the caller cannot tell
	 * whether the value reached the service.
	 */
	public void setIsCompatibilityErrorOccured(boolean isOccured) {
		if(mDppService != null) {
			try {
				mDppService.setIsCompatiblityVersionErrorOccurred(isOccured);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	public boolean setUsingNaviForVoiceInteraction(boolean isUse) {
		boolean isSuccess = false;

		if(mDppService != null) {
			try {
				mDppService.setUsingNaviForVoiceInteraction(isUse);
				isSuccess = true;
			} catch (RemoteException e) {
				isSuccess = false;
			}
		}

		return isSuccess;
	}

	/**
	 * 音声合成の初期化エラーをサービスへ通知します。
	 */
	public void setVoiceSynthesisInitError() {
		if(mDppService != null) {
			try {
				mDppService.errorInitVoiceSynthesis();
			} catch (RemoteException e) {
				Log.e("WelleZa", e.getMessage(), e);
			}
		}
	}

	/**
	 * 接続スレッドの停止をサービスへ依頼します。
	 * @param isForce サービスへそのまま渡される指定値
	 */
	public void stopConnectionThread(boolean isForce) {
		if(mDppService != null) {
			try {
				mDppService.stopConnectionThread(isForce);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * A no-op when unbound.
	 */
	public void stopServiceAll() {
		if(mDppService != null) {
			try {
				mDppService.stopServiceAll();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	public void switchConnectionSequencePattern() {
		if(mDppService != null) {
			try {
				mDppService.switchConnectionSequencePattern();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Removes only the first occurrence, so a listener registered twice must be removed twice.
	 */
	public void unregisterDppManagerListener(IDppManagerListener listener) {
		mDppManagerListeners.remove(listener);
	}

	/**
	 * アプリ情報を保持し、サービスに接続済みであればサービスへ通知します。
	 * @param appInfo アプリ情報
	 */
	public void updateAppInfo(DppAppInfo appInfo) {
		// Cached before the remote call, so even when the call fails or no service is bound, the
		// next onServiceConnected sends this value.
		mAppInfo = appInfo;

		if(mDppService != null) {
			try {
				mDppService.updateAppInfo(appInfo);
			} catch (RemoteException e) {
				Log.e("WelleZa", e.getMessage(), e);
			}
		}
	}

	/**
	 * onConnectionStateChanged などの処理結果を Handler を通して、
	 * UIスレッドに処理を引き渡す為に使用するクラス
	 */
	private static class MyMessage{
		/**
		 * Source of the listener list, views and mDppService used by the shared static handler.
		 */
		DppManager dppManager;
		/**
		 * Untyped slots whose meaning depends on the message code; the handler casts them by that
		 * code.
		 */
		Object arg1;
		Object arg2;
		Object arg3;
		/**
		 * Primitive slots for progress counts and error codes, so these need no boxing.
		 */
		int intArg1;
		int intArg2;

		/**
		 * Used for events with no payload; all argument slots stay null or zero.
		 */
		public static MyMessage obtain(DppManager dppManager) {
			return obtain(dppManager, null, null);
		}

		public static MyMessage obtain(DppManager dppManager, Object arg1) {
			return obtain(dppManager, arg1, null);
		}

		/**
		 * Used for progress updates: arg1 is the listener and the two ints are current and total.
		 */
		public static MyMessage obtain(DppManager dppManager, Object arg1, int intArg1, int intArg2) {
			MyMessage obj = new MyMessage();

			obj.dppManager = dppManager;
			obj.arg1 = arg1;
			obj.intArg1 = intArg1;
			obj.intArg2 = intArg2;

			return obj;
		}

		public static MyMessage obtain(DppManager dppManager, Object arg1, Object arg2) {
			MyMessage obj = new MyMessage();

			obj.dppManager = dppManager;
			obj.arg1 = arg1;
			obj.arg2 = arg2;

			return obj;
		}

		/**
		 * Used for failures: arg1 is the listener, arg2 the TransferErrorCode and intArg1 the
		 * protocol error code.
		 */
		public static MyMessage obtain(DppManager dppManager, Object arg1, Object arg2, int intArg1) {
			MyMessage obj = new MyMessage();

			obj.dppManager = dppManager;
			obj.arg1 = arg1;
			obj.arg2 = arg2;
			obj.intArg1 = intArg1;

			return obj;
		}

		public static MyMessage obtain(DppManager dppManager, Object arg1, Object arg2, Object arg3) {
			MyMessage obj = new MyMessage();

			obj.dppManager = dppManager;
			obj.arg1 = arg1;
			obj.arg2 = arg2;
			obj.arg3 = arg3;

			return obj;
		}
	}

	/**
	 * Receives service events on binder threads; every method except touch only reposts to
	 * sHandler, so listener code never runs on a binder thread.
	 */
	private IDppConnectionListener.Stub mMyDppConnectionListener = new IDppConnectionListener.Stub() {
		// Uptime of the last TOUCH_START, reused as the down time of later move and up events so
		// they form one gesture.
		private long mTouchDownTimeMillis;


		@Override
		public void onConnectionStateChanged(ConnectionState connectionState, ConnectionErrorCode connectionErrorCode) throws RemoteException {
			// The state and error code travel as arg1 and arg2 through the two-Object overload.
			sHandler.obtainMessage(EVENT_CONNECTION_STATE_CHANGED, MyMessage.obtain(me, connectionState, connectionErrorCode)).sendToTarget();
		}

		@Override
		public void onNegotiationStateChanged(NegotiationState negotiationState, int progress, DppNaviInfo dppNaviInfo) throws RemoteException {
			sHandler.obtainMessage(EVENT_NEGOTIATION_STATE_CHANGED, MyMessage.obtain(me, negotiationState, Integer.valueOf(progress), dppNaviInfo)).sendToTarget();
		}

		/**
		 * 接続相手からカスタムコマンドを受信した時に呼び出されます。
		 * <p/>
		 * 受信したコマンドは UIスレッドでリスナーへ通知されます。
		 * @param customCmd 受け取ったカスタムコマンドの内容
		 */
		@Override
		public void onReceiveCustomCommand(DppCustomCmdWrapper customCmd) throws RemoteException {
			sHandler.obtainMessage(EVENT_RECEIVE_CUSTOM_COMMAND, MyMessage.obtain(me, customCmd)).sendToTarget();
		}

		@Override
		public void onReceiveDeleteInformationReq() throws RemoteException {
			sHandler.obtainMessage(EVENT_RECEIVE_DELETE_INFORMATION_REQ, MyMessage.obtain(me)).sendToTarget();
		}

		@Override
		public void onReceiveDrivingStatus(DrivingStatus drivingStatus) throws RemoteException {
			sHandler.obtainMessage(EVENT_RECEIVE_DRIVING_STATUS, MyMessage.obtain(me, drivingStatus)).sendToTarget();
		}

		/**
		 * ランチャー起動要求を受信した場合に呼び出されるコールバックです。
		 * <p/>
		 * UIスレッドでリスナーへ通知されます。
		 */
		@Override
		public void onReceiveLauncherStartupReq() throws RemoteException {
			sHandler.obtainMessage(EVENT_RECEIVE_LAUNCHER_STARTUP_REQ, MyMessage.obtain(me)).sendToTarget();
		}

		@Override
		public void onReceiveKeyEvent(KeyType keyType, KeyState keyState) throws RemoteException {
			sHandler.obtainMessage(EVENT_RECEIVE_KEY_EVENT, MyMessage.obtain(me, keyType, keyState)).sendToTarget();
		}

		/**
		 * 出力制御の通知を受信した時に呼び出されます。
		 * <p/>
		 * 3つの状態を配列にまとめて UIスレッドでリスナーへ通知します。
		 * @param powerState 1つ目の出力状態
		 * @param outputDrawState 2つ目の出力状態
		 * @param outputBGMState 3つ目の出力状態
		 */
		@Override
		public void onReceiveOutputControl(OutputState powerState, OutputState outputDrawState, OutputState outputBGMState) throws RemoteException {
			// Packed into one array so the payload fits the single-argument obtain overload.
			OutputState[] outputStates = new OutputState[] {powerState, outputDrawState, outputBGMState};
			sHandler.obtainMessage(EVENT_RECEIVE_OUTPUT_CONTROL, MyMessage.obtain(me, outputStates)).sendToTarget();
		}

		@Override
		public void onReceiveTouchEvent(DppTouchEvent touchEvent) throws RemoteException {

			// 複数TouchPointのうち、1つ目のTouchPointのみ対応とする。
			// 2つ目以降の情報は無視する。
			try {
				// Uptime is the time base MotionEvent expects; get(0) throws
				// IndexOutOfBoundsException on an empty point list, and only SecurityException is
				// caught here.
				long timeMillis = SystemClock.uptimeMillis();
				int x = touchEvent.getPoints().get(0).x;
				int y = touchEvent.getPoints().get(0).y;
				int motionEvent;

				switch(touchEvent.getPoints().get(0).phase) {
					case TOUCH_START:
						motionEvent = MotionEvent.ACTION_DOWN;
						// Example: a start at uptime 5000 stores 5000, then an update at 5040
						// yields a move event with down time 5000 and event time 5040.
						mTouchDownTimeMillis = timeMillis;
						break;
					case TOUCH_END:
						motionEvent = MotionEvent.ACTION_UP;
						break;
					case TOUCH_UPDATE:
						motionEvent = MotionEvent.ACTION_MOVE;
						break;
					// Any other phase gives -1, which skips both the injection and the listener
					// notification.
					default:
						motionEvent = -1;
						break;
				}

				
				if(motionEvent != -1)  {
					// The last argument is the meta state, passed as 0; x and y are used as window
					// coordinates without scaling.
					MotionEvent event = MotionEvent.obtain(mTouchDownTimeMillis, timeMillis, motionEvent, x, y, 0);
					mInstruentation.sendPointerSync(event);
					// Posted only after the synchronous injection returns, so listeners and
					// markers follow what the activity has already received.
					sHandler.obtainMessage(EVENT_RECEIVE_TOUCH_EVENT, MyMessage.obtain(me, touchEvent)).sendToTarget();
				}
			} catch(SecurityException e) {
				// タッチイベントを注入できなかった場合は、タッチ無効領域を通知する
	    		mDppService.sendTouchDisableArea(DisableTouchAreaCause.UNKNOWN);
			}
		}
	};
}
