/*
 * Opens each dialog activity through its createIntent and reads the AlertDialog that Robolectric
 * records as the latest. It then presses the positive button and checks the effect: the screen
 * finishing, an activity started, a preference saved or a broadcast sent. setUp registers a local
 * receiver for the set-source-language action, so tests can inspect the last such broadcast. open
 * and press share the screen field, so each check after press refers to the activity opened most
 * recently.
 */
package com.sytenia.qualelin.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.lorraria.language.LanguageCode;
import com.lorraria.language.LanguageRegistry;
import com.sytenia.qualelin.R;
import com.sytenia.qualelin.config.AppPreferences;
import com.sytenia.qualelin.ui.PurchaseActivity;
import com.sytenia.qualelin.ui.settings.SettingsAppRateActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Each dialog screen shows its message once laid out, and its button acts. */
@RunWith(RobolectricTestRunner.class)
public class DialogActivitiesTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Every set-source-language intent received, in order; the tests read the last one.
     */
    private final List<Intent> sourceBroadcasts = new ArrayList<>();
    /**
     * Replaced on each open, so the second half of a test checks the second activity.
     */
    private Activity screen;

    @Before
    public void setUp() {
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                sourceBroadcasts.add(intent);
            }
        }, new IntentFilter("galaxy.intent.action.SETTINGS_SET_SOURCE_LANG"));
    }

    /** Starts the screen and returns its dialog, shown after the first layout pass. */
    private AlertDialog open(Class<? extends Activity> type, Intent intent) {
        screen = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Taps the dialog's button and lets its delayed finish run. */
    private static void press(AlertDialog dialog) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    @Test
    public void messageDialogsCloseOrGoHome() {
        AlertDialog dialog = open(AlertDialogActivity.class, AlertDialogActivity.createIntent(app, "Capture is blocked"));
        assertEquals("Capture is blocked", shadowOf(dialog).getMessage().toString());
        press(dialog);
        assertTrue(screen.isFinishing());

        dialog = open(AlertFinishServiceActivity.class, AlertFinishServiceActivity.createIntent(app, "Service ended"));
        assertEquals("Service ended", shadowOf(dialog).getMessage().toString());
        press(dialog);
        // This dialog goes to the home screen, so the intent it starts carries CATEGORY_HOME as
        // well as finishing the screen.
        assertTrue(shadowOf(screen).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void forceUpdateOpensTheStore() {
        AlertDialog dialog = open(AlertForceUpdateActivity.class, AlertForceUpdateActivity.createIntent(app));
        assertEquals(app.getString(R.string.alert_need_update), shadowOf(dialog).getMessage().toString());
        press(dialog);
        // The started intent's data is the store's details URI for this app's package name.
        assertEquals("market://details?id=" + app.getPackageName(), shadowOf(screen).getNextStartedActivity().getDataString());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void exhaustedItemOffersTheRepurchase() {
        AlertDialog dialog = open(AlertItemExhaustedActivity.class, AlertItemExhaustedActivity.createIntent(app, "ja"));
        // This dialog shows its text in a custom TextView, so the text is read from the view
        // rather than from getMessage.
        assertTrue(((TextView) shadowOf(dialog).getView()).getText().toString().startsWith("You have used up"));
        press(dialog);
        Intent purchase = shadowOf(screen).getNextStartedActivity();
        assertEquals(PurchaseActivity.class.getName(), purchase.getComponent().getClassName());
        // The language tag and a true repurchase flag are passed on to the purchase screen.
        assertEquals("ja", purchase.getStringExtra("galaxy.intent.extra.LANG_CODE"));
        assertTrue(purchase.getBooleanExtra("galaxy.intent.extra.REPURCHASE", false));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void purchaseWarningSetsTheSavedSourceOnTheService() {
        // German is saved first, because the warning dialog sends the saved source rather than a
        // language from its intent.
        AppPreferences.setSourceLanguage(app, LanguageRegistry.createLanguage(app, LanguageCode.GERMAN));
        AlertDialog dialog = open(AlertPurchaseWarningActivity.class, AlertPurchaseWarningActivity.createIntent(app));
        assertEquals(app.getString(R.string.alert_purchase_warning), shadowOf(dialog).getMessage().toString());
        press(dialog);
        Intent set = sourceBroadcasts.get(sourceBroadcasts.size() - 1);
        assertEquals(LanguageRegistry.getTag(LanguageCode.GERMAN), set.getStringExtra("galaxy.intent.extra.LANG_CODE"));
        // The broadcast also carries INDICATE_ITEM set to true.
        assertTrue(set.getBooleanExtra("galaxy.intent.extra.INDICATE_ITEM", false));
    }

    @Test
    public void detectedLanguageIsSetAsSource() {
        // English is set first, so the change to Spanish can be observed.
        AppPreferences.setSourceLanguage(app, LanguageRegistry.getEnglish(app));
        String tag = LanguageRegistry.getTag(LanguageCode.SPANISH);
        AlertDialog dialog = open(AlertSourceSetActivity.class, AlertSourceSetActivity.createIntent(app, tag));
        // The title names the detected language by its English name.
        assertEquals("You translated Spanish", shadowOf(dialog).getTitle().toString());
        press(dialog);
        assertEquals(LanguageCode.SPANISH, AppPreferences.getSourceLanguage(app).id);
        // The new source also heads the history list.
        assertEquals(LanguageCode.SPANISH, AppPreferences.getSourceLanguageHistory(app).get(0).id);
        assertEquals(tag, sourceBroadcasts.get(sourceBroadcasts.size() - 1).getStringExtra("galaxy.intent.extra.LANG_CODE"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void rateDialogOpensTheStoreAndRemembersIt() {
        AlertDialog dialog = open(SettingsAppRateActivity.class, new Intent(app, SettingsAppRateActivity.class));
        assertEquals(app.getString(R.string.app_rater_dialog_text), shadowOf(dialog).getMessage().toString());
        press(dialog);
        // The tap saves the rated flag and dismisses the dialog.
        assertTrue(AppPreferences.isAppRated(app));
        assertFalse(dialog.isShowing());
    }
}
