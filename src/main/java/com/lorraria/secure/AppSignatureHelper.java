package com.lorraria.secure;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.util.Base64;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * This util class creates short hashes of the package name and signing certificates of the app.
 */
class AppSignatureHelper extends ContextWrapper {
    private static final String HASH_TYPE = "SHA-256";

    // Number of hash bytes kept and number of Base64 characters returned.
    private static final int NUM_HASHED_BYTES = 9;
    /**
     * 9 bytes encode to 12 Base64 characters (9 / 3 * 4); only the first 11 are kept.
     */
    private static final int NUM_BASE64_CHAR = 11;

    public static final String TAG = "AppSignatureHelper";

    AppSignatureHelper(Context context) {
        super(context);
    }

    /**
     * Get the first app signature hash for the current package
     *
     * @return the first signature hash, or null if there is none
     */
    String getAppSignature() {
        ArrayList<String> appCodes = getAppSignatures();
        if (appCodes.size() > 0) {
            return appCodes.get(0);
        }
        return null;
    }

    ArrayList<String> getAppSignatures() {
        ArrayList<String> appCodes = new ArrayList<>();

        try {
            // Get all package signatures for the current package
            String packageName = getPackageName();
            PackageManager packageManager = getPackageManager();
            // Lookup failures for this package end in the NameNotFoundException handler, which
            // returns an empty list.
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            Signature[] signatures = packageInfo.signatures;
            // From API 28 the signing certificate history replaces the signatures array when it
            // can be read.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                try {
                    // Any exception here, including a null signingInfo, leaves the array from
                    // packageInfo.signatures in use.
                    signatures = packageInfo.signingInfo.getSigningCertificateHistory();
                } catch (Exception e) {
                    // Keep the signatures from packageInfo.signatures
                }
            }

            // For each signature create a compatible hash
            if (signatures != null) {
                for (Signature signature : signatures) {
                    // The input is the package name, one space, then the certificate in the
                    // character form toCharsString gives.
                    String hash = hash(packageName, signature.toCharsString());
                    if (hash != null) {
                        appCodes.add(String.format("%s", hash));
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // On failure the list is returned empty, never null.
            Log.e(TAG, "Unable to find package to obtain hash.", e);
        }
        return appCodes;
    }

    /**
     * First five characters of the first hash, or "non" when there is none; hashes always have 11
     * characters, so substring cannot fail.
     */
    String getPiece() {
        String signature = getAppSignature();
        if (signature == null) {
            return "non";
        }
        return signature.substring(0,5);
    }

    String hash(String packageName, String signature) {
        String appInfo = packageName + " " + signature;
        try {
            // SHA-256 and UTF-8 are required on every Java platform, so the null return below is
            // not expected in practice.
            MessageDigest messageDigest = MessageDigest.getInstance(HASH_TYPE);
            messageDigest.update(appInfo.getBytes("UTF-8"));
            byte[] hashSignature = messageDigest.digest();

            // Truncate the hash
            hashSignature = Arrays.copyOfRange(hashSignature, 0, NUM_HASHED_BYTES);
            // Encode into Base64 without padding or line wrap and truncate
            String base64Hash = Base64.encodeToString(hashSignature, Base64.NO_PADDING | Base64.NO_WRAP);
            return base64Hash.substring(0, NUM_BASE64_CHAR);
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            Log.e(TAG, "hash:NoSuchAlgorithm", e);
        }
        return null;
    }
}
