/*
 * Computes the local values that SafetyChecker compares against an attestation payload: SHA-256
 * digests of the signing certificates and of the APK file, a random nonce, and the decoded JWS
 * payload. Digests are Base64-encoded without line breaks.
 */
package com.lorraria.safety;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;

import androidx.annotation.Nullable;

import com.lorraria.safety.attestation.AttestationResult;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

public class SafetyUtils {


    /**
     * Returns one Base64 SHA-256 digest per signing certificate, in the order PackageManager lists
     * them. An unknown package yields an empty list.
     */
    public static List<String> getSignatureDigests(Context context, String packageName) {

        List<String> fingerprints = new ArrayList<>();
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo = null;
        try {
            packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return fingerprints;
        }

        for (Signature signature : packageInfo.signatures) {
            try {
                MessageDigest md = MessageDigest.getInstance("SHA-256");
                byte[] digest = md.digest(signature.toByteArray());
                String base64 = Base64.encodeToString(digest, Base64.NO_WRAP);
                fingerprints.add(base64);
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
        }

        return fingerprints;
    }

    public static String getApkDigest(Context context) {

        return Base64.encodeToString(readApkDigest(context), Base64.NO_WRAP);
    }


    /**
     * Hashes the installed APK file found at the package code path. Any error is printed and null
     * is returned.
     */
    private static byte[] readApkDigest(Context context) {
        String packagePath = context.getPackageCodePath();
        try {
            InputStream fis = new FileInputStream(packagePath);
            return computeDigest(fis, "SHA-256");
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * Reads the stream to its end in 2048-byte chunks, so DigestInputStream feeds every byte to
     * the digest. The input is closed even if reading throws.
     */
    public static byte[] computeDigest(InputStream in, String hashType) throws Throwable {
        MessageDigest md = MessageDigest.getInstance(hashType);
        try {
            DigestInputStream dis = new DigestInputStream(in, md);
            byte[] bytes = new byte[2048];
            while (dis.read(bytes) != -1) {
                // reading through the stream feeds the digest
            }
            dis.close();
        } finally {
            in.close();
        }
        return md.digest();
    }


    /**
     * The result is 24 SecureRandom bytes followed by nonceData in the platform default charset.
     * For a ten-character ASCII string that is 24 + 10 = 34 bytes. Null is returned only if
     * writing fails.
     */
    public static byte[] makeNonce(String nonceData) {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        byte[] bytes = new byte[24];
        SecureRandom secureRandom = new SecureRandom();
        secureRandom.nextBytes(bytes);
        try {
            outputStream.write(bytes);
            outputStream.write(nonceData.getBytes());
        } catch (IOException e) {
            return null;
        }
        return outputStream.toByteArray();
    }

    @Nullable
    public static AttestationResult parseJwsPayload(String jwsResult) {
        // The JWS result returned by the SafetyNet is a simple string containing
        // three base64url-encoded parts, separated by dots. Only the second
        // part, which represents the payload, is used here.
        if (jwsResult == null) {
            return null;
        }

        final String[] jwtParts = jwsResult.split("\\.");

        // Any other number of parts, such as a value without dots, returns null. Otherwise the
        // middle part is Base64-decoded to text and parsed by AttestationResult.
        if (jwtParts.length == 3) {

            return AttestationResult.parse(new String(Base64.decode(jwtParts[1], Base64.DEFAULT)));

        }
        return null;
    }


}
