/*
 * Runs a device integrity check and reports one verdict through a callback. startCheck either
 * requests a SafetyNet attestation or goes straight to the harmful-apps scan. The attestation path
 * checks the payload, verifies the signed result through DeviceVerifier, and then runs the scan.
 * Every finding is appended as a SafetyLevel to the shared levels list. When the harmful-apps task
 * completes, reportResult sends the entry with the lowest level value.
 */
package com.lorraria.safety;

import android.content.Context;
import android.os.Build;
import android.util.Base64;

import androidx.annotation.NonNull;

import com.lorraria.safety.attestation.AttestationResult;
import com.lorraria.safety.attestation.DeviceVerifier;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.safetynet.HarmfulAppsData;
import com.google.android.gms.safetynet.SafetyNet;
import com.google.android.gms.safetynet.SafetyNetApi;
import com.google.android.gms.tasks.OnCanceledListener;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class SafetyChecker {

    private Context context;
    private String apiKey;

    /**
     * Longest allowed gap between sending the attestation request and the payload timestamp: 1000
     * * 60 * 2 = 120000 ms.
     */
    private int maxAgeMs = 1000 * 60 * 2;//120초

    /**
     * Findings collected during a check. The constructor seeds it with a SAFE entry, so
     * reportResult always has an element to pick. It is never cleared, so a second startCheck on
     * the same instance keeps the earlier findings.
     */
    private List<SafetyLevel> levels = new ArrayList<>();

    private ResultCallback callback;

    public SafetyChecker(Context context, String apiKey, ResultCallback callback) {
        this.context = context;
        this.apiKey = apiKey;
        this.callback = callback;

        levels.add(new SafetyLevel());

    }

    /**
     * This is the last step on every path started by startCheck. Its completion listener is what
     * calls reportResult.
     */
    private void checkHarmfulApps() {

        SafetyNet.getClient(context).listHarmfulApps()
                .addOnSuccessListener(new OnSuccessListener<SafetyNetApi.HarmfulAppsResponse>() {

                    // After initiating the call, use an OnCompleteListener to
                    // check for success or failure.
                    @Override
                    public void onSuccess(SafetyNetApi.HarmfulAppsResponse response) {

                    }

                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {

                    }
                })
                .addOnCanceledListener(new OnCanceledListener() {
                    @Override
                    public void onCanceled() {

                    }
                })
                .addOnCompleteListener(new OnCompleteListener<SafetyNetApi.HarmfulAppsResponse>() {

                    // Reports whether or not the task succeeded, so a SafetyNet error still yields
                    // a verdict, just without a harmful-apps finding.
                    @Override
                    public void onComplete(@NonNull Task<SafetyNetApi.HarmfulAppsResponse> task) {
                        if (task.isSuccessful()) {
                            SafetyNetApi.HarmfulAppsResponse result = task.getResult();
                            List<HarmfulAppsData> appList = result.getHarmfulAppsList();
                            String description = "";
                            if (!appList.isEmpty()) {
                                // Only one finding is added however many apps are listed. If apps
                                // a and b are listed, description ends as b and the label is
                                // "safetynet_harmfulapps b".
                                for (HarmfulAppsData harmfulApp : appList) {
                                    description = harmfulApp.apkPackageName;
                                }
                                levels.add(new SafetyLevel("safetynet_harmfulapps " + description, SafetyLevel.BAN_PURCHASE));
                            }
                            reportResult();
                        } else {
                            // An error occurred while communicating with SafetyNet.
                            reportResult();
                        }
                    }
                });
    }


    /**
     * Sorts findings by ascending level value and passes the first to the callback. For example,
     * SAFE (5), BAN_CONTACT (4) and BAN_PURCHASE (3) sort to 3, 4, 5, so BAN_PURCHASE is reported.
     * Any exception, including one thrown by the callback, is printed and swallowed.
     */
    private void reportResult() {

        try {
            Collections.sort(levels);
            callback.onResult(levels.get(0));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Requests an attestation and compares its payload against values computed locally before the
     * request. A successful request continues into verifyJws, while a failed request goes straight
     * to checkHarmfulApps.
     */
    private void attestDevice() {

        // The nonce is 24 random bytes followed by this text and the current time, so each request
        // carries a fresh value to match against the payload nonce.
        final byte[] nonce = SafetyUtils.makeNonce("qualelin nonceData " + System.currentTimeMillis());
        final String applicationPackage = context.getPackageName();
        final List<String> certificates = SafetyUtils.getSignatureDigests(context, applicationPackage);
        final String apkDigest = SafetyUtils.getApkDigest(context);

        Task<SafetyNetApi.AttestationResponse> task = SafetyNet.getClient(context).attest(nonce, apiKey);
        // Taken after attest is called, this is the baseline for the timestamp age check.
        final long reqTime = System.currentTimeMillis();

        task.addOnSuccessListener(
                new OnSuccessListener<SafetyNetApi.AttestationResponse>() {
                    @Override
                    public void onSuccess(SafetyNetApi.AttestationResponse response) {

                        final String jwsResult = response.getJwsResult();
                        AttestationResult res = SafetyUtils.parseJwsPayload(jwsResult);
                        if (res == null) {
                            levels.add(new SafetyLevel("safetynet_jws_null", SafetyLevel.BAN_PURCHASE));
                        }

                        try {

                            // Flags a payload timestamp more than 120000 ms after reqTime. With
                            // reqTime 1000 and timestamp 130000, the gap is 129000 > 120000, so a
                            // finding is added. A timestamp before reqTime gives a negative gap
                            // and never triggers.
                            if (res.getTimestampMs() - reqTime > maxAgeMs) {
                                levels.add(new SafetyLevel("safetynet_timestamp_exceeded", SafetyLevel.BAN_CONTACT));
                            }

                            final String buildTags = Build.TAGS;
                            if (buildTags != null && buildTags.contains("test-keys")) {
                                levels.add(new SafetyLevel("safetynet_test_keys", SafetyLevel.BAN_CONTACT));
                            }

                            // The payload holds the nonce Base64-encoded, so the raw bytes are
                            // encoded without line breaks before comparing.
                            if (!Base64.encodeToString(nonce, Base64.NO_WRAP).trim().equals(res.getNonce())) {
                                levels.add(new SafetyLevel("safetynet_nonce", SafetyLevel.BAN_CONTACT));
                            }

                            if (!applicationPackage.equalsIgnoreCase(res.getApkPackageName())) {
                                levels.add(new SafetyLevel("safetynet_corrupted_package", SafetyLevel.BAN_CONTACT));
                            }

                            // Compares the lists element by element in order. The same digests in
                            // a different order, or a different count, count as a mismatch.
                            if (!Arrays.equals(certificates.toArray(), res.getApkCertificateDigestSha256())) {
                                levels.add(new SafetyLevel("safetynet_apkcertificate", SafetyLevel.BAN_CONTACT));
                            }

                            if (!apkDigest.equals(res.getApkDigestSha256())) {
                                levels.add(new SafetyLevel("safetynet_apkdigest", SafetyLevel.BAN_CONTACT));
                            }

                            // Basic integrity and CTS profile match are SafetyNet's own device
                            // verdicts.
                            if (!res.isBasicIntegrity()) {
                                levels.add(new SafetyLevel("safetynet_basicintegrity", SafetyLevel.BAN_CONTACT));
                            }

                            if (!res.isCtsProfileMatch()) {
                                levels.add(new SafetyLevel("safetynet_ctsprofile", SafetyLevel.BAN_CONTACT));
                            }

                            verifyJws(jwsResult);

                        } catch (Exception e) {
                            // Any exception from the checks above becomes a BAN_PURCHASE finding
                            // and skips verifyJws. The harmful-apps scan still runs, so a verdict
                            // is still reported.
                            e.printStackTrace();
                            levels.add(new SafetyLevel("safetynet_result_parse_error", SafetyLevel.BAN_PURCHASE));
                            checkHarmfulApps();
                        }
                    }
                })
                .addOnFailureListener(
                        new OnFailureListener() {
                            @Override
                            public void onFailure(@NonNull Exception e) {

                                if (e instanceof ApiException) {
                                    ApiException apiException = (ApiException) e;

                                    // Canceled, not-connected, internal and network errors add no
                                    // finding. Any other status code adds BAN_CONTACT.
                                    if (apiException.getStatusCode() != CommonStatusCodes.CANCELED
                                            && apiException.getStatusCode() != CommonStatusCodes.API_NOT_CONNECTED
                                            && apiException.getStatusCode() != CommonStatusCodes.INTERNAL_ERROR
                                            && apiException.getStatusCode() != CommonStatusCodes.NETWORK_ERROR) {
                                        levels.add(new SafetyLevel("safetynet_result_fail", SafetyLevel.BAN_CONTACT));
                                    }

                                } else {
                                    levels.add(new SafetyLevel("safetynet_result_fail_unknown", SafetyLevel.BAN_CONTACT));
                                }
                                // Both failure branches continue to the harmful-apps scan, which
                                // produces the report.
                                checkHarmfulApps();
                            }
                        });

    }


    /**
     * Passes the raw JWS string and API key to DeviceVerifier. An error and an invalid result add
     * the same finding, and both continue to checkHarmfulApps.
     */
    private void verifyJws(final String result) {

        DeviceVerifier verifier = new DeviceVerifier(apiKey, result);
        verifier.verify(new DeviceVerifier.VerifyCallback() {
            @Override
            public void onError(String error) {
                levels.add(new SafetyLevel("safetynet_verify_device_fail", SafetyLevel.BAN_CONTACT));
                checkHarmfulApps();
            }

            @Override
            public void onResult(boolean valid) {
                if (!valid) {
                    levels.add(new SafetyLevel("safetynet_verify_device_fail", SafetyLevel.BAN_CONTACT));
                }
                checkHarmfulApps();
            }
        });

    }

    /**
     * With checkRange true, runs attestation and then the harmful-apps scan; with false, runs only
     * the scan. The result arrives asynchronously through the callback.
     */
    public void startCheck(boolean checkRange) {

        // Any status other than SUCCESS adds BAN_PURCHASE but does not stop the SafetyNet calls
        // that follow.
        if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) != ConnectionResult.SUCCESS) {
            levels.add(new SafetyLevel("play_service_not_enable", SafetyLevel.BAN_PURCHASE));
        }

        if (checkRange) {
            attestDevice();
        } else {
            checkHarmfulApps();
        }

    }

    public interface ResultCallback {
        void onResult(SafetyLevel level);
    }

}
