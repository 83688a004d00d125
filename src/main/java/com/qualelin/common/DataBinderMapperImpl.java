/*
 * Maps Android layout resource ids and view tags to the data-binding classes for this module's
 * fifteen activity layouts. getDataBinder first turns a layout resource id into a small local key
 * through INTERNAL_LAYOUT_ID_LOOKUP. It then checks that the root view's tag names the same layout
 * and builds the matching BindingImpl class. getLayoutId goes the other way, from a tag string to
 * a layout resource id, and convertBrIdToString turns a binding-variable id into its name; both
 * read tables held in nested classes. collectDependencies hands back one further mapper from the
 * data-binding library.
 */
package com.qualelin.common;

import android.databinding.DataBinderMapper;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import com.qualelin.common.databinding.ActivityAdInterstitialBindingImpl;
import com.qualelin.common.databinding.ActivityLangsBindingImpl;
import com.qualelin.common.databinding.ActivityPurchaseBindingImpl;
import com.qualelin.common.databinding.ActivitySettingsEulaBindingImpl;
import com.qualelin.common.databinding.ActivitySettingsMainBindingImpl;
import com.qualelin.common.databinding.ActivitySettingsMenuTransparencyBindingImpl;
import com.qualelin.common.databinding.ActivitySettingsOpensourceBindingImpl;
import com.qualelin.common.databinding.ActivitySettingsOpensourcesBindingImpl;
import com.qualelin.common.databinding.ActivitySettingsPrivacyBindingImpl;
import com.qualelin.common.databinding.ActivitySettingsPurchasedItemsBindingImpl;
import com.qualelin.common.databinding.ActivitySettingsTranslationFontsizeBindingImpl;
import com.qualelin.common.databinding.ActivitySettingsTranslationTransparencyBindingImpl;
import com.qualelin.common.databinding.ActivitySettingsTtsPitchBindingImpl;
import com.qualelin.common.databinding.ActivitySettingsTtsSpeechRateBindingImpl;
import com.qualelin.common.databinding.ActivitySettingsTtsVoicesBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {

  /**
   * Local layout keys run from 1 to 15 with no gaps and 0 is never used, because
   * SparseIntArray.get returns 0 for a missing key, so any key above 0 means the layout is known
   * here.
   */
  private static final int LAYOUT_ACTIVITYADINTERSTITIAL = 1;

  private static final int LAYOUT_ACTIVITYLANGS = 2;

  private static final int LAYOUT_ACTIVITYPURCHASE = 3;

  private static final int LAYOUT_ACTIVITYSETTINGSEULA = 4;

  private static final int LAYOUT_ACTIVITYSETTINGSMAIN = 5;

  private static final int LAYOUT_ACTIVITYSETTINGSMENUTRANSPARENCY = 6;

  private static final int LAYOUT_ACTIVITYSETTINGSOPENSOURCE = 7;

  private static final int LAYOUT_ACTIVITYSETTINGSOPENSOURCES = 8;

  private static final int LAYOUT_ACTIVITYSETTINGSPRIVACY = 9;

  private static final int LAYOUT_ACTIVITYSETTINGSPURCHASEDITEMS = 10;

  private static final int LAYOUT_ACTIVITYSETTINGSTRANSLATIONFONTSIZE = 11;

  private static final int LAYOUT_ACTIVITYSETTINGSTRANSLATIONTRANSPARENCY = 12;

  private static final int LAYOUT_ACTIVITYSETTINGSTTSPITCH = 13;

  private static final int LAYOUT_ACTIVITYSETTINGSTTSSPEECHRATE = 14;

  private static final int LAYOUT_ACTIVITYSETTINGSTTSVOICES = 15;

  /**
   * Translates R.layout ids into the keys 1 to 15 used by the switch in getDataBinder; the initial
   * capacity of 15 matches the number of entries put below.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(15);

  static {
    // Each put pairs one layout with its key. A layout added to the module needs an entry here, a
    // case in getDataBinder and an entry in InnerLayoutIdLookup; without the entry here,
    // getDataBinder skips the switch and returns null.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_ad_interstitial, LAYOUT_ACTIVITYADINTERSTITIAL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_langs, LAYOUT_ACTIVITYLANGS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_purchase, LAYOUT_ACTIVITYPURCHASE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_settings_eula, LAYOUT_ACTIVITYSETTINGSEULA);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_settings_main, LAYOUT_ACTIVITYSETTINGSMAIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_settings_menu_transparency, LAYOUT_ACTIVITYSETTINGSMENUTRANSPARENCY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_settings_opensource, LAYOUT_ACTIVITYSETTINGSOPENSOURCE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_settings_opensources, LAYOUT_ACTIVITYSETTINGSOPENSOURCES);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_settings_privacy, LAYOUT_ACTIVITYSETTINGSPRIVACY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_settings_purchased_items, LAYOUT_ACTIVITYSETTINGSPURCHASEDITEMS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_settings_translation_fontsize, LAYOUT_ACTIVITYSETTINGSTRANSLATIONFONTSIZE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_settings_translation_transparency, LAYOUT_ACTIVITYSETTINGSTRANSLATIONTRANSPARENCY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_settings_tts_pitch, LAYOUT_ACTIVITYSETTINGSTTSPITCH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_settings_tts_speech_rate, LAYOUT_ACTIVITYSETTINGSTTSSPEECHRATE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_settings_tts_voices, LAYOUT_ACTIVITYSETTINGSTTSVOICES);
  }

  /**
   * Returns null for any layout id not in the table. For a known id the view's tag must be set,
   * otherwise a RuntimeException is thrown before the switch is reached.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view,
      int layoutId) {
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // Example: for R.layout.activity_purchase the lookup gives 3, which passes this test and
    // selects the LAYOUT_ACTIVITYPURCHASE case; an unknown id gives 0 and skips straight to the
    // null return.
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Each case accepts only the exact tag string layout/<name>_0 for its own layout and
      // otherwise throws IllegalArgumentException carrying the received tag. A view inflated from
      // a different layout, or tagged with another suffix, is rejected instead of being bound to
      // the wrong class.
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYADINTERSTITIAL: {
          if ("layout/activity_ad_interstitial_0".equals(tag)) {
            return new ActivityAdInterstitialBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_ad_interstitial is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYLANGS: {
          if ("layout/activity_langs_0".equals(tag)) {
            return new ActivityLangsBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_langs is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYPURCHASE: {
          if ("layout/activity_purchase_0".equals(tag)) {
            return new ActivityPurchaseBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_purchase is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSETTINGSEULA: {
          if ("layout/activity_settings_eula_0".equals(tag)) {
            return new ActivitySettingsEulaBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_settings_eula is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSETTINGSMAIN: {
          if ("layout/activity_settings_main_0".equals(tag)) {
            return new ActivitySettingsMainBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_settings_main is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSETTINGSMENUTRANSPARENCY: {
          if ("layout/activity_settings_menu_transparency_0".equals(tag)) {
            return new ActivitySettingsMenuTransparencyBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_settings_menu_transparency is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSETTINGSOPENSOURCE: {
          if ("layout/activity_settings_opensource_0".equals(tag)) {
            return new ActivitySettingsOpensourceBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_settings_opensource is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSETTINGSOPENSOURCES: {
          if ("layout/activity_settings_opensources_0".equals(tag)) {
            return new ActivitySettingsOpensourcesBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_settings_opensources is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSETTINGSPRIVACY: {
          if ("layout/activity_settings_privacy_0".equals(tag)) {
            return new ActivitySettingsPrivacyBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_settings_privacy is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSETTINGSPURCHASEDITEMS: {
          if ("layout/activity_settings_purchased_items_0".equals(tag)) {
            return new ActivitySettingsPurchasedItemsBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_settings_purchased_items is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSETTINGSTRANSLATIONFONTSIZE: {
          if ("layout/activity_settings_translation_fontsize_0".equals(tag)) {
            return new ActivitySettingsTranslationFontsizeBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_settings_translation_fontsize is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSETTINGSTRANSLATIONTRANSPARENCY: {
          if ("layout/activity_settings_translation_transparency_0".equals(tag)) {
            return new ActivitySettingsTranslationTransparencyBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_settings_translation_transparency is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSETTINGSTTSPITCH: {
          if ("layout/activity_settings_tts_pitch_0".equals(tag)) {
            return new ActivitySettingsTtsPitchBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_settings_tts_pitch is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSETTINGSTTSSPEECHRATE: {
          if ("layout/activity_settings_tts_speech_rate_0".equals(tag)) {
            return new ActivitySettingsTtsSpeechRateBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_settings_tts_speech_rate is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSETTINGSTTSVOICES: {
          if ("layout/activity_settings_tts_voices_0".equals(tag)) {
            return new ActivitySettingsTtsVoicesBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_settings_tts_voices is invalid. Received: " + tag);
        }
      }
    }
    // Reached only when the layout id is not one of the fifteen mapped here, since every case
    // either returns or throws.
    return null;
  }

  /**
   * Multi-root variant: a null or empty array returns null, otherwise the tag is read from the
   * first view only and a missing tag throws as in the single-view method.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views,
      int layoutId) {
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // The switch has no cases, so for a mapped layout whose first view has a tag the method
      // still reaches the null return.
      switch(localizedLayoutId) {
      }
    }
    return null;
  }

  /**
   * Inverse of the tag check in getDataBinder: maps a tag such as layout/activity_langs_0 to
   * R.layout.activity_langs, which INTERNAL_LAYOUT_ID_LOOKUP would then turn into 2.
   */
  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // A null tag and an unknown tag both give 0. Unboxing happens only after the null check, so a
    // missing key cannot cause a NullPointerException.
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Returns the name for a binding-variable id, or null when the id has no entry; only ids 0 and 1
   * are present.
   */
  @Override
  public String convertBrIdToString(int localId) {
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  /**
   * Builds a new one-element list on each call, holding a fresh mapper from the data-binding
   * library's base adapters package.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new com.android.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Holds binding-variable names by id. As a nested static class it is initialised on first access
   * from convertBrIdToString, not when the outer class loads.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(3);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "activity");
    }
  }

  /**
   * Tag-to-layout table for getLayoutId, initialised on first use like InnerBrLookup. Its keys
   * must stay identical to the strings compared in getDataBinder, so that a tag resolved here is
   * also accepted there.
   */
  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(15);

    static {
      sKeys.put("layout/activity_ad_interstitial_0", R.layout.activity_ad_interstitial);
      sKeys.put("layout/activity_langs_0", R.layout.activity_langs);
      sKeys.put("layout/activity_purchase_0", R.layout.activity_purchase);
      sKeys.put("layout/activity_settings_eula_0", R.layout.activity_settings_eula);
      sKeys.put("layout/activity_settings_main_0", R.layout.activity_settings_main);
      sKeys.put("layout/activity_settings_menu_transparency_0", R.layout.activity_settings_menu_transparency);
      sKeys.put("layout/activity_settings_opensource_0", R.layout.activity_settings_opensource);
      sKeys.put("layout/activity_settings_opensources_0", R.layout.activity_settings_opensources);
      sKeys.put("layout/activity_settings_privacy_0", R.layout.activity_settings_privacy);
      sKeys.put("layout/activity_settings_purchased_items_0", R.layout.activity_settings_purchased_items);
      sKeys.put("layout/activity_settings_translation_fontsize_0", R.layout.activity_settings_translation_fontsize);
      sKeys.put("layout/activity_settings_translation_transparency_0", R.layout.activity_settings_translation_transparency);
      sKeys.put("layout/activity_settings_tts_pitch_0", R.layout.activity_settings_tts_pitch);
      sKeys.put("layout/activity_settings_tts_speech_rate_0", R.layout.activity_settings_tts_speech_rate);
      sKeys.put("layout/activity_settings_tts_voices_0", R.layout.activity_settings_tts_voices);
    }
  }
}
