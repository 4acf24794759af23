/*
 * Stand-in for Android installing the service app (package com.zennolor.asc.cse.lch.dppservice)
 * under Robolectric: its package record (version, exported services, granted permissions) goes
 * into the package manager, and the app's intents for each service are bound to a stand-in binder.
 * installVoice adds the voice interaction and voice synthesis stand-ins beside BtService.
 */
package com.zennolor.asc.cse.lch.dppservice;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ServiceInfo;
import android.os.IBinder;

import com.zennolor.asc.cse.lch.welleza.WelleZaConstants;

import app.util.PermissionChecker;

public class ServiceAppHost {

	public static final String PACKAGE_NAME = WelleZaConstants.SERVICE_PACKAGE_NAME;
	/** WelleZaFunction.isServiceVersion wants 18 or more, isServiceExported more than 24 */
	public static final int VERSION_CODE = 25;
	public static final String VERSION_NAME = "2.0.0";

	private final Application application;
	private final ApplicationInfo applicationInfo = new ApplicationInfo();

	/** Installs the service app, with the permissions DppManager checks from API 34 granted. */
	public ServiceAppHost(Application application) {
		this.application = application;
		applicationInfo.packageName = PACKAGE_NAME;
		PackageInfo packageInfo = new PackageInfo();
		packageInfo.packageName = PACKAGE_NAME;
		packageInfo.versionCode = VERSION_CODE;
		packageInfo.setLongVersionCode(VERSION_CODE);
		// DrivePassBaseActivity asks for the judged function versions only past versionName 1.0.2
		packageInfo.versionName = VERSION_NAME;
		packageInfo.applicationInfo = applicationInfo;
		packageInfo.requestedPermissions = PermissionChecker.BLUETOOTH_AUDIO_NOTIFY_PERMISSIONS;
		packageInfo.requestedPermissionsFlags = new int[packageInfo.requestedPermissions.length];
		for (int i = 0; i < packageInfo.requestedPermissionsFlags.length; i++) {
			packageInfo.requestedPermissionsFlags[i] = PackageInfo.REQUESTED_PERMISSION_GRANTED;
		}
		shadowOf(application.getPackageManager()).installPackage(packageInfo);
	}

	/**
	 * Installs the service app with the BtService stand-in only and returns it. The voice services
	 * are declared unbindable, so binding them fails as for a service the package lacks.
	 */
	public static BtServiceStandIn installWithBtService(Application application) {
		BtServiceStandIn btService = new BtServiceStandIn();
		new ServiceAppHost(application).addService(WelleZaConstants.SERVICE_CLASS_NAME, btService);
		shadowOf(application).declareComponentUnbindable(new ComponentName(PACKAGE_NAME, WelleZaConstants.VI_SERVICE_CLASS_NAME));
		shadowOf(application).declareComponentUnbindable(new ComponentName(PACKAGE_NAME, WelleZaConstants.VS_SERVICE_CLASS_NAME));
		return btService;
	}

	/** The stand-ins installVoice put in place. */
	public BtServiceStandIn btService;
	public VoiceInteractionServiceStandIn voiceInteraction;
	public VoiceSynthesisServiceStandIn voiceSynthesis;

	/** Installs the service app with all three stand-ins: BtService and the two voice services. */
	public static ServiceAppHost installVoice(Application application) {
		ServiceAppHost host = new ServiceAppHost(application);
		host.btService = new BtServiceStandIn();
		host.voiceInteraction = new VoiceInteractionServiceStandIn();
		host.voiceSynthesis = new VoiceSynthesisServiceStandIn();
		host.addService(WelleZaConstants.SERVICE_CLASS_NAME, host.btService)
				.addService(WelleZaConstants.VI_SERVICE_CLASS_NAME, host.voiceInteraction)
				.addService(WelleZaConstants.VS_SERVICE_CLASS_NAME, host.voiceSynthesis);
		return host;
	}

	/** Declares className as an exported service of the app and binds intents naming it to binder. */
	public ServiceAppHost addService(String className, IBinder binder) {
		ServiceInfo serviceInfo = new ServiceInfo();
		serviceInfo.packageName = PACKAGE_NAME;
		serviceInfo.name = className;
		serviceInfo.exported = true;
		serviceInfo.applicationInfo = applicationInfo;
		shadowOf(application.getPackageManager()).addOrUpdateService(serviceInfo);

		Intent intent = new Intent().setClassName(PACKAGE_NAME, className);
		shadowOf(application).setComponentNameAndServiceForBindServiceForIntent(
				intent, new ComponentName(PACKAGE_NAME, className), binder);
		return this;
	}
}
