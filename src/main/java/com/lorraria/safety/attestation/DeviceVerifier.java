/*
 * Posts a signed attestation to the verify endpoint, with the API key appended to the URL, and
 * reports the answer through a callback. Each verify call starts its own thread and its own
 * OkHttpClient. Exactly one of onError and onResult is called, on that worker thread, so UI code
 * must switch threads itself.
 */
package com.lorraria.safety.attestation;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * Asks Google's Android Device Verification service, on a worker thread, whether a SafetyNet
 * attestation (its JWS) carries a valid signature.
 */
public class DeviceVerifier {
    private static final String VERIFY_URL = "https://www.googleapis.com/androidcheck/v1/attestations/verify?key=";

    private final String apiKey;
    private final String signedAttestation;

    public DeviceVerifier(String apiKey, String signedAttestation) {
        this.apiKey = apiKey;
        this.signedAttestation = signedAttestation;
    }

    public void verify(final VerifyCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean valid;
                try {
                    // The body sent is {"signedAttestation": "<jws>"}.
                    String body = new JSONObject().put("signedAttestation", signedAttestation).toString();
                    Request request = new Request.Builder()
                            .url(VERIFY_URL + apiKey)
                            .post(RequestBody.create(MediaType.get("application/json; charset=utf-8"), body))
                            .build();
                    try (Response response = new OkHttpClient().newCall(request).execute()) {
                        if (!response.isSuccessful()) {
                            // A non-2xx reply is reported through onError; for a 403 that is
                            // "java.lang.Exception: HTTP 403".
                            throw new Exception("HTTP " + response.code());
                        }
                        // A reply without the field counts as an invalid signature, not as an
                        // error.
                        valid = new JSONObject(response.body().string()).optBoolean("isValidSignature");
                    }
                } catch (Exception e) {
                    callback.onError(e.toString());
                    return;
                }
                // This runs outside the try, so an exception thrown by onResult is not turned into
                // an onError call.
                callback.onResult(valid);
            }
        }).start();
    }

    public interface VerifyCallback {
        void onError(String error);

        void onResult(boolean valid);
    }
}
