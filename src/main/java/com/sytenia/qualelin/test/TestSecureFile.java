package com.sytenia.qualelin.test;

import android.os.Bundle;

import com.sytenia.qualelin.BaseActivity;
import com.sytenia.qualelin.R;
import com.sytenia.qualelin.purchase.PurchasedItemManager;

import app.log.AppLog;
import app.security.SecuredFile;

import org.json.JSONObject;

/**
 * Checks that a purchase survives repeated save and load round trips through SecuredFile, under the
 * advertising id that the purchased items are stored with.
 */
public class TestSecureFile extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.test_securefile);
        AppLog.info(logger, "getFilesDir().getAbsolutePath() : " + getFilesDir().getAbsolutePath());

        // Any exception from parsing, saving or loading ends all remaining passes with only a
        // stack trace.
        try {
            String json = "{\n   \"orderId\":\"GPA.3304-5060-1367-54744\",\n   \"productId\":\"remove_ad_type_1000\",\n   \"country\":\"KR\",\n   \"purchaseTime\":1531204845831,\n   \"purchaseItem\":1000\n}";
            AppLog.info(logger, "json : " + json);

            // save and restore the purchase repeatedly until a restored order id differs
            for(int index=0; index < 10000; index ++) {
                JSONObject jsonOrderId = new JSONObject(json);
                SecuredFile.write(getApplicationContext(), PurchasedItemManager.advertisingId, "purchase_data", jsonOrderId.toString());
                String orderId = new JSONObject((String) SecuredFile.read(getApplicationContext(), PurchasedItemManager.advertisingId, "purchase_data")).getString("orderId");
                // This literal must match the orderId inside json, or the first pass already
                // counts as a mismatch.
                boolean saved = "GPA.3304-5060-1367-54744".equals(orderId);
                AppLog.info(logger, " >>> restored " + index + " : " + saved);
                if(saved == false) {
                    break;
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
}
