/*
 * Stores the app's settings in one private SharedPreferences file named after the package, cached
 * in a static field on first use. Each setter writes a single key and calls apply(), which updates
 * the in-memory values at once and writes to disk later. Enum settings are stored as fixed name
 * strings, and each getter maps them back with its own default. Languages and language histories
 * are stored as strings produced by Serializer. The histories are kept per translation engine
 * under keys that include the engine name, so changing setTransEngine changes which history is
 * read and written.
 */
package com.sytenia.qualelin.config;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import app.layout.SegmentType;
import translate.TranslationEngine;
import app.util2.Serializer;

import com.lorraria.language.Language;
import com.lorraria.language.LanguageCode;
import com.lorraria.language.LanguageRegistry;
import com.sytenia.qualelin.purchase.PurchasedItemManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;

public class AppPreferences
{
    static
    {
        Thread.currentThread();
    }
    
    /**
     * Filled by the first getPreferences call and reused after that; later Context arguments are
     * not used to pick the file.
     */
    private static SharedPreferences preferences;
    
    public static int getTranslationTransparency(Context context)
    {
        // Returns 238 until a value has been set.
        return AppPreferences.getPreferences(context).getInt("translationTransparency", 238);
    }
    
    public static void setAnchorPointer(Context context, boolean z)
    {
        SharedPreferences.Editor edit = AppPreferences.getPreferences(context).edit();
        edit.putBoolean("anchorPointer", z);
        edit.apply();
    }
    
    public static void setAppRated(Context context)
    {
        SharedPreferences.Editor edit = AppPreferences.getPreferences(context).edit();
        edit.putBoolean("appRated", true);
        edit.apply();
    }
    
    public static void setFloatingMenuTransparency(Context context, int i)
    {
        SharedPreferences.Editor edit = AppPreferences.getPreferences(context).edit();
        edit.putInt("floatingMenuTransparency", i);
        edit.apply();
    }
    
    public static void setFloatingMenuVisibility(Context context, boolean z)
    {
        SharedPreferences.Editor edit = AppPreferences.getPreferences(context).edit();
        edit.putBoolean("floatingMenuVisibility", z);
        edit.apply();
    }
    
    public static void setSafetyAnalyticsTime(Context context, long timestamp)
    {
        SharedPreferences.Editor edit = AppPreferences.getPreferences(context).edit();
        // The getter reads the same key string, so the two must always match; changing one alone
        // would hide values already stored.
        edit.putLong("safetylAnalyticsTime", timestamp);
        edit.apply();
    }
    
    public static void setSecuredAssetAnalyticsTime(Context context, long timestamp)
    {
        SharedPreferences.Editor edit = AppPreferences.getPreferences(context).edit();
        edit.putLong("securedAssetAnalyticsTime", timestamp);
        edit.apply();
    }
    
    public static void setSmallFloatingMenu(Context context, boolean z)
    {
        SharedPreferences.Editor edit = AppPreferences.getPreferences(context).edit();
        edit.putBoolean("smallFloatingMenu", z);
        edit.apply();
    }
    
    public static void setSourceLanguage(@NonNull Context context, @NonNull Language language)
    {
        SharedPreferences.Editor edit = AppPreferences.getPreferences(context).edit();
        // Stored in serialized form; getSourceLanguage reads it back with Serializer.deserialize
        // and falls back to English if that fails.
        edit.putString("sourceLanguage", Serializer.serialize(language));
        edit.apply();
    }
    
    // Keeps only the 5 most recent entries
    private static void saveSourceLanguageHistory(@NonNull Context context, @NonNull LinkedHashSet<Language> linkedHashSet)
    {
        // Entries are kept oldest first, so the tail is kept. For example, [a,b,c,d,e,f] becomes
        // subList(1,6) = [b,c,d,e,f]. Because callers add one language at a time, the set holds at
        // most 6 entries here.
        if (linkedHashSet.size() > 5)
        {
            List<Language> collection = new ArrayList<>(linkedHashSet);
            List<Language> subList = collection.subList(collection.size() - 5, collection.size());
            linkedHashSet = new LinkedHashSet<>(subList);
        }
        SharedPreferences.Editor edit = AppPreferences.getPreferences(context).edit();
        // The key includes the current engine, so the history is saved for whichever engine is
        // selected at the moment of the call.
        edit.putString("sourceLanguageHistory-" + AppPreferences.getTransEngine(context).toString(), Serializer.serialize(linkedHashSet));
        edit.apply();
    }
    
    public static void setTtsAutoPlay(Context context, boolean z)
    {
        SharedPreferences.Editor edit = AppPreferences.getPreferences(context).edit();
        edit.putBoolean("ttsAutoPlay", z);
        edit.apply();
    }
    
    public static void setTtsPitch(Context context, float f)
    {
        SharedPreferences.Editor edit = AppPreferences.getPreferences(context).edit();
        edit.putFloat("ttsPitch", f);
        edit.apply();
    }
    
    public static void setTtsSpeechRate(Context context, float f)
    {
        SharedPreferences.Editor edit = AppPreferences.getPreferences(context).edit();
        edit.putFloat("ttsSpeechRate", f);
        edit.apply();
    }
    
    public static void setTtsVoiceName(Context context, String str)
    {
        SharedPreferences.Editor edit = AppPreferences.getPreferences(context).edit();
        edit.putString("ttsVoiceName", str);
        edit.apply();
    }
    
    public static void setTtsTargetTranslation(Context context, boolean z)
    {
        SharedPreferences.Editor edit = AppPreferences.getPreferences(context).edit();
        edit.putBoolean("isTTSTargetTranslation", z);
        edit.apply();
    }
    
    public static void setTargetLanguage(@NonNull Context context, @NonNull Language language)
    {
        SharedPreferences.Editor edit = AppPreferences.getPreferences(context).edit();
        edit.putString("targetLanguage", Serializer.serialize(language));
        edit.apply();
    }
    
    // Keeps only the 5 most recent entries
    private static void saveTargetLanguageHistory(@NonNull Context context, @NonNull LinkedHashSet<Language> linkedHashSet)
    {
        if (linkedHashSet.size() > 5)
        {
            List<Language> collection = new ArrayList<>(linkedHashSet);
            List<Language> subList = collection.subList(collection.size() - 5, collection.size());
            linkedHashSet = new LinkedHashSet<>(subList);
        }
        SharedPreferences.Editor edit = AppPreferences.getPreferences(context).edit();
        // As with source history, the key follows the engine selected at call time, so
        // setTransEngine must run before adding if a history should land under the new engine.
        edit.putString("targetLanguageHistory-" + AppPreferences.getTransEngine(context).toString(), Serializer.serialize(linkedHashSet));
        edit.apply();
    }
    
    public static void setCopyTargetTranslation(Context context, boolean z)
    {
        SharedPreferences.Editor edit = AppPreferences.getPreferences(context).edit();
        edit.putBoolean("isCopyTargetTranslation", z);
        edit.apply();
    }
    
    public static void setTextDetectMode(@NonNull Context context, @NonNull SegmentType segmentType)
    {
        SharedPreferences.Editor edit = AppPreferences.getPreferences(context).edit();
        // These names must match the strings compared in getTextDetectMode; any value not listed
        // here is stored as PARAGRAPH_H.
        if (segmentType == SegmentType.WORD)
            edit.putString("textDetectMode", "WORD");
        else if (segmentType == SegmentType.LINE_V)
            edit.putString("textDetectMode", "LINE_V");
        else if (segmentType == SegmentType.LINE_H)
            edit.putString("textDetectMode", "LINE_H");
        else if (segmentType == SegmentType.PARAGRAPH_V)
            edit.putString("textDetectMode", "PARAGRAPH_V");
        else
            edit.putString("textDetectMode", "PARAGRAPH_H");
        edit.apply();
    }
    
    public static void setTransEngine(Context context, @NonNull TranslationEngine transEngine)
    {
        SharedPreferences.Editor edit = AppPreferences.getPreferences(context).edit();
        // Must stay in step with getTransEngine: any engine other than the three listed is stored
        // as BING.
        if (transEngine == TranslationEngine.PAPAGO)
            edit.putString("transEngine", "PAPAGO");
        else if (transEngine == TranslationEngine.GOOGLE)
            edit.putString("transEngine", "GOOGLE");
        else if (transEngine == TranslationEngine.BAIDU)
            edit.putString("transEngine", "BAIDU");
        else
            edit.putString("transEngine", "BING");
        edit.apply();
    }
    
    public static void setTransWindowClose(Context context, boolean z)
    {
        SharedPreferences.Editor edit = AppPreferences.getPreferences(context).edit();
        edit.putBoolean("transWindowClose", z);
        edit.apply();
    }
    
    public static void setTranslationFontSize(Context context, int i)
    {
        SharedPreferences.Editor edit = AppPreferences.getPreferences(context).edit();
        edit.putInt("translationFontSize", i);
        edit.apply();
    }
    
    public static void setTranslationTransparency(Context context, int i)
    {
        SharedPreferences.Editor edit = getPreferences(context).edit();
        edit.putInt("translationTransparency", i);
        edit.apply();
    }
    
    public static void addToSourceHistory(@NonNull Context context, @NonNull Language language)
    {
        // AUTO is never recorded in history, and a null language or id is ignored even though the
        // parameter is annotated @NonNull.
        if (language == null || language.id == null || language.id == LanguageCode.AUTO)
        {
            return;
        }
        
        LinkedHashSet<Language> sourceLanguageHistory = loadSourceLanguageHistory(context);
        if (sourceLanguageHistory == null)
        {
            sourceLanguageHistory = new LinkedHashSet<>();
        }
        // A LinkedHashSet does not move an element that is added again, so removing it first moves
        // it to the newest position. For example, [en,fr,de] plus fr becomes [en,de,fr]. This
        // relies on Language equality.
        sourceLanguageHistory.remove(language);
        sourceLanguageHistory.add(language);
        saveSourceLanguageHistory(context, sourceLanguageHistory);
    }
    
    public static void addToTargetHistory(@NonNull Context context, @NonNull Language language)
    {
        LinkedHashSet<Language> targetLanguageHistory = loadTargetLanguageHistory(context);
        if (targetLanguageHistory == null)
        {
            targetLanguageHistory = new LinkedHashSet<>();
        } else
        {
            // The entry is only removed when the id is non-null; with a null id, an equal entry
            // stays where it is and the add below leaves the order unchanged.
            if (language.id != null)
            {
                targetLanguageHistory.remove(language);
            }
        }
        targetLanguageHistory.add(language);
        saveTargetLanguageHistory(context, targetLanguageHistory);
    }
    
    public static boolean isAnchorPointer(Context context)
    {
        return AppPreferences.getPreferences(context).getBoolean("anchorPointer", false);
    }
    
    public static boolean isAppRated(Context context)
    {
        return AppPreferences.getPreferences(context).getBoolean("appRated", false);
    }
    
    public static int getFloatingMenuTransparency(Context context)
    {
        // Returns 248 until a value has been set.
        return AppPreferences.getPreferences(context).getInt("floatingMenuTransparency", 248);
    }
    
    public static boolean isFloatingMenuVisible(Context context)
    {
        // The floating menu counts as visible until it is set otherwise.
        return AppPreferences.getPreferences(context).getBoolean("floatingMenuVisibility", true);
    }
    
    public static long getSafetyAnalyticsTime(Context context)
    {
        // A value of 0 means no time has been recorded yet; the same holds for the secured-asset
        // time below.
        return AppPreferences.getPreferences(context).getLong("safetylAnalyticsTime", 0);
    }
    
    public static long getSecuredAssetAnalyticsTime(Context context)
    {
        return AppPreferences.getPreferences(context).getLong("securedAssetAnalyticsTime", 0);
    }
    
    public static SharedPreferences getPreferences(@NonNull Context context)
    {
        if (preferences == null)
        {
            // Mode 0 is Context.MODE_PRIVATE, so only this app can read the file.
            preferences = context.getSharedPreferences(context.getPackageName(), 0);
        }
        return preferences;
    }
    
    public static boolean isSmallFloatingMenu(Context context)
    {
        return AppPreferences.getPreferences(context).getBoolean("smallFloatingMenu", false);
    }
    
    public static Language getSourceLanguage(@NonNull Context context)
    {
        SharedPreferences preferences = getPreferences(context);
        String string = preferences.getString("sourceLanguage", null);
        Language language = null;
        try
        {
            // Any exception during deserialization is logged and leaves language null, which leads
            // to the English default below.
            language = (Language) Serializer.deserialize(string);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        // Only selectable languages other than AUTO go through the purchase check; AUTO and other
        // stored languages are returned as they are.
        if (language == null)
        {
            language = LanguageRegistry.getEnglish(context);
        } else if (LanguageRegistry.isSelectableLanguage(language.id) && language.id != LanguageCode.AUTO)
        {
            // Falls back when the stored language is no longer available
            if (!PurchasedItemManager.pruneInvalidFor(language.id))
            {
                // English is both returned and saved, so later reads return English without
                // repeating the purchase check.
                language = LanguageRegistry.getEnglish(context);
                setSourceLanguage(context, language);
            }
        }
        return language;
    }
    
    public static ArrayList<Language> getSourceLanguageHistory(@NonNull Context context)
    {
        // Returns null instead of an empty list when nothing is stored. The result is reversed so
        // the newest entry comes first; stored [en,fr,de] is returned as [de,fr,en].
        LinkedHashSet<Language> sourceLanguageHistory = loadSourceLanguageHistory(context);
        if (sourceLanguageHistory == null)
        {
            return null;
        }
        ArrayList arrayList = new ArrayList(sourceLanguageHistory);
        Collections.reverse(arrayList);
        return arrayList;
    }
    
    @SuppressWarnings("unchecked")
    private static LinkedHashSet<Language> loadSourceLanguageHistory(@NonNull Context context)
    {
        String engineName = getTransEngine(context).toString();
        SharedPreferences preferences = getPreferences(context);
        String str = "sourceLanguageHistory-" + engineName;
        LinkedHashSet<Language> linkedHashSet = null;
        String string = preferences.getString(str, null);
        // Both a missing key and the literal text "null" count as no history, so a null result is
        // what callers see in either case.
        if (!(string == null || "null".equals(string)))
        {
            try
            {
                // A deserialization failure is logged and null is returned, which the add methods
                // treat the same as having no history.
                linkedHashSet = (LinkedHashSet<Language>) Serializer.deserialize(string);
            } catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        return linkedHashSet;
    }
    
    public static boolean isTtsAutoPlay(Context context)
    {
        return AppPreferences.getPreferences(context).getBoolean("ttsAutoPlay", false);
    }
    
    public static float getTtsPitch(Context context)
    {
        // Pitch and speech rate both default to 1.0.
        return AppPreferences.getPreferences(context).getFloat("ttsPitch", 1.0f);
    }
    
    public static float getTtsSpeechRate(Context context)
    {
        return AppPreferences.getPreferences(context).getFloat("ttsSpeechRate", 1.0f);
    }
    
    public static String getTtsVoiceName(Context context)
    {
        // Null means no voice has been chosen.
        return AppPreferences.getPreferences(context).getString("ttsVoiceName", null);
    }
    
    public static boolean isTtsTargetTranslation(Context context)
    {
        return AppPreferences.getPreferences(context).getBoolean("isTTSTargetTranslation", false);
    }
    
    public static Language getTargetLanguage(@NonNull Context context)
    {
        SharedPreferences preferences = AppPreferences.getPreferences(context);
        String string = preferences.getString("targetLanguage", null);
        Language language = null;
        try
        {
            language = (Language) Serializer.deserialize(string);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        // A stored language is used only if it has a code and that code is not the literal text
        // "null"; otherwise a default is worked out again on each call and not saved.
        if (language != null && language.code != null && !"null".equals(language.code))
        {
            return language;
        }
        TranslationEngine transEngine = TranslationEngine.GOOGLE;
        // Defaults to the device's display language
        language = LanguageRegistry.createLanguage(context, LanguageRegistry.getIdByLocalizedName(Locale.getDefault().getDisplayLanguage()));
        // When no language can be created from the device's display-language name, English is
        // returned instead.
        if (language == null)
        {
            language = LanguageRegistry.getEnglish(context);
        }
        return language;
    }
    
    public static ArrayList<Language> getTargetLanguageHistory(@NonNull Context context)
    {
        LinkedHashSet<Language> targetLanguageHistory = loadTargetLanguageHistory(context);
        if (targetLanguageHistory == null)
        {
            return null;
        }
        // Same ordering as the source history: newest first, and null when nothing is stored.
        ArrayList arrayList = new ArrayList(targetLanguageHistory);
        Collections.reverse(arrayList);
        return arrayList;
    }
    
    @SuppressWarnings("unchecked")
    private static LinkedHashSet<Language> loadTargetLanguageHistory(@NonNull Context context)
    {
        String engineName = getTransEngine(context).toString();
        SharedPreferences preferences = getPreferences(context);
        String str = "targetLanguageHistory-" + engineName;
        LinkedHashSet<Language> linkedHashSet = null;
        String string = preferences.getString(str, null);
        if (!(string == null || "null".equals(string)))
        {
            try
            {
                linkedHashSet = (LinkedHashSet<Language>) Serializer.deserialize(string);
            } catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        return linkedHashSet;
    }
    
    public static boolean isCopyTargetTranslation(Context context)
    {
        return AppPreferences.getPreferences(context).getBoolean("isCopyTargetTranslation", false);
    }
    
    public static SegmentType getTextDetectMode(@NonNull Context context)
    {
        // Both a missing key and an unknown stored string give PARAGRAPH_H.
        String string = AppPreferences.getPreferences(context).getString("textDetectMode", "PARAGRAPH_H");
        if ("WORD".equals(string))
        {
            return SegmentType.WORD;
        }
        if ("LINE_V".equals(string))
        {
            return SegmentType.LINE_V;
        }
        if ("LINE_H".equals(string))
        {
            return SegmentType.LINE_H;
        }
        if ("PARAGRAPH_V".equals(string))
        {
            return SegmentType.PARAGRAPH_V;
        }
        return SegmentType.PARAGRAPH_H;
    }
    
    public static TranslationEngine getTransEngine(Context context)
    {
        // A missing key means GOOGLE, but any stored string that is not recognised falls through
        // to BING.
        String string = AppPreferences.getPreferences(context).getString("transEngine", null);
        if (string == null)
        {
            string = "GOOGLE";
        }
        if ("GOOGLE".equals(string))
        {
            return TranslationEngine.GOOGLE;
        }
        if ("BAIDU".equals(string))
        {
            return TranslationEngine.BAIDU;
        }
        if ("PAPAGO".equals(string))
        {
            return TranslationEngine.PAPAGO;
        }
        return TranslationEngine.BING;
    }
    
    public static boolean isTransWindowClose(Context context)
    {
        // Defaults to true until set otherwise.
        return AppPreferences.getPreferences(context).getBoolean("transWindowClose", true);
    }
    
    public static int getTranslationFontSize(Context context)
    {
        // Defaults to 13 until a size has been set.
        return AppPreferences.getPreferences(context).getInt("translationFontSize", 13);
    }
}
