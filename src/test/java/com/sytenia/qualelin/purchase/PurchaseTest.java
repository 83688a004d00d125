/*
 * Drives the purchase screen from end to end under Robolectric. Each test starts from the state
 * freshInstall resets, opens PurchaseActivity for "ko" through openScreen, and then buys, verifies
 * or takes a trial. It then checks what PurchasedItemManager, SafetyChecker, the preferences,
 * analytics and the Firebase database hold. Background work is awaited by a condition rather than
 * by a fixed delay, so each step names the visible effect it waits for, such as an item appearing
 * or the item list being replaced. The state lives in statics that outlive a test, so the order of
 * the reset steps matters.
 */
package com.sytenia.qualelin.purchase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static standin.MainThread.await;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import app.util2.MiscUtils;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.lorraria.language.LanguageCode;
import com.lorraria.language.LanguageRegistry;
import com.lorraria.safety.SafetyLevel;
import com.sytenia.qualelin.AVDService;
import com.sytenia.qualelin.R;
import com.sytenia.qualelin.SafetyChecker;
import com.sytenia.qualelin.Start;
import com.sytenia.qualelin.config.AppPreferences;
import com.sytenia.qualelin.config.PrefsStore;
import com.sytenia.qualelin.config.RemoteConfig;
import com.sytenia.qualelin.ui.PurchaseActivity;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.PlayServicesDevice;
import standin.PurchaseValidationServer;

/** The purchase screen on a device with Play services, the billing stand-in and the validation server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Start.Device.class, shadows = PlayServicesDevice.Availability.class)
public class PurchaseTest {
    private final Start.Device app = (Start.Device) RuntimeEnvironment.getApplication();

    /**
     * As at a first start: no stored level, trial record or purchase, a new billing client; then
     * the app's own safety check on this device and the advertising id its start fetches.
     */
    @Before
    public void freshInstall() throws Exception {
        // Cleared so that the wait below passes only once the start's fetch sets the id again, not
        // on a value left by an earlier test.
        PurchasedItemManager.advertisingId = null;
        // Removing the stored level and the trial record makes the rerun check and the trial offer
        // behave as on a first install.
        PrefsStore.removeValue(app, app.getString(R.string.safetyLevel));
        PrefsStore.removeValue(app, app.getString(R.string.languageTrial));
        // The start's check may have run already on a level an earlier test stored.
        SafetyChecker.check(app);
        // Reflection nulls the static singleton, so the next screen gets a new billing client
        // instead of one left from an earlier test.
        Field instance = MyBillingClient.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // The level must be above BAN_PURCHASE for buying to be allowed, and the advertising id
        // keys the server record cleared next, so both are needed before going on.
        await(() -> SafetyChecker.getLevel() > SafetyLevel.BAN_PURCHASE && PurchasedItemManager.advertisingId != null);
        // Setting a Firebase node to null deletes it, so this device's server trial record is gone
        // and the trial can be offered again.
        FirebaseDatabase.getInstance().getReference().child("u_language_trial").child(PurchasedItemManager.advertisingId).setValue(null);
        PurchasedItemManager.getItems().clear();
    }

    /**
     * Opens the screen for the tag "ko" and advances the main looper by one simulated second, so
     * that start-up work such as listing product prices has run. It then checks that the screen
     * did not close itself.
     */
    private PurchaseActivity openScreen() throws InterruptedException {
        PurchaseActivity screen = Robolectric.buildActivity(PurchaseActivity.class,
                PurchaseActivity.createIntent(app, "ko")).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertFalse(screen.isFinishing());
        return screen;
    }

    @Test
    public void withNoPurchaseThePremiumLanguageIsRefusedAndTheStoreListsProducts() throws InterruptedException {
        // Korean without any item is refused at once: the stored source falls back to English
        // before the screen opens.
        AppPreferences.setSourceLanguage(app, LanguageRegistry.createLanguage(app, LanguageCode.KOREAN));
        assertEquals(LanguageCode.ENGLISH, AppPreferences.getSourceLanguage(app).id);

        PurchaseActivity screen = openScreen();
        // The stand-in lists every product at 1,000,000 micros.
        assertEquals("1", ((TextView) screen.findViewById(R.id.itemRemoveAds300Price)).getText().toString());
        assertEquals("1", ((TextView) screen.findViewById(R.id.itemRemoveAds6monthsPrice)).getText().toString());
    }

    @Test
    public void aBoughtItemIsProvisionedThenRemovedAsForged() throws Exception {
        PurchaseActivity screen = openScreen();
        // Two taps, one purchase: it is provisioned once.
        screen.findViewById(R.id.itemRemoveAds300).performClick();
        screen.findViewById(R.id.itemRemoveAds300).performClick();
        // Completes the pending purchase for the 300 SKU; the returned Purchase supplies the order
        // id and the JSON used below.
        Purchase purchase = BillingClient.setPurchased(PurchasedItem.REMOVE_AD_TYPE_300);
        await(() -> PurchasedItemManager.findItem(LanguageCode.KOREAN) != null);
        // Provisioning closes the purchase screen.
        assertTrue(screen.isFinishing());
        // Drains every queued service start and counts only those for AVDService; a count of one
        // shows that the double tap provisioned once.
        int restarts = 0;
        for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
            restarts += new Intent(app, AVDService.class).getComponent().equals(started.getComponent()) ? 1 : 0;
        }
        assertEquals(1, restarts);
        assertEquals(1, PurchasedItemManager.getItemCount());
        assertEquals(purchase.getOrderId(), PurchasedItemManager.findItem(LanguageCode.KOREAN).getOrderId());
        // True here while a valid item serves Korean; after the verification removes the item the
        // same call returns false.
        assertTrue(PurchasedItemManager.pruneInvalidFor(LanguageCode.KOREAN));

        // The verification job the settings screen queues for each purchase; the server refuses it.
        PurchaseValidationServer.start();
        Intent work = new Intent("galaxy.intent.action.ACTION_VERIFY_PURCHASE")
                .putExtra("galaxy.intent.extra.EXTRA_STRING_PURCHASE", purchase.getOriginalJson());
        VerifyJobIntentService service = Robolectric.setupService(VerifyJobIntentService.class);
        // onHandleWork runs on its own thread, and the test waits for that thread to end rather
        // than for a result, because the refusal shows only through side effects.
        Thread job = new Thread(() -> service.onHandleWork(work));
        job.start();
        await(() -> !job.isAlive());

        assertNull(PurchasedItemManager.findItem(LanguageCode.KOREAN));
        assertFalse(PurchasedItemManager.pruneInvalidFor(LanguageCode.KOREAN));
        // The refusal lowers the level to BAN_PURCHASE, sets the PURCHASE_FORGERY label and logs
        // m_purchase_forgery to analytics.
        assertEquals(SafetyLevel.BAN_PURCHASE, SafetyChecker.getLevel());
        assertEquals("PURCHASE_FORGERY", SafetyChecker.getLabel());
        ArrayList<String> events = new ArrayList<>();
        FirebaseAnalytics.getInstance(app).getLoggedEvents().forEach(event -> events.add(event.first));
        assertTrue(events.contains("m_purchase_forgery"));

        // At the next start the items are loaded again: the removed one stays removed.
        ArrayList<PurchasedItem> before = PurchasedItemManager.getItems();
        // init replaces the list object, so waiting for a different list marks the end of the
        // reload.
        PurchasedItemManager.init(app);
        await(() -> PurchasedItemManager.getItems() != before);
        assertEquals(0, PurchasedItemManager.getItemCount());
        // With no item for Korean, reloadItems refuses the language.
        assertFalse(PurchasedItemManager.reloadItems(app, LanguageCode.KOREAN));
    }

    @Test
    public void aTrialGrantsALimitedItemThatExpires() throws InterruptedException {
        PurchaseActivity screen = openScreen();
        View trial = screen.findViewById(R.id.itemRemoveAdsTrial);
        assertEquals(View.VISIBLE, trial.getVisibility());
        // The tap creates a NUMBER item for Korean holding RemoteConfig.getTrialOffer() uses, and
        // switches the source language to Korean.
        trial.performClick();
        await(() -> PurchasedItemManager.findTrialOffer() != null);

        PurchasedItem item = PurchasedItemManager.findTrialOffer();
        assertEquals(LanguageCode.KOREAN, item.getLanguageId());
        assertEquals(PurchaseType.NUMBER, item.getPurchaseType());
        assertEquals(RemoteConfig.getTrialOffer(), item.getRemaining());
        assertEquals(LanguageCode.KOREAN, AppPreferences.getSourceLanguage(app).id);
        // The trial is recorded until the end of the refresh interval's last day, here and on the server.
        long days = RemoteConfig.getTrialRefreshInterval() - 1;
        assertEquals(MiscUtils.endOfDay(new Date()).getTime() + days * 86400000L, PrefsStore.getLanguageTrial(app).getValidity());
        // Reads the trial node once; the wait below ends when onDataChange stores the language
        // name recorded for this advertising id.
        AtomicReference<String> recorded = new AtomicReference<>();
        FirebaseDatabase.getInstance().getReference().child("u_language_trial").child(PurchasedItemManager.advertisingId)
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot snapshot) {
                        recorded.set(snapshot.getValue(String.class));
                    }

                    @Override
                    public void onCancelled(DatabaseError error) {
                    }
                });
        await(() -> recorded.get() != null);
        assertEquals("KOREAN", recorded.get());

        // Each translation uses one; then the item is spent and the language refused.
        for (int i = 0; i < RemoteConfig.getTrialOffer(); i++) {
            // Each successful reloadItems spends one use and replaces the list; waiting for the
            // new list keeps the next call from overlapping the previous write.
            ArrayList<PurchasedItem> before = PurchasedItemManager.getItems();
            assertTrue(PurchasedItemManager.reloadItems(app, LanguageCode.KOREAN));
            await(() -> PurchasedItemManager.getItems() != before);
        }
        // After the last use the item is spent, so the call is refused and the source reverts to
        // English.
        assertFalse(PurchasedItemManager.reloadItems(app, LanguageCode.KOREAN));
        assertEquals(LanguageCode.ENGLISH, AppPreferences.getSourceLanguage(app).id);
        // Within the interval the trial is not offered again.
        assertEquals(View.GONE, openScreen().findViewById(R.id.itemRemoveAdsTrial).getVisibility());
    }
}
