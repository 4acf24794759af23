package app.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Computes and compares SHA-256 hashes of a package's signing certificate as uppercase hex.
 */
public class SignatureChecker {

    private static String toHexString(final byte[] input) {
        if (input == null) {
            return null;
        }
        final StringBuilder stringBuilder = new StringBuilder();
        for (final byte b : input) {
            // Each byte becomes two uppercase hex digits, and negative bytes do too: -1 gives
            // "FF". A 32-byte digest therefore yields 64 characters.
            stringBuilder.append(String.format("%02X", b));
        }
        return stringBuilder.toString();
    }

    private static byte[] sha256(final byte[] input) {
        try {
            final MessageDigest digest = MessageDigest.getInstance("SHA-256");
            return digest.digest(input);
        } catch (NoSuchAlgorithmException ignored) {

        }
        // Returns null if SHA-256 is unavailable, and toHexString passes that null through.
        return null;
    }

    /**
     * Obtains signature hash of given package
     *
     * @param context Application context
     * @param packageName Package name
     * @return Signature hash (SHA-256)
     */
    public static String getSignatureHash(final Context context, final String packageName) {
        if (packageName == null) {
            return null;
        }
        try {
            final PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            final Signature[] packageSignatures = packageInfo.signatures;
            // A package with zero signers or several signers returns null, so it never matches.
            if (packageSignatures.length != 1) {
                return null;
            }

            final Signature signature = packageSignatures[0];
            return SignatureChecker.toHexString(SignatureChecker.sha256(signature.toByteArray()));
        } catch (PackageManager.NameNotFoundException ignored) {
        }

        return null;
    }

    /**
     * Checks whether the signature of given pakcage matches specific signature or not
     *
     * @param context Application context
     * @param packageName Package name
     * @param expectedSignature Signature hash
     * @return Whether signature matches or not
     */
    public static boolean matchesSignature(final Context context, final String packageName, final String expectedSignature) {
        if (expectedSignature == null) {
            return false;
        }

        // Only spaces are removed and case is left as is, so the expected hash must be uppercase
        // to equal the hex built here.
        final String targetSignature = expectedSignature.replaceAll(" ", "");
        return targetSignature.equals(getSignatureHash(context, packageName));
    }
}
