/*
 * Turns the running package's signing certificates into short hashes. getSignatures picks the
 * certificate array that fits the platform level. It hashes each certificate together with the
 * package name through hashSignature and collects the results. getSignature returns the first
 * hash, or a fixed fallback string when there is none. The class wraps a Context only to reach the
 * package name and the package manager, so it needs a valid context before any call.
 */
package app.lib.config;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.os.Build;
import android.util.Base64;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Computes 11-character hashes of the current package name combined with its signing certificates.
 */
class AppSignatureHelper extends ContextWrapper {

    AppSignatureHelper(Context context) {
        super(context);
    }

    /**
     * Returns the first signature hash of the current package, or "invalidsig" if there is none.
     * */
    String getSignature() {

        List<String> appSignatures = getSignatures();

        Log.d("AppSignatureHelper", String.format("getSignature: %s", appSignatures));

        // getSignatures can return null or an empty list, and both cases fall through to the
        // fallback string.
        if (appSignatures != null && appSignatures.size() > 0)
            return appSignatures.get(0);
        else
            return "invalidsig";
    }

    /**
     * Returns the hashes of all the signatures that the current package holds,
     * or null if the package info holds no signatures.
     * */
    List<String> getSignatures() {

        // This list stays empty and is still returned when the package lookup throws, so callers
        // get an empty list rather than null in that case.
        ArrayList<String> appCodes = new ArrayList<>();

        try {

            String packageName = getPackageName();
            PackageManager packageManager = getPackageManager();
            Signature[] signatures;

            // From API 28 the signing data comes from SigningInfo; older levels read the
            // signatures array requested with GET_SIGNATURES.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {

                PackageInfo packageInfo =
                        packageManager
                                .getPackageInfo(
                                        packageName,
                                        PackageManager.GET_SIGNING_CERTIFICATES);

                SigningInfo signingInfo;

                if(packageInfo == null)
                    return null;
                else if ((signingInfo = packageInfo.signingInfo) == null)
                    return null;
                else if (signingInfo.hasMultipleSigners())
                    signatures = packageInfo.signingInfo.getApkContentsSigners();
                else
                    signatures = packageInfo.signingInfo.getSigningCertificateHistory();
            }
            else {
                PackageInfo packageInfo =
                        packageManager.getPackageInfo(
                                packageName,
                                PackageManager.GET_SIGNATURES
                        );

                // Any missing piece of the older signature data returns null instead of an empty
                // list.
                if(packageInfo == null)
                    return  null;
                else if (packageInfo.signatures == null)
                    return null;
                else if (packageInfo.signatures.length == 0)
                    return null;
                else if (packageInfo.signatures[0] == null)
                    return null;

                signatures = packageInfo.signatures;
            }

            if(signatures != null){
                for(Signature signature : signatures){

                    String hash =
                            this.hashSignature(
                                    packageName,
                                    signature.toCharsString());

                    // A failed hash (null) is skipped, so the result can be shorter than the
                    // certificate array.
                    if(hash != null)
                        appCodes.add(String.format("%s", hash));
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // Unable to find package to obtain hash.
        }

        return appCodes;
    }

    /**
     * Hashes "<package> <certificate chars>" with SHA-256 over its UTF-8 bytes and keeps the first
     * 9 of the 32 digest bytes. Nine bytes are 72 bits, which Base64 encodes into exactly 12
     * characters with no padding; only the first 11 are returned. The method returns null if
     * SHA-256 or UTF-8 is unavailable.
     */
    String hashSignature(String packageName, String signature) {

        String appInfo = packageName + " " + signature;

        //get hash using 'SHA-256' algorithm
        try {

            MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
            messageDigest.update(appInfo.getBytes("UTF-8"));

            byte[] digest = messageDigest.digest();

            //truncated into nine bytes
            byte[] substring = Arrays.copyOfRange(digest, 0, 9);

            //base64 encode the value and ensure the resultant is only the first 11 characters in length
            String base64Hash =
                    Base64.encodeToString(
                            substring,
                            Base64.NO_PADDING | Base64.NO_WRAP)
                            .substring(0, 11);

            return base64Hash;

        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e){
            return null;
        }
    }
}
