/*
 * Robolectric tests of LanguageRegistry and LanguageCode: building a Language from a code or an id
 * with its names, reading stored ids back, the selectable and allowed sets and the per-language
 * flags, and equality and ordering.
 */
package com.lorraria.language;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LanguageRegistryTest {
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // Must run before any lookup; each test starts from a fresh initialization.
        LanguageRegistry.initialize(context);
    }

    @Test
    public void answersByCodeAndByIdWithNames() {
        Language korean = LanguageRegistry.createLanguageFromCode(context, "ko");
        assertEquals(LanguageCode.KOREAN, korean.id);
        assertEquals("ko", korean.code);
        assertEquals("Korean", korean.name);
        assertEquals("KOREAN", korean.englishName);
        // Each Language carries a display name, an upper-case English name and a name in its own
        // script.
        assertEquals("한국어", korean.localizedName);

        Language auto = LanguageRegistry.createLanguage(context, LanguageCode.AUTO);
        assertEquals("auto", auto.code);
        assertEquals("Detect language", auto.name);
        // Even AUTO, which names no real language, gets the non-spacing flag.
        assertTrue(auto.isNonSpacingLanguage);

        assertEquals("English", LanguageRegistry.getEnglish(context).name);
        assertEquals(LanguageCode.JAPANESE, LanguageRegistry.getIdByLocalizedName("日本語"));
        assertNull(LanguageRegistry.createLanguageFromCode(context, "xx"));
        // An unknown code and a null id both give null rather than throwing.
        assertNull(LanguageRegistry.createLanguage(context, null));
        // A language the tables give no tag is not made at all.
        assertNull(LanguageRegistry.createLanguage(context, LanguageCode.CHINESE_CLASSIC));
    }

    @Test
    public void storedIdsReadBack() {
        // fromId takes the enum's toString form, here a name with an accented letter; a language
        // code such as "ko" is not an id.
        assertEquals(LanguageCode.GUARANÍ, LanguageCode.fromId(LanguageCode.GUARANÍ.toString()));
        assertEquals(LanguageCode.KOREAN, LanguageCode.parse("KOREAN"));
        assertNull(LanguageCode.fromId("ko"));
        assertNull(LanguageCode.fromId(null));
    }

    @Test
    public void languageSets() {
        LanguageSet selectable = LanguageRegistry.getSelectableLanguages();
        // Cloud-OCR languages without the Latin-script ones, AUTO first, then in id order.
        assertEquals(LanguageCode.AUTO, selectable.get(0));
        assertTrue(selectable.contains(LanguageCode.KOREAN));
        assertFalse(selectable.contains(LanguageCode.FRENCH));
        assertTrue(selectable.indexOf(LanguageCode.ARABIC) < selectable.indexOf(LanguageCode.UKRAINIAN));

        LanguageSet allowed = LanguageRegistry.getAllowedLanguages();
        assertTrue(allowed.contains(LanguageCode.FRENCH) && allowed.contains(LanguageCode.KOREAN));
        // A set of the same members having the same size proves no language is listed twice.
        assertEquals(allowed.size(), new java.util.HashSet<>(allowed).size());

        assertTrue(LanguageRegistry.isSecondaryLanguage(LanguageCode.ARABIC));
        assertTrue(LanguageRegistry.isSupported(LanguageCode.JAPANESE));
        assertFalse(LanguageRegistry.isSupported(LanguageCode.ENGLISH));
        assertTrue(LanguageRegistry.isNonSpacingLanguage(LanguageCode.THAI));
    }

    @Test
    public void languagesAreEqualByIdAndCodeAndSortInIdOrder() {
        Language english = LanguageRegistry.getEnglish(context);
        Language auto = LanguageRegistry.createLanguage(context, LanguageCode.AUTO);
        assertEquals(english, LanguageRegistry.createLanguageFromCode(context, "en"));
        // Same id but a different code is a different language, so equality uses the code too.
        assertFalse(english.equals(new Language(LanguageCode.ENGLISH, "en-GB", "English", "ENGLISH", "English", false)));
        // AUTO sorts ahead of ENGLISH, following id order.
        assertTrue(auto.compareTo(english) < 0);
    }
}
