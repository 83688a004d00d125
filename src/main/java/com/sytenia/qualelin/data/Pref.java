/*
 * Static accessors that read and write the app's settings in one SharedPreferences file named
 * after the package, which is opened on first use and cached. The translation engine and text
 * detect mode are stored as fixed strings and mapped back to enum values, with a default for
 * missing or unknown strings. Languages and language history sets are stored as strings produced
 * by Serializer. Both histories are keyed by the current translation engine, so calling
 * setTransEngine changes which history every later history call reads and writes. Writes use
 * apply(), so new values can be read back at once while the disk write happens in the background.
 */
package com.sytenia.qualelin.data;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lorraria.common.util.Serializer;
import com.lorraria.language.Language;
import com.lorraria.language.LanguageId;
import com.lorraria.language.LanguageManager;
import com.lorraria.log.LogTag;
import com.lorraria.scr.TextDetectMode;
import com.lorraria.translation.TranslationEngine;
import com.sytenia.qualelin.purchase.PurchasedItemManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;

public class Pref {
  private static LogTag TAG = new LogTag(Pref.class.getName(), Pref.class.getSimpleName(), Thread.currentThread());

  /**
   * Set once by getSharedPreferences and then returned for every call, so the first Context passed
   * decides which file is used.
   */
  private static SharedPreferences sharedPreferences;

  /**
   * Returns false until the flag has been written.
   */
  public static boolean getAnchorPointer(Context context) {
    SharedPreferences settings = getSharedPreferences(context);
    return settings.getBoolean("anchorPointer", false);
  }

  public static void setAnchorPointer(Context context, boolean value) {
    SharedPreferences settings = getSharedPreferences(context);
    SharedPreferences.Editor editor = settings.edit();
    editor.putBoolean("anchorPointer", value);

    editor.apply();
  }

  /**
   * A missing key is treated as "GOOGLE". Any other string that matches none of the four names
   * gives BING, so a stored "BING" and an unrecognised value both return BING.
   */
  public static TranslationEngine getTransEngine(Context context) {
    SharedPreferences settings = getSharedPreferences(context);
    String transEngineStr = settings.getString("transEngine", null);

    if (transEngineStr == null) transEngineStr = "GOOGLE";
    if ("GOOGLE".equals(transEngineStr)) return TranslationEngine.GOOGLE;
    if ("YANDEX".equals(transEngineStr)) return TranslationEngine.YANDEX;
    if ("BAIDU".equals(transEngineStr)) return TranslationEngine.BAIDU;
    if ("PAPAGO".equals(transEngineStr)) return TranslationEngine.PAPAGO;

    return TranslationEngine.BING;
  }

  /**
   * Any engine other than the four named ones is stored as "BING", which getTransEngine maps back
   * to BING. The stored value also selects the key suffix used by both language histories.
   */
  public static void setTransEngine(Context context, @NonNull TranslationEngine value) {
    SharedPreferences settings = getSharedPreferences(context);
    SharedPreferences.Editor editor = settings.edit();
    if (value == TranslationEngine.PAPAGO) {
      editor.putString("transEngine", "PAPAGO");
    } else if (value == TranslationEngine.GOOGLE) {
      editor.putString("transEngine", "GOOGLE");
    }else if (value == TranslationEngine.YANDEX) {
      editor.putString("transEngine", "YANDEX");
    } else if(value == TranslationEngine.BAIDU) {
      editor.putString("transEngine", "BAIDU");
    } else {
      editor.putString("transEngine", "BING");
    }
    editor.apply();
  }

  /**
   * Falls back to LanguageManager's default language when nothing usable is stored. If
   * deserialization throws, the stack trace is printed and value stays null, which leads to the
   * same fallback.
   */
  public static Language getSourceLanguage(@NonNull Context context) {
    String sourceLanguageStr = getSharedPreferences(context).getString("sourceLanguage", null);
    Language value = null;

    try {
      value = (Language)Serializer.deserialize(sourceLanguageStr);
    } catch (Exception e) {
      e.printStackTrace();
    }

    if (value == null) {
      value = LanguageManager.getDefaultLanguage(context);
    } else {
      // Languages that need cloud OCR fall back to the default unless purchased (AUTO is always allowed)
      if (LanguageManager.isRequiredGoogleCloudOCR(value.id)) {
        // AUTO is kept as stored even though it passes the cloud OCR check, so it is never
        // replaced by the default.
        if (value.id == LanguageId.AUTO) {

        } else if (!PurchasedItemManager.isAvailable(value.id)) {
          value = LanguageManager.getDefaultLanguage(context);
          // The default is written back, so later calls find it stored and skip this replacement.
          setSourceLanguage(context, value);
        }
      }
    }

    return value;
  }

  public static void setSourceLanguage(@NonNull Context context, @NonNull Language value) {
    SharedPreferences settings = getSharedPreferences(context);
    SharedPreferences.Editor editor = settings.edit();
    editor.putString("sourceLanguage", Serializer.serialize(value));
    editor.apply();
  }

  /**
   * Unlike getSourceLanguage, no purchase check is made; only a missing or unreadable language is
   * replaced.
   */
  public static Language getTargetLanguage(@NonNull Context context) {
    SharedPreferences settings = getSharedPreferences(context);
    String targetLanguageStr = settings.getString("targetLanguage", null);
    Language value = null;

    try {
      value = (Language)Serializer.deserialize(targetLanguageStr);
    } catch (Exception e) {
      e.printStackTrace();
    }

    // A stored language whose code is null or the literal "null" is handled like a missing one.
    if (value == null || value.code == null || "null".equals(value.code)) {
      TranslationEngine engine = TranslationEngine.GOOGLE;
      // Maps the device locale's display name to a language id, then to a Language. If that lookup
      // gives null, the default language is used.
      value = LanguageManager.getLanguage(context, LanguageManager.getLanguageIdByLocalizedName(Locale.getDefault().getDisplayLanguage()));
      if (value == null) value = LanguageManager.getDefaultLanguage(context);
    }

    return value;
  }

  public static void setTargetLanguage(@NonNull Context context, @NonNull Language value) {
    SharedPreferences settings = getSharedPreferences(context);
    SharedPreferences.Editor editor = settings.edit();
    editor.putString("targetLanguage", Serializer.serialize(value));
    editor.apply();
  }

  /**
   * Both a missing key and an unrecognised string give PARAGRAPH_H.
   */
  public static TextDetectMode getTextDetectMode(@NonNull Context context) {
    SharedPreferences settings = getSharedPreferences(context);
    String textDetectModeStr = settings.getString("textDetectMode", "PARAGRAPH_H");

    if ("WORD".equals(textDetectModeStr)) return TextDetectMode.WORD;
    if ("LINE_V".equals(textDetectModeStr)) return TextDetectMode.LINE_V;
    if ("LINE_H".equals(textDetectModeStr)) return TextDetectMode.LINE_H;
    if ("PARAGRAPH_V".equals(textDetectModeStr)) return TextDetectMode.PARAGRAPH_V;

    return TextDetectMode.PARAGRAPH_H;
  }

  /**
   * Stores one of five fixed strings that getTextDetectMode maps back, with PARAGRAPH_H as the
   * catch-all.
   */
  public static void setTextDetectMode(@NonNull Context context, @NonNull TextDetectMode value) {
    SharedPreferences settings = getSharedPreferences(context);
    SharedPreferences.Editor editor = settings.edit();

    if (value == TextDetectMode.WORD) {
      editor.putString("textDetectMode", "WORD");
    } else if (value == TextDetectMode.LINE_V) {
      editor.putString("textDetectMode", "LINE_V");
    } else if (value == TextDetectMode.LINE_H) {
      editor.putString("textDetectMode", "LINE_H");
    } else if (value == TextDetectMode.PARAGRAPH_V) {
      editor.putString("textDetectMode", "PARAGRAPH_V");
    } else {
      editor.putString("textDetectMode", "PARAGRAPH_H");
    }

    editor.apply();
  }

  /**
   * The value is stored unchanged, with no range check.
   */
  public static void setTTSPitch(Context context, float value) {
    SharedPreferences settings = getSharedPreferences(context);
    SharedPreferences.Editor editor = settings.edit();
    editor.putFloat("ttsPitch", value);
    editor.apply();
  }

  /**
   * Returns 1.0 until a pitch has been stored; getTTSSpeechRate uses the same default.
   */
  public static float getTTSPitch(Context context) {
    SharedPreferences settings = getSharedPreferences(context);
    return settings.getFloat("ttsPitch", (float) 1.0);
  }

  public static void setTTSSpeechRate(Context context, float value) {
    SharedPreferences settings = getSharedPreferences(context);
    SharedPreferences.Editor editor = settings.edit();
    editor.putFloat("ttsSpeechRate", value);
    editor.apply();
  }

  public static float getTTSSpeechRate(Context context) {
    SharedPreferences settings = getSharedPreferences(context);
    return settings.getFloat("ttsSpeechRate", (float) 1.0);
  }

  public static void setTTSVoiceName(Context context, String value) {
    SharedPreferences settings = getSharedPreferences(context);
    SharedPreferences.Editor editor = settings.edit();
    editor.putString("ttsVoiceName", value);
    editor.apply();
  }

  /**
   * Returns null until a voice name has been stored, so callers must handle that case.
   */
  public static String getTTSVoiceName(Context context) {
    SharedPreferences settings = getSharedPreferences(context);
    return settings.getString("ttsVoiceName", null);
  }

  public static void setSmallMenu(Context context, boolean value) {
    SharedPreferences settings = getSharedPreferences(context);
    SharedPreferences.Editor editor = settings.edit();
    editor.putBoolean("smallMenu", value);
    editor.apply();
  }

  public static boolean getSmallMenu(Context context) {
    SharedPreferences settings = getSharedPreferences(context);
    return settings.getBoolean("smallMenu", false);
  }

  public static void setEnableTranslationCache(Context context, boolean value) {
    SharedPreferences settings = getSharedPreferences(context);
    SharedPreferences.Editor editor = settings.edit();
    editor.putBoolean("enableTranslationCache", value);
    editor.apply();
  }

  /**
   * Unlike most flags here, this one defaults to true.
   */
  public static boolean getEnableTranslationCache(Context context) {
    SharedPreferences settings = getSharedPreferences(context);
    return settings.getBoolean("enableTranslationCache", true);
  }

  public static void setTransWindowClose(Context context, boolean value) {
    SharedPreferences settings = getSharedPreferences(context);
    SharedPreferences.Editor editor = settings.edit();
    editor.putBoolean("transWindowClose", value);
    editor.apply();
  }

  /**
   * Also defaults to true when never set.
   */
  public static boolean getTransWindowClose(Context context) {
    SharedPreferences settings = getSharedPreferences(context);
    return settings.getBoolean("transWindowClose", true);
  }

  public static void setTextCopyTarget(Context context, boolean value) {
    SharedPreferences settings = getSharedPreferences(context);
    SharedPreferences.Editor editor = settings.edit();
    editor.putBoolean("isCopyTargetTranslation", value);
    editor.apply();
  }

  /**
   * The key name differs from the method name; both setTextCopyTarget and this getter use
   * "isCopyTargetTranslation".
   */
  public static boolean getTextCopyTarget(Context context) {
    SharedPreferences settings = getSharedPreferences(context);
    return settings.getBoolean("isCopyTargetTranslation", false);
  }

  public static void setTTStarget(Context context, boolean value) {
    SharedPreferences settings = getSharedPreferences(context);
    SharedPreferences.Editor editor = settings.edit();
    editor.putBoolean("isTTSTargetTranslation", value);
    editor.apply();
  }

  public static boolean getTTStarget(Context context) {
    SharedPreferences settings = getSharedPreferences(context);
    return settings.getBoolean("isTTSTargetTranslation", false);
  }

  public static void setTTSAutoPlay(Context context, boolean value) {
    SharedPreferences settings = getSharedPreferences(context);
    SharedPreferences.Editor editor = settings.edit();
    editor.putBoolean("ttsAutoPlay", value);
    editor.apply();
  }

  public static boolean getTTSAutoPlay(Context context) {
    SharedPreferences settings = getSharedPreferences(context);
    return settings.getBoolean("ttsAutoPlay", false);
  }

  /**
   * Stores the set in insertion order, oldest first, under a key for the current engine.
   */
  private static void setSourceLanguageHistory(@NonNull Context context, @NonNull LinkedHashSet<Language> value) {
    // Keep only the five most recently added languages
    if (value.size() > 5) {
      List<Language> tmpList = new ArrayList<>(value);
      // Example: with seven entries a to g, subList(2, 7) keeps c to g, and the new LinkedHashSet
      // keeps that order.
      tmpList = tmpList.subList(tmpList.size() - 5, tmpList.size());
      value = new LinkedHashSet<>(tmpList);
    }

    SharedPreferences settings = getSharedPreferences(context);
    SharedPreferences.Editor editor = settings.edit();
    // The engine suffix is read again here, so a history read under one engine and then saved
    // after setTransEngine is written to the new engine's key.
    editor.putString("sourceLanguageHistory-" + getTransEngine(context).toString(), Serializer.serialize(value));
    editor.apply();
  }

  /**
   * Returns the stored languages most recent first by reversing the oldest-first set. Returns null
   * when nothing is stored or deserialization failed, not an empty list.
   */
  @Nullable
  public static ArrayList<Language> getSourceLanguageHistory(@NonNull Context context) {
    LinkedHashSet<Language> set = getSourceLanguageSet(context);

    if (set == null) return null;
    ArrayList<Language> ret = new ArrayList<>(set);
    Collections.reverse(ret);

    return ret;
  }

  /**
   * Null items, items with a null id and AUTO are not recorded. Removing and then adding moves an
   * element already present to the end, because adding an existing element to a LinkedHashSet
   * keeps its old position. Whether an entry counts as present depends on Language's equals and
   * hashCode.
   */
  public static void addSourceLanguageHistory(@NonNull Context context, @NonNull Language item){
    if (item == null || item.id == null || item.id == LanguageId.AUTO) return;
    LinkedHashSet<Language> set = getSourceLanguageSet(context);
    if (set == null) set = new LinkedHashSet<>();
    set.remove(item);
    set.add(item);
    setSourceLanguageHistory(context, set);
  }

  /**
   * Returns null when the key is missing, when the stored string is "null", or when
   * deserialization throws. The cast is unchecked, so a stored object of another type would
   * surface later as a ClassCastException.
   */
  @Nullable
  private static LinkedHashSet<Language> getSourceLanguageSet(@NonNull Context context){
    TranslationEngine engine = getTransEngine(context);
    SharedPreferences settings = getSharedPreferences(context);
    String value = settings.getString("sourceLanguageHistory-" + engine.toString(), null);
    LinkedHashSet<Language> ret = null;

    if (value == null || "null".equals(value)) {
      return null;
    }

    try {
      ret = (LinkedHashSet<Language>)Serializer.deserialize(value);
    } catch (Exception e) {
      e.printStackTrace();
    }

    return ret;
  }

  private static void setTargetLanguageHistory(@NonNull Context context, @NonNull LinkedHashSet<Language> value) {
    // Keep only the five most recently added languages
    if (value.size() > 5) {
      List<Language> tmpList = new ArrayList<>(value);
      tmpList = tmpList.subList(tmpList.size() - 5, tmpList.size());
      value = new LinkedHashSet<>(tmpList);
    }

    SharedPreferences settings = getSharedPreferences(context);
    SharedPreferences.Editor editor = settings.edit();
    editor.putString("targetLanguageHistory-" + getTransEngine(context).toString(), Serializer.serialize(value));
    editor.apply();
  }

  @Nullable
  public static ArrayList<Language> getTargetLanguageHistory(@NonNull Context context) {
    LinkedHashSet<Language> set = getTargetLanguageSet(context);

    if (set == null) return null;
    ArrayList<Language> ret = new ArrayList<>(set);
    Collections.reverse(ret);

    return ret;
  }

  /**
   * Every item is recorded here, AUTO included, using the same move-to-end and trim-to-five steps
   * as the source history.
   */
  public static void addTargetLanguageHistory(@NonNull Context context, @NonNull Language item){
    LinkedHashSet<Language> set = getTargetLanguageSet(context);
    if (set == null) set = new LinkedHashSet<>();
    set.remove(item);
    set.add(item);
    setTargetLanguageHistory(context, set);
  }

  /**
   * Same lookup as getSourceLanguageSet but under the target history key for the current engine.
   */
  @Nullable
  private static LinkedHashSet<Language> getTargetLanguageSet(@NonNull Context context){
    TranslationEngine engine = getTransEngine(context);
    SharedPreferences settings = getSharedPreferences(context);
    String value = settings.getString("targetLanguageHistory-" + engine.toString(), null);
    LinkedHashSet<Language> ret = null;

    if (value == null || "null".equals(value)) {
      return null;
    }

    try {
      ret = (LinkedHashSet<Language>)Serializer.deserialize(value);
    } catch (Exception e) {
      e.printStackTrace();
    }

    return ret;
  }

  /**
   * The value is stored as given; this class does not limit it to any range.
   */
  public static void setMenuTransparency(Context context, int value) {
    SharedPreferences settings = getSharedPreferences(context);
    SharedPreferences.Editor editor = settings.edit();
    editor.putInt("menuTransparency", value);
    editor.apply();
  }

  /**
   * Returns 248 until a value has been stored.
   */
  public static int getMenuTransparency(Context context) {
    SharedPreferences settings = getSharedPreferences(context);
    return settings.getInt("menuTransparency", 248);
  }

  /**
   * Only ever writes true; no method in this class sets the flag back to false.
   */
  public static void setAppRated(Context context) {
    SharedPreferences settings = getSharedPreferences(context);
    SharedPreferences.Editor editor = settings.edit();
    editor.putBoolean("appRated", true);
    editor.apply();
  }

  public static boolean getAppRated(Context context) {
    SharedPreferences settings = getSharedPreferences(context);
    return settings.getBoolean("appRated", false);
  }

  public static void setTranslationFontSize(Context context, int value) {
    SharedPreferences settings = getSharedPreferences(context);
    SharedPreferences.Editor editor = settings.edit();
    editor.putInt("translationFontSize", value);
    editor.apply();
  }

  /**
   * Returns 13 until a size has been stored.
   */
  public static int getTranslationFontSize(Context context) {
    SharedPreferences settings = getSharedPreferences(context);
    return settings.getInt("translationFontSize", 13);
  }

  public static void setTranslationTransparency(Context context, int value) {
    SharedPreferences settings = getSharedPreferences(context);
    SharedPreferences.Editor editor = settings.edit();
    editor.putInt("translationTransparency", value);
    editor.apply();
  }

  /**
   * Returns 238 until a value has been stored.
   */
  public static int getTranslationTransparency(Context context) {
    SharedPreferences settings = getSharedPreferences(context);
    return settings.getInt("translationTransparency", 238);
  }

  public static void setSecuredAssetAnalyticsTime(Context context, long value) {
    SharedPreferences settings = getSharedPreferences(context);
    SharedPreferences.Editor editor = settings.edit();
    editor.putLong("securedAssetAnalyticsTime", value);
    editor.apply();
  }

  /**
   * Writes the same "safetylAnalyticsTime" key that getSafetyLevelAnalyticsTime reads, even though
   * the method names differ.
   */
  public static void setSafetylAnalyticsTime(Context context, long value) {
    SharedPreferences settings = getSharedPreferences(context);
    SharedPreferences.Editor editor = settings.edit();
    editor.putLong("safetylAnalyticsTime", value);
    editor.apply();
  }

  /**
   * Returns 0 until a time has been stored; callers can treat 0 as "never recorded".
   */
  public static long getSecuredAssetAnalyticsTime(Context context) {
    SharedPreferences settings = getSharedPreferences(context);
    return settings.getLong("securedAssetAnalyticsTime", 0);
  }

  /**
   * Reads the key written by setSafetylAnalyticsTime and returns 0 when it is missing.
   */
  public static long getSafetyLevelAnalyticsTime(Context context) {
    SharedPreferences settings = getSharedPreferences(context);
    return settings.getLong("safetylAnalyticsTime", 0);
  }

  /**
   * Every accessor in this class goes through here. On the first call it opens the file named
   * after the package in MODE_PRIVATE. After that the cached instance is returned and the context
   * argument is not used.
   */
  @NonNull
  public static SharedPreferences getSharedPreferences(@NonNull Context context) {
    if (sharedPreferences == null) {
      sharedPreferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    return sharedPreferences;
  }
}
