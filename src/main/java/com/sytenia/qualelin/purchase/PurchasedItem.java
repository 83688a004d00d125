/*
 * Models one ad-removal purchase and how much of it is left. The SKU constants name the products.
 * The short constructor maps a SKU to either a NUMBER item holding a count or a PERIOD item
 * holding a duration in milliseconds, and starts remainValue at that full value. NUMBER items are
 * used up one at a time through consumeOne, while PERIOD items run out as the clock passes
 * purchasedTime plus purchaseValue. getRemaining and isValid present both kinds the same way to
 * callers. The full constructor restores an item with every value given, including what remains.
 */
package com.sytenia.qualelin.purchase;

import android.text.Html;
import android.text.Spanned;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lorraria.language.LanguageCode;
import com.sytenia.qualelin.config.RemoteConfig;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class PurchasedItem {

    public static final String REMOVE_AD_TYPE_300_OFF_20 = "remove_ad_type_300_off_20";

    public static final String REMOVE_AD_TYPE_300 = "remove_ad_type_300";

    public static final String REMOVE_AD_TYPE_600_OFF_20 = "remove_ad_type_600_off_20";

    public static final String REMOVE_AD_TYPE_600 = "remove_ad_type_600";

    public static final String REMOVE_AD_TYPE_1000_OFF_20 = "remove_ad_type_1000_off_20";

    public static final String REMOVE_AD_TYPE_1000 = "remove_ad_type_1000";

    public static final String REMOVE_AD_TYPE_3000_OFF_20 = "remove_ad_type_3000_off_20";

    public static final String REMOVE_AD_TYPE_3000 = "remove_ad_type_3000";

    public static final String REMOVE_AD_TYPE_24_HOURS = "remove_ad_type_24_hours";

    public static final String REMOVE_AD_TYPE_1_WEEK = "remove_ad_type_1_week";

    public static final String REMOVE_AD_TYPE_1_WEEK_OFF_20 = "remove_ad_type_1_week_off_20";

    public static final String REMOVE_AD_TYPE_31_DAYS = "remove_ad_type_31_days";

    public static final String REMOVE_AD_TYPE_31_DAYS_OFF_20 = "remove_ad_type_31_days_off_20";

    public static final String REMOVE_AD_TYPE_6_MONTHS = "remove_ad_type_6_months";

    public static final String REMOVE_AD_TYPE_6_MONTHS_OFF_20 = "remove_ad_type_6_months_off_20";

    /**
     * The billing client's SKU query does not request this product; any sku matching no listed
     * product, this one included, falls to the last branch of the short constructor.
     */
    public static final String REMOVE_AD_TYPE_TRIAL = "remove_ad_type_trial";

    private PurchaseType purchaseType;

    private String orderId;

    private String sku;

    private long purchasedTime;

    /**
     * May be null; the NUMBER description then leaves out the language line.
     */
    private LanguageCode languageId;

    /**
     * Holds the count of uses for NUMBER items, or the length in milliseconds for PERIOD items.
     */
    private final long purchaseValue;

    /**
     * Remaining uses, which only NUMBER items read; PERIOD remaining time is computed from the
     * clock instead.
     */
    private long remainValue;

    /**
     * Takes remainValue as given, so a partly used item can be rebuilt with its stored count.
     */
    public PurchasedItem(PurchaseType purchaseType,
                         String orderId,
                         String sku,
                         long purchasedTime,
                         LanguageCode languageId,
                         long purchaseValue,
                         long remainValue) {

        this.purchaseType = purchaseType;

        this.orderId = orderId;

        this.sku = sku;

        this.purchasedTime = purchasedTime;

        this.languageId = languageId;

        this.purchaseValue = purchaseValue;

        this.remainValue = remainValue;
    }

    public PurchasedItem(@NonNull String orderId, @NonNull String sku, @Nullable LanguageCode languageId) {
        this.orderId = orderId;

        this.sku = sku;

        this.languageId = languageId;

        // Set to the moment this object is created on the device, not taken from the Play purchase
        // record.
        this.purchasedTime = System.currentTimeMillis();

        // Discounted and full-price variants of each product grant the same value.
        if(REMOVE_AD_TYPE_300.equals(sku) ||
                REMOVE_AD_TYPE_300_OFF_20.equals(sku)) {
            this.purchaseType = PurchaseType.NUMBER;

            this.purchaseValue = 300;
        } else

        if(REMOVE_AD_TYPE_600.equals(sku) ||
                REMOVE_AD_TYPE_600_OFF_20.equals(sku)) {
            this.purchaseType = PurchaseType.NUMBER;

            this.purchaseValue = 600;
        } else

        if(REMOVE_AD_TYPE_1000.equals(sku) ||
                REMOVE_AD_TYPE_1000_OFF_20.equals(sku)) {
            this.purchaseType = PurchaseType.NUMBER;

            this.purchaseValue = 1000;
        } else

        if(REMOVE_AD_TYPE_3000.equals(sku) ||
                REMOVE_AD_TYPE_3000_OFF_20.equals(sku)) {
            this.purchaseType = PurchaseType.NUMBER;

            this.purchaseValue = 3000;
        } else

        if(REMOVE_AD_TYPE_24_HOURS.equals(sku)) {
            this.purchaseType = PurchaseType.PERIOD;

            // 24 × 60 × 60 × 1000 gives 86,400,000 ms, which fits in int arithmetic.
            this.purchaseValue = 24 * 60 * 60 * 1000;
        } else

        if(REMOVE_AD_TYPE_1_WEEK.equals(sku) ||
                REMOVE_AD_TYPE_1_WEEK_OFF_20.equals(sku)) {
            this.purchaseType = PurchaseType.PERIOD;

            // Gives 604,800,000 ms, still below the int limit of 2,147,483,647.
            this.purchaseValue = 7 * 24 * 60 * 60 * 1000;
        } else

        if(REMOVE_AD_TYPE_31_DAYS.equals(sku) ||
                REMOVE_AD_TYPE_31_DAYS_OFF_20.equals(sku)) {
            this.purchaseType = PurchaseType.PERIOD;

            // The L makes the product long; 2,678,400,000 ms is past the int limit and would
            // overflow in int arithmetic.
            this.purchaseValue = 31L * 24 * 60 * 60 * 1000;
        } else

        if(REMOVE_AD_TYPE_6_MONTHS.equals(sku) ||
                REMOVE_AD_TYPE_6_MONTHS_OFF_20.equals(sku)) {
            this.purchaseType = PurchaseType.PERIOD;

            // Six months are counted as 180 days, or 15,552,000,000 ms.
            this.purchaseValue = 180L * 24 * 60 * 60 * 1000;
        } else

        {
            // Any other sku, the trial one included, becomes a NUMBER item whose count comes from
            // remote config.
            this.purchaseType = PurchaseType.NUMBER;

            this.purchaseValue = RemoteConfig.getTrialOffer();
        }

        // A new item starts full: remove_ad_type_600 starts with 600 uses left.
        remainValue = purchaseValue;
    }

    /**
     * Uses one unit of a NUMBER item and reports whether it could; PERIOD items and used-up counts
     * return false without change.
     */
    public boolean consumeOne() {
        if(purchaseType == PurchaseType.NUMBER && remainValue > 0) {
            remainValue --;
            return true;
        }

        return false;
    }

    public LanguageCode getLanguageId() {
        return languageId;
    }

    public String getOrderId() {
        return orderId;
    }

    public PurchaseType getPurchaseType() {
        return purchaseType;
    }

    public long getPurchaseValue() {
        return purchaseValue;
    }

    public long getPurchasedTime() {
        return purchasedTime;
    }

    /**
     * For PERIOD items this is the milliseconds until expiry and turns negative after it: a
     * 24-hour item bought one hour ago returns 82,800,000.
     */
    public long getRemaining() {
        if(purchaseType == PurchaseType.NUMBER) {
            return remainValue;
        }
        else {
            return purchasedTime + purchaseValue - System.currentTimeMillis();
        }
    }

    public String getSku() {
        return sku;
    }

    /**
     * NUMBER items show the remaining count; PERIOD items show expiry as purchase time plus
     * duration, formatted in the device's locale and time zone.
     */
    public Spanned buildDescription() {
        if(purchaseType == PurchaseType.NUMBER) {
            return languageId == null ?

                   Html.fromHtml("OrderId : <strong>" + getOrderId() + "</strong>" +

                           "<br>" + "<small>Remaining amount" + " : " + getRemaining() + "</small>")

                 :

                   Html.fromHtml("OrderId : <strong>" + getOrderId() + "</strong>" +

                           "<br>" + "<small>Language" + " : " + languageId.toString() + "</small>" +

                           "<br>" + "<small>Remaining amount" + " : " + getRemaining() + "</small>");

        } else {

            String expirationDate = new SimpleDateFormat("yyyy-MM-dd HH:mm"

                    , Locale.getDefault()).format(new Date(purchasedTime + purchaseValue));

            return Html.fromHtml("OrderId : <strong>" + getOrderId() + "</strong>" +

                    "<br>" + "<small>Language" + " : " + languageId.toString() + "</small>" +

                    "<br>" + "<small>Expiration" + " : " + expirationDate + "</small>");

        }

    }

    /**
     * True while uses remain or the period has not ended; a remaining value of exactly zero counts
     * as invalid.
     */
    public boolean isValid() {
        return getRemaining() > 0;
    }

    @NonNull
    @Override
    public String toString() {
        return super.toString();
    }
}
