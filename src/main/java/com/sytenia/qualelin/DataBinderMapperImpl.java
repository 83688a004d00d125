/*
 * Maps layout resource ids to the binding classes that data binding builds for them, in two steps.
 * A static table first turns each R.layout id into a small internal id from 1 to 15. getDataBinder
 * then switches on that id, checks that the root view's tag matches the expected "layout/<name>_0"
 * string and constructs the matching binding. getLayoutId does the reverse lookup, from tag string
 * to layout id, and convertBrIdToString names the two bindable property ids. Layouts not in the
 * table give null from getDataBinder; collectDependencies exposes the base adapters mapper
 * alongside this one.
 */
package com.sytenia.qualelin;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.sytenia.qualelin.binding.ActivitySettingsOpensourcesBindingImpl;
import com.sytenia.qualelin.binding.ActivitySettingsPrivacyPolicyBindingImpl;
import com.sytenia.qualelin.binding.ActivitySettingsPurchasedItemsBindingImpl;
import com.sytenia.qualelin.binding.ActivitySettingsTranslationFontSizeBindingImpl;
import com.sytenia.qualelin.binding.ActivitySettingsTranslationTransparencyBindingImpl;
import com.sytenia.qualelin.binding.AdViewerBinding;
import com.sytenia.qualelin.binding.LangsBindingImpl;
import com.sytenia.qualelin.binding.PurchaseActivityBindingImpl;
import com.sytenia.qualelin.binding.SettingsEulaBindingImpl;
import com.sytenia.qualelin.binding.SettingsMainActivityBindingImpl;
import com.sytenia.qualelin.binding.SettingsMenuTransparencyBindingImpl;
import com.sytenia.qualelin.binding.SettingsOpensourceBindingImpl;
import com.sytenia.qualelin.binding.ActivitySettingsTTSPitchBindingImpl;
import com.sytenia.qualelin.binding.SpeechRateBindingImpl;
import com.sytenia.qualelin.binding.VoicesBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Internal ids start at 1 because SparseIntArray.get returns 0 for an absent key, and
   * getDataBinder treats 0 as "not a layout of this mapper".
   */
  private static final int LAYOUT_ACTIVITYADVIEWER = 1;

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
   * The capacity of 15 equals the number of entries put below; it only presizes the array.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(15);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_ad_viewer, LAYOUT_ACTIVITYADVIEWER);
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

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // For example, R.layout.activity_langs yields 2 and reaches the LAYOUT_ACTIVITYLANGS case; a
    // layout id missing from the table yields 0, skips the switch and returns null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // A registered layout whose root has no tag is a hard error, not a null result, because the
      // tag is what confirms which binding to build.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Each case returns on an exact tag match and throws otherwise, so a case never falls
      // through to the final return null.
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYADVIEWER: {
          // Tag comparison is exact string equality; if the tag written into the layout changes,
          // this literal must change with it or inflation throws IllegalArgumentException.
          if ("layout/activity_ad_viewer_0".equals(tag)) {
            return new AdViewerBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_ad_viewer is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYLANGS: {
          if ("layout/activity_langs_0".equals(tag)) {
            return new LangsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_langs is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYPURCHASE: {
          if ("layout/activity_purchase_0".equals(tag)) {
            return new PurchaseActivityBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_purchase is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSETTINGSEULA: {
          if ("layout/activity_settings_eula_0".equals(tag)) {
            return new SettingsEulaBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_settings_eula is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSETTINGSMAIN: {
          if ("layout/activity_settings_main_0".equals(tag)) {
            return new SettingsMainActivityBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_settings_main is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSETTINGSMENUTRANSPARENCY: {
          if ("layout/activity_settings_menu_transparency_0".equals(tag)) {
            return new SettingsMenuTransparencyBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_settings_menu_transparency is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSETTINGSOPENSOURCE: {
          if ("layout/activity_settings_opensource_0".equals(tag)) {
            return new SettingsOpensourceBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_settings_opensource is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSETTINGSOPENSOURCES: {
          if ("layout/activity_settings_opensources_0".equals(tag)) {
            return new ActivitySettingsOpensourcesBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_settings_opensources is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSETTINGSPRIVACY: {
          if ("layout/activity_settings_privacy_0".equals(tag)) {
            return new ActivitySettingsPrivacyPolicyBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_settings_privacy is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSETTINGSPURCHASEDITEMS: {
          if ("layout/activity_settings_purchased_items_0".equals(tag)) {
            return new ActivitySettingsPurchasedItemsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_settings_purchased_items is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSETTINGSTRANSLATIONFONTSIZE: {
          if ("layout/activity_settings_translation_fontsize_0".equals(tag)) {
            return new ActivitySettingsTranslationFontSizeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_settings_translation_fontsize is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSETTINGSTRANSLATIONTRANSPARENCY: {
          if ("layout/activity_settings_translation_transparency_0".equals(tag)) {
            return new ActivitySettingsTranslationTransparencyBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_settings_translation_transparency is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSETTINGSTTSPITCH: {
          if ("layout/activity_settings_tts_pitch_0".equals(tag)) {
            return new ActivitySettingsTTSPitchBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_settings_tts_pitch is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSETTINGSTTSSPEECHRATE: {
          if ("layout/activity_settings_tts_speech_rate_0".equals(tag)) {
            return new SpeechRateBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_settings_tts_speech_rate is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSETTINGSTTSVOICES: {
          if ("layout/activity_settings_tts_voices_0".equals(tag)) {
            return new VoicesBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_settings_tts_voices is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty root array returns null before any lookup, so views[0] below is always
    // present.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first root's tag is checked; the other roots are not inspected.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // The switch has no cases, so a registered layout whose first root has a tag still ends at
      // return null here; multi-root inflation is not served by this mapper.
      switch(localizedLayoutId) {
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // Null tags map to 0, the same value returned for unknown tags.
    if (tag == null) {
      return 0;
    }
    // HashMap.get returns null for an unknown tag, and the null check avoids an unboxing
    // NullPointerException.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Returns "_all" for 0 and "activity" for 1; any other id gives null from SparseArray.get.
    return InnerBrLookup.sKeys.get(localId);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Exactly one dependency is returned: the base adapters mapper from the data binding library.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Fixed table of bindable property ids to their names, consulted only by convertBrIdToString.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(2);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "activity");
    }
  }

  /**
   * Tag-to-layout table in a nested class, so it is built only when getLayoutId first reads it;
   * its keys must match the tag literals checked in getDataBinder.
   */
  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(15);

    static {
      sKeys.put("layout/activity_ad_viewer_0", R.layout.activity_ad_viewer);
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
