package com.sytenia.qualelin.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import app.log.AppLog;
import app.log.LogEntry;
import app.log.LogReader;

import com.sytenia.qualelin.R;
import com.sytenia.qualelin.purchase.PurchasedItemManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import standin.GoogleTranslateServer;
import standin.HostWebView;

/** The developer screens, each doing its job through the program's store and Google translator. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostWebView.class)
public class DevScreensTest {

    @Before
    public void setUp() throws Exception {
        GoogleTranslateServer.start();
        AppLog.configure(RuntimeEnvironment.getApplication(), true);
    }

    @Test
    public void secureFileScreenRestoresThePurchaseOnEveryPass() {
        PurchasedItemManager.advertisingId = "38400000-8cf0-11bd-b23e-10b96e40000d";
        Robolectric.buildActivity(TestSecureFile.class).setup();

        List<String> passes = new ArrayList<>();
        for (String line : lines()) if (line.contains(" >>> restored ")) passes.add(line);
        assertEquals(10000, passes.size());
        assertTrue(passes.stream().allMatch(line -> line.endsWith(" : true")));
    }

    @Test
    public void langIdsScreenShowsEachNameTranslatedIntoEachTargetLanguage() throws InterruptedException {
        clickAndWaitForTheEnd(TestMakeLangIds.class);

        // Afrikaans and Albanian take all ten names; Amharic, which the stand-in lacks, ends the run.
        assertEquals(20, lines().stream().filter(line -> line.contains("\t\t<string name=")).count());
        assertTrue(ShadowToast.showedToast(">>>>> en\t\taf\t\t<string name=\"language_name_fijian\">Fijian</string>"));
        assertEquals(">>>>> en\t\tsq\t\t<string name=\"language_name_zulu\">Zulu</string>",
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void stringsScreenShowsEachTextTranslatedAndEscaped() throws InterruptedException {
        Activity screen = clickAndWaitForTheEnd(TestMakeStrings.class);

        // Albanian takes the four texts; Arabic, which the stand-in lacks, ends the run.
        assertEquals("ARABIC", ((TextView) screen.findViewById(R.id.tv_lang)).getText().toString());
        String last = ((TextView) screen.findViewById(R.id.tv_result)).getText().toString();
        assertTrue(last, last.startsWith("Ju lutem note that in order to make \\'Ekran Translate\\' sustainable"));
        assertTrue(last, last.contains("Faleminderit for your support"));
        assertTrue(lines().stream().anyMatch(line -> line.endsWith("<string name=\"settings_cat_store\">Remove Ads</string>")));
    }

    /** Taps the screen's button and runs the main looper until its translations stop at a failure. */
    private static Activity clickAndWaitForTheEnd(Class<? extends Activity> screenClass) throws InterruptedException {
        Activity screen = Robolectric.buildActivity(screenClass).setup().get();
        screen.findViewById(R.id.button).performClick();
        for (int i = 0; i < 1500 && lines().stream().noneMatch(line -> line.contains("onFail : ")); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(lines().stream().anyMatch(line -> line.endsWith("onFail : Translate response 400")));
        return screen;
    }

    private static List<String> lines() {
        List<String> lines = new ArrayList<>();
        for (LogEntry entry : LogReader.readLogs()) lines.add(entry.text);
        return lines;
    }
}
