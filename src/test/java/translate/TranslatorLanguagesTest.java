/*
 * Checks under Robolectric that four translation engines (Google, Bing web, Baidu and Papago)
 * expose language lists of the same shape. A single test makes three passes: each translator's own
 * list, then each engine's static source and target lists, then the single-language checks.
 * English must be in every list and Korean in every target list, while Breton must be in none.
 */
package translate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import app.translate.BingWebTranslator;
import app.translate.LanguageTable;
import app.translate.google.DefaultLanguages;
import app.translate.google.GoogleTranslator;

import com.lorraria.language.LanguageCode;
import com.lorraria.language.LanguageRegistry;
import com.lorraria.translation.papago.PapagoLanguages;
import com.lorraria.translation.papago.PapagoTranslator;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import translate.language.BaiduEngine;
import translate.language.BaiduTranslator;

@RunWith(RobolectricTestRunner.class)
public class TranslatorLanguagesTest {
    @Test
    public void eachEngineListsTheLanguagesTheScreensAskFor() {
        Context context = RuntimeEnvironment.getApplication();
        // Initialized once, before any translator is constructed or any list is read.
        LanguageRegistry.initialize(context);
        // Answers null for every key name. The test only reads language lists and never
        // translates, so no key is needed.
        StringProvider keys = name -> null;
        // What the service offers for the engine in use: AUTO first, English in, Breton (no engine's) out.
        for (Translator translator : Arrays.asList(new GoogleTranslator(keys), new BingWebTranslator(keys),
                new BaiduTranslator(keys), new PapagoTranslator(keys))) {
            List<LanguageCode> languages = translator.getTranslatableLanguages();
            // get(0) on an empty list throws rather than failing the assertion, so an engine that
            // returns no languages still fails here.
            assertEquals(LanguageCode.AUTO, languages.get(0));
            assertTrue(languages.contains(LanguageCode.ENGLISH));
            assertFalse(languages.contains(LanguageCode.BRETON));
        }
        // The language screen's lists: sources begin with AUTO, targets have none.
        for (List<LanguageCode> sources : Arrays.asList(DefaultLanguages.getSourceLanguages(),
                LanguageTable.getTranslatableLanguages(), BaiduEngine.getLanguages(), PapagoLanguages.getLanguagesWithAuto())) {
            assertEquals(LanguageCode.AUTO, sources.get(0));
            assertTrue(sources.contains(LanguageCode.ENGLISH));
        }
        for (List<LanguageCode> targets : Arrays.asList(DefaultLanguages.getTargetLanguages(),
                LanguageTable.getLanguageChoices(), BaiduEngine.getSupportedLanguageList(), PapagoLanguages.getSupportedLanguages())) {
            // Source lists must start with AUTO, but a target list fails if it holds AUTO at any
            // position.
            assertFalse(targets.contains(LanguageCode.AUTO));
            assertTrue(targets.contains(LanguageCode.ENGLISH));
            assertTrue(targets.contains(LanguageCode.KOREAN));
        }
        // The purchase screen's engine badges.
        assertTrue(DefaultLanguages.isTranslatable(LanguageCode.KOREAN) && LanguageTable.isTranslatable(LanguageCode.KOREAN)
                && BaiduEngine.isTranslatable(LanguageCode.KOREAN) && PapagoLanguages.isSupported(LanguageCode.KOREAN));
        // The badge checks are asymmetric. The && above needs every engine to accept Korean, while
        // the || here fails the test if even one engine accepts Breton.
        assertFalse(DefaultLanguages.isTranslatable(LanguageCode.BRETON) || LanguageTable.isTranslatable(LanguageCode.BRETON)
                || BaiduEngine.isTranslatable(LanguageCode.BRETON) || PapagoLanguages.isSupported(LanguageCode.BRETON));
    }
}
