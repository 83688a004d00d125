/*
 * Tests PurchasedItemManager on its own. init fetches the advertising id and loads the stored
 * items, and addItem writes them to the purchased_items file. reloadItems and pruneInvalidFor
 * decide whether an item serves a source language. PlayServicesDevice.install sets the id the
 * device reports; without that call, init leaves the id null and the safety check records
 * "DEVICE_ID null". The local await pumps the main looper between checks, and MainThread.settle
 * then lets leftover background tasks end so they cannot change a later step.
 */
package com.sytenia.qualelin.purchase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.lorraria.language.Language;
import com.lorraria.language.LanguageCode;
import com.lorraria.language.LanguageRegistry;
import com.lorraria.safety.SafetyLevel;
import com.sytenia.qualelin.R;
import com.sytenia.qualelin.SafetyChecker;
import com.sytenia.qualelin.config.AppPreferences;
import com.sytenia.qualelin.config.PrefsStore;

import java.io.File;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.MainThread;
import standin.PlayServicesDevice;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlayServicesDevice.Availability.class)
public class PurchasedItemManagerTest {
    /**
     * The id install gives the device; the tests compare the manager's id with it.
     */
    private static final String AD_ID = "38400000-8cf0-11bd-b23e-10b96e40000d";
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Runs the main thread until the background work shows its result, for at most 10 s, and
     * until the rest of it (the start's task too) has ended.
     */
    private static void await(BooleanSupplier done) throws Exception {
        // Each round runs the queued main-thread tasks before sleeping, because a condition that
        // depends on them would otherwise never turn true.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // Fails the test if the condition is still false when the 200 rounds run out.
        assertTrue(done.getAsBoolean());
        MainThread.settle();
    }

    @Test
    public void loadsWhatItSaved() throws Exception {
        PlayServicesDevice.install(app, AD_ID);
        // Nulling the id first makes the wait below depend on this init, not on an id set by an
        // earlier test.
        PurchasedItemManager.advertisingId = null;
        PurchasedItemManager.init(app);
        await(() -> AD_ID.equals(PurchasedItemManager.advertisingId));

        PurchasedItemManager.addItem(app, new PurchasedItem("GPA.1234-5678", PurchasedItem.REMOVE_AD_TYPE_300, LanguageCode.ENGLISH));
        // Waiting for both the file and the count makes sure the item was written to storage, not
        // only added in memory, before memory is cleared.
        await(() -> new File(app.getFilesDir(), "purchased_items").exists() && PurchasedItemManager.getItemCount() == 1);

        // As in a new process: nothing in memory, then init loads the stored items.
        PurchasedItemManager.getItems().clear();
        PurchasedItemManager.init(app);
        await(() -> PurchasedItemManager.getItemCount() == 1);

        PurchasedItem item = PurchasedItemManager.getItems().get(0);
        assertEquals("GPA.1234-5678", item.getOrderId());
        assertEquals(PurchasedItem.REMOVE_AD_TYPE_300, item.getSku());
        assertEquals(LanguageCode.ENGLISH, item.getLanguageId());
        assertEquals(PurchaseType.NUMBER, item.getPurchaseType());
        // An item built with only an order id, the 300 SKU and a language comes back number-typed
        // with 300 uses remaining.
        assertEquals(300, item.getRemaining());
    }

    @Test
    public void withoutAdvertisingIdTheDeviceMayNotPurchase() throws Exception {
        // Runs the queued main-thread work first, so earlier tasks finish before the stored level
        // is removed.
        shadowOf(Looper.getMainLooper()).idle();
        PrefsStore.removeValue(app, app.getString(R.string.safetyLevel));
        PurchasedItemManager.advertisingId = null;
        PurchasedItemManager.init(app);
        // With no install, no advertising id is reported, so init leaves the id null and the
        // safety check takes the label "DEVICE_ID null".
        await(() -> "DEVICE_ID null".equals(SafetyChecker.getLabel()));

        assertNull(PurchasedItemManager.advertisingId);
        assertEquals("DEVICE_ID null", SafetyChecker.getLabel());
    }

    /** A premium source language stays chosen only while a valid item serves it. */
    @Test
    public void aPremiumLanguageIsServedOnlyByAValidItem() throws Exception {
        PlayServicesDevice.install(app, AD_ID);
        PurchasedItemManager.advertisingId = null;
        PurchasedItemManager.init(app);
        await(() -> AD_ID.equals(PurchasedItemManager.advertisingId) && PurchasedItemManager.getItemCount() == 0);
        Language korean = LanguageRegistry.createLanguage(app, LanguageCode.KOREAN);
        assertTrue(LanguageRegistry.isSelectableLanguage(korean.id));

        // No purchase: refused, and the source falls back to English.
        AppPreferences.setSourceLanguage(app, korean);
        assertEquals(LanguageCode.ENGLISH, AppPreferences.getSourceLanguage(app).id);
        // With no items there is nothing to prune, and the call returns false.
        assertFalse(PurchasedItemManager.pruneInvalid());
        ArrayList<PurchasedItem> none = PurchasedItemManager.getItems();
        // Even a refused reload replaces the list, so its end can be awaited before the next step.
        assertFalse(PurchasedItemManager.reloadItems(app, LanguageCode.KOREAN));
        await(() -> PurchasedItemManager.getItems() != none);

        // An item with one use left serves the language once.
        PurchasedItemManager.addItem(app, new PurchasedItem(PurchaseType.NUMBER, "GPA.1", PurchasedItem.REMOVE_AD_TYPE_300,
                System.currentTimeMillis(), LanguageCode.KOREAN, 300, 1));
        await(() -> PurchasedItemManager.findItem(LanguageCode.KOREAN) != null);
        AppPreferences.setSourceLanguage(app, korean);
        assertEquals(LanguageCode.KOREAN, AppPreferences.getSourceLanguage(app).id);
        // An item for Korean does not serve Japanese.
        assertFalse(PurchasedItemManager.pruneInvalidFor(LanguageCode.JAPANESE));
        ArrayList<PurchasedItem> before = PurchasedItemManager.getItems();
        // Spends the single use, so this call is accepted and the next one below is refused.
        assertTrue(PurchasedItemManager.reloadItems(app, LanguageCode.KOREAN));
        await(() -> PurchasedItemManager.getItems() != before);

        // Used up: refused, in memory and as stored.
        assertFalse(PurchasedItemManager.reloadItems(app, LanguageCode.KOREAN));
        assertFalse(PurchasedItemManager.pruneInvalidFor(LanguageCode.KOREAN));
        assertEquals(LanguageCode.ENGLISH, AppPreferences.getSourceLanguage(app).id);

        // A day pass bought 25 hours ago has expired: refused, for AUTO too. It stays in memory
        // only, so the refused reload's pass ends first.
        MainThread.settle();
        long hour = 60 * 60 * 1000L;
        // Bought 25 × 3,600,000 ms ago with a 24 × 3,600,000 ms period, the pass ended an hour
        // ago.
        PurchasedItemManager.addItem(app, new PurchasedItem(PurchaseType.PERIOD, "GPA.2", PurchasedItem.REMOVE_AD_TYPE_24_HOURS,
                System.currentTimeMillis() - 25 * hour, LanguageCode.KOREAN, 24 * hour, 24 * hour));
        // Matching the order id ensures that findItem returns the new pass and not an earlier
        // Korean item.
        await(() -> PurchasedItemManager.findItem(LanguageCode.KOREAN) != null
                && PurchasedItemManager.findItem(LanguageCode.KOREAN).getOrderId().equals("GPA.2"));
        assertFalse(PurchasedItemManager.pruneInvalidFor(LanguageCode.KOREAN));
        assertFalse(PurchasedItemManager.pruneInvalidFor(LanguageCode.AUTO));
    }
}
