/*
 * Stand-in for the part of Android's package manager that Robolectric 4.18.1 leaves out:
 * PackageManager.hasSigningCertificate(packageName, certificate, CERT_INPUT_SHA256), answered as
 * Android answers it, from the SHA-256 digest of the installed package's signing certificate.
 * An unknown package, or one whose certificate has another digest, gets false. Tests that run a
 * caller check (DataContentProvider's whitelist) name it in @Config(shadows = ...).
 */
package com.zennolor.asc.cse.lch.dppservice;

import android.app.ApplicationPackageManager;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplicationPackageManager;

import java.security.MessageDigest;
import java.util.Arrays;

@Implements(value = ApplicationPackageManager.class, isInAndroidSdk = false)
public class SigningCertificateShadow extends ShadowApplicationPackageManager {

	@Implementation
	protected boolean hasSigningCertificate(String packageName, byte[] certificate, int type) throws Exception {
		// Only SHA-256 input gets an answer here; Android also accepts CERT_INPUT_RAW_X509 and
		// compares the raw certificate bytes.
		if (packageName == null || type != PackageManager.CERT_INPUT_SHA256) {
			return false;
		}
		PackageInfo info;
		try {
			info = RuntimeEnvironment.getApplication().getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
		if (info.signatures != null) {
			for (Signature signature : info.signatures) {
				if (Arrays.equals(certificate, MessageDigest.getInstance("SHA-256").digest(signature.toByteArray()))) {
					return true;
				}
			}
		}
		return false;
	}
}
