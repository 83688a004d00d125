/*
 * Gathers integrity data about the running app: SHA-256 digests of its signing certificates and
 * APK file, a SHA-1 colon-hex fingerprint of the first certificate, SHA-256 hashes, a random nonce
 * with an appended payload, and decoding of the middle part of a dot-separated token into
 * SafetyNetResponse. Every method is static. Most failures are logged and become null or an empty
 * list, while getDigest declares Throwable and leaves handling to its caller.
 */
package com.qualelin.common.safetynet;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Base64;

import com.qualelin.common.log.Log;
import com.qualelin.common.log.LogTag;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.CRC32;
import java.util.zip.CheckedInputStream;

public class SafetyNetUtils {
    private static LogTag TAG = new LogTag(SafetyNetUtils.class.getName(), SafetyNetUtils.class.getSimpleName(), Thread.currentThread());

    public static final int BUFFER_SIZE = 2 * 1024;

    /**
     * Turns each byte into two upper-case hex digits joined by colons, so {0x0A, 0xFF} becomes
     * "0A:FF" and an empty array gives an empty string.
     */
    private static String byte2HexFormatted(byte[] arr) {
        StringBuilder str = new StringBuilder(arr.length * 2);
        for (int i = 0; i < arr.length; i++) {
            String h = Integer.toHexString(arr[i]);
            int l = h.length();
            if (l == 1) h = "0" + h;
            // Integer.toHexString sign-extends negative bytes, so -85 yields "ffffffab" and
            // keeping the last two characters leaves "ab". A single digit such as "5" is padded to
            // "05" on the line above.
            if (l > 2) h = h.substring(l - 2, l);
            str.append(h.toUpperCase());
            if (i < (arr.length - 1)) str.append(':');
        }
        return str.toString();
    }

    /**
     * Returns one Base64 (no line wrap) SHA-256 digest per signature reported for pkgName, in the
     * reported order; an unknown package yields an empty list.
     */
    public static List<String> calcApkCertificateDigests(Context context, String pkgName) {
        List<String> digestList = new ArrayList<>();
        PackageManager packageManager = context.getPackageManager();

        PackageInfo packageInfo;

        try {
            packageInfo = packageManager.getPackageInfo(pkgName, PackageManager.GET_SIGNATURES);
        } catch (PackageManager.NameNotFoundException e) {
            Log.printStackTrace(e);

            return digestList;
        }

        //noinspection ConstantConditions
        for (Signature signature : packageInfo.signatures) {
            MessageDigest msgDigest;

            try {
                // A fresh digest per signature keeps hash state from carrying over between
                // certificates; if SHA-256 is unavailable, that signature is skipped.
                msgDigest = MessageDigest.getInstance("SHA-256");

                msgDigest.update(signature.toByteArray());
                final byte[] rawCert = msgDigest.digest();

                digestList.add(Base64.encodeToString(rawCert, Base64.NO_WRAP));
            } catch (NoSuchAlgorithmException e) {
                Log.printStackTrace(e);
            }
        }
        return digestList;
    }

    /**
     * Digests this app's own APK file at getPackageCodePath and encodes the result as Base64
     * without line breaks.
     */
    public static String calcApkDigest(Context context) {
        return Base64.encodeToString(getApkFileDigest(context), Base64.NO_WRAP);
    }

    /**
     * Runs the whole APK file through CRC32 and returns its 32-bit value as a long.
     */
    private static long getApkFileChecksum(Context context) {
        String apkPath = null;

        apkPath = context.getPackageCodePath();


        Long result = null;
        try {
            FileInputStream fis = new FileInputStream(new File(apkPath));
            CRC32 crc = new CRC32();
            CheckedInputStream checksum = new CheckedInputStream(fis, crc);
            byte[] buf = new byte[80];
            // Reading the whole stream feeds every byte into the CRC.
            while (checksum.read(buf) >= 0) {
            }

            result = crc.getValue();
        } catch (Exception e) {
            Log.printStackTrace(e);
        }
        return result;
    }

    /**
     * Opens the APK and hands the stream to getDigest, which closes it; any failure is printed and
     * leaves the result null.
     */
    private static byte[] getApkFileDigest(Context context) {
        String apkPath = null;

        apkPath = context.getPackageCodePath();

        byte[] digest = null;

        try {
            FileInputStream fis = new FileInputStream(apkPath);

            digest = getDigest(fis, "SHA-256");
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return digest;
    }

    /**
     * Reads to the end in BUFFER_SIZE chunks so every byte passes through the digest, then closes
     * the stream and returns the digest; an unknown algorithm name throws before any reading.
     */
    public static byte[] getDigest(InputStream is, String algorithm) throws Throwable {
        MessageDigest md = MessageDigest.getInstance(algorithm);

        try {
            DigestInputStream digestInputStream = new DigestInputStream(is, md);
            byte[] buffer = new byte[BUFFER_SIZE];
            while (digestInputStream.read(buffer) != -1) ;
            digestInputStream.close();
        } finally {
            is.close();
        }
        return md.digest();
    }

    /**
     * Produces 24 fresh SecureRandom bytes followed by str in the platform default charset, so
     * "abc" gives a 27-byte array with a new random prefix on each call.
     */
    public static byte[] getRequestNonce(String str) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();

        byte[] nonce = new byte[24];
        new SecureRandom().nextBytes(nonce);
        try {
            bytes.write(nonce);
            bytes.write(str.getBytes());
        } catch (IOException e) {
            return null;
        }
        return bytes.toByteArray();
    }

    /**
     * Takes only the first signature, parses it as an X.509 certificate and returns its encoded
     * bytes; no signatures or a parse error give null.
     */
    private static byte[] getSigningKeyCertificate(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_SIGNATURES);
            Signature[] signatures = packageInfo.signatures;
            if (signatures == null || signatures.length < 1) {
                return null;
            }
            // Certificate is DER encoded and can be read using X509Certificate.
            byte[] derEncodedCertificate = signatures[0].toByteArray();
            ByteArrayInputStream inputStream = new ByteArrayInputStream(derEncodedCertificate);
            CertificateFactory certificateFactory = CertificateFactory.getInstance("X509");
            X509Certificate x509Certificate = (X509Certificate) certificateFactory.generateCertificate(inputStream);
            return x509Certificate.getEncoded();
        } catch (Exception e) {
            Log.w(TAG, e.toString());
        }
        return null;
    }

    /**
     * Returns the SHA-1 fingerprint of this app's signing certificate, or null on failure.
     */
    public static String getSigningKeyFingerprint(Context context) {
        try {
            byte[] certificate = getSigningKeyCertificate(context);
            // A null certificate makes digest throw, and the catch turns that into a null return;
            // otherwise the 20-byte SHA-1 becomes 20 colon-separated hex pairs.
            byte[] shaBytes = MessageDigest.getInstance("SHA1").digest(certificate);
            return byte2HexFormatted(shaBytes);
        } catch (Exception e) {
            // If there is an error generating the fingerprint.
            Log.w(TAG, e.toString());
        }
        return null;
    }


    /**
     * Null or empty strings return null; otherwise the UTF-8 bytes go to hash(byte[]) for a
     * 32-byte SHA-256.
     */
    public static byte[] hash(String s) {
        if (TextUtils.isEmpty(s) || s.length() == 0) return null;
        try {
            return hash(s.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            Log.e(TAG, "problem hashing \"" + s + "\" " + e.getMessage(), e);
        }
        return null;
    }

    /**
     * Digests the whole array with SHA-256; a null array only logs a warning and returns null.
     */
    public static byte[] hash(byte[] b) {
        if (b != null) {
            try {
                final MessageDigest md = MessageDigest.getInstance("SHA-256");
                final int nRead = b.length;
                md.update(b, 0, nRead);
                return md.digest();
            } catch (NoSuchAlgorithmException e) {
                Log.e(TAG, "problem hashing \"" + b + "\" " + e.getMessage(), e);
            }
        } else {
            Log.w(TAG, "hash called with null input byte[]");
        }
        return null;
    }

    @Nullable
    public static SafetyNetResponse parseJsonWebSignature(String jws){
        if (jws == null) {
            return null;
        }
        // Parse the result string.
        String[] parts = jws.split("\\.");
        int BODY_INDEX = 1;
        // Only a three-part string is decoded: the middle part is Base64-decoded, made into a
        // String in the default charset and passed to SafetyNetResponse.parse.
        if (parts.length == 3) {
            // The result is a JSON Web Signature.
            return SafetyNetResponse.parse(new String(Base64.decode(parts[BODY_INDEX], Base64.DEFAULT)));
        }

        return null;
    }
}
