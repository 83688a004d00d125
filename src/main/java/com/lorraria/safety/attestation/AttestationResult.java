/*
 * Turns the JSON payload of an attestation into a read-only object: parse fills every field from
 * its key, and the getters hand the values back unchanged. A missing key does not fail the parse;
 * it leaves an empty string, 0 or false in its place.
 */
package com.lorraria.safety.attestation;

import androidx.annotation.Nullable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The payload of a SafetyNet attestation: the nonce and time of the request, and what the service
 * saw of the calling app and the device.
 */
public class AttestationResult {
    private String nonce;
    private long timestampMs;
    private String apkPackageName;
    private String[] apkCertificateDigestSha256;
    private String apkDigestSha256;
    private boolean ctsProfileMatch;
    private boolean basicIntegrity;

    /**
     * @return the fields of the payload JSON, or null when it doesn't parse
     */
    @Nullable
    public static AttestationResult parse(String json) {
        try {
            JSONObject object = new JSONObject(json);
            AttestationResult result = new AttestationResult();
            result.nonce = object.optString("nonce");
            result.timestampMs = object.optLong("timestampMs");
            result.apkPackageName = object.optString("apkPackageName");
            // An absent or non-array key gives an empty array, so the loop never runs and the null
            // digests is never read; ["a","b"] gives length 2.
            JSONArray digests = object.optJSONArray("apkCertificateDigestSha256");
            result.apkCertificateDigestSha256 = new String[digests == null ? 0 : digests.length()];
            for (int i = 0; i < result.apkCertificateDigestSha256.length; i++) {
                result.apkCertificateDigestSha256[i] = digests.getString(i);
            }
            result.apkDigestSha256 = object.optString("apkDigestSha256");
            result.ctsProfileMatch = object.optBoolean("ctsProfileMatch");
            result.basicIntegrity = object.optBoolean("basicIntegrity");
            return result;
        } catch (JSONException e) {
            // Malformed JSON, or a digest element that getString rejects, ends here, so callers
            // must check for null.
            e.printStackTrace();
            return null;
        }
    }

    public String getNonce() {
        return nonce;
    }

    public long getTimestampMs() {
        return timestampMs;
    }

    public String getApkPackageName() {
        return apkPackageName;
    }

    /**
     * The internal array itself is returned, so a caller that writes into it changes this result.
     */
    public String[] getApkCertificateDigestSha256() {
        return apkCertificateDigestSha256;
    }

    public String getApkDigestSha256() {
        return apkDigestSha256;
    }

    /**
     * This is false both when the service said false and when the key was absent, and the two
     * cases can't be told apart.
     */
    public boolean isCtsProfileMatch() {
        return ctsProfileMatch;
    }

    public boolean isBasicIntegrity() {
        return basicIntegrity;
    }
}
