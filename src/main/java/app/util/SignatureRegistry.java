package app.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.HashMap;
import java.util.Map;

/**
 * Registry for package signatures
 */
public class SignatureRegistry {
    /**
     * Maps a package name to a 64-character uppercase hex SHA-256 hash. Registering the same
     * package again replaces its hash.
     */
    private Map<String, String> packageSignatures;

    public SignatureRegistry() {
        packageSignatures = new HashMap<>();
    }

    /**
     * Register signature for package
     *
     * @param packageName   Package name
     * @param signatureHash Signature hash, String representation
     * @return Added
     */
    public boolean register(final String packageName, final String signatureHash) {
        boolean result = false;

        if (packageName == null) {
            return result;
        }

        if (signatureHash == null) {
            return result;
        }

        String signature = signatureHash.replaceAll(" ", "");

        // 64 hex characters is the length of a 32-byte SHA-256 digest. The check runs after spaces
        // are stripped.
        if (signature.length() != 64) {
            return result;
        }

        signature = signature.toUpperCase();
        // Any character left after removing hex digits is not hex, so the hash is rejected.
        if (signature.replaceAll("[0-9A-F]+", "").length() != 0) {
            return result;
        }

        packageSignatures.put(packageName, signature);
        result = true;
        return result;
    }

    /**
     * Query whether specified package matches registered signature
     *
     * @param context     Application context
     * @param packageName Package name
     * @return Query result
     */
    public boolean isSignedBy(final Context context, final String packageName) {
        final String targetSignature = packageSignatures.get(packageName);

        // On API 28 and later the platform compares the certificate digest. Older versions hash
        // the single signer here, and an unregistered package then returns false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return context.getPackageManager().hasSigningCertificate(
                    packageName,
                    HexConverter.toByteArray(targetSignature),
                    PackageManager.CERT_INPUT_SHA256
            );
        }

        return SignatureChecker.matchesSignature(
                context,
                packageName,
                targetSignature
        );
    }
}
