/*
 * Shows a scrollable list of languages to pick either the translation source or the target,
 * depending on a boolean intent extra. onCreate reads the extra, loads the current choice from
 * AppPreferences and fills the adapter. The adapter gets one flat list that mixes a "recently
 * used" label, the history languages, a divider marker and the sorted languages the engine
 * supports. Tapping a language row saves it as the new source or target, adds it to that history,
 * logs the change and finishes. The source list is rebuilt in onSafetyChecked because
 * SafetyChecker's level decides which selectable languages appear.
 */
package com.sytenia.qualelin.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorraria.language.Language;
import com.lorraria.language.LanguageCode;
import com.lorraria.language.LanguageRegistry;
import com.lorraria.translation.papago.PapagoLanguages;
import com.sytenia.qualelin.AVDService;
import com.sytenia.qualelin.BaseActivity;
import com.sytenia.qualelin.R;
import com.sytenia.qualelin.SafetyChecker;
import com.sytenia.qualelin.binding.LangsBinding;
import com.sytenia.qualelin.config.AppPreferences;
import com.sytenia.qualelin.config.PrefsStore;
import com.sytenia.qualelin.firebase.AnalyticsLogger;
import com.sytenia.qualelin.purchase.PurchasedItem;
import com.sytenia.qualelin.purchase.PurchasedItemManager;
import translate.TranslationEngine;
import translate.language.BaiduEngine;
import app.translate.LanguageTable;
import app.translate.google.DefaultLanguages;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class LangsActivity extends BaseActivity {

    /**
     * True between onResume and onPause. It is static so isScreenResumed works without an
     * instance, which also means every instance writes the same flag.
     */
    private static boolean resumed;

    private LangsBinding binding;

    /**
     * True when picking the source language and false for the target; it defaults to true when the
     * extra is absent.
     */
    private boolean isTransSource;

    private LanguageListAdapter adapter;

    /**
     * The selection in effect when the screen opened, passed to analytics as the previous value
     * when a new language is picked.
     */
    private Language currentLanguage;


    /**
     * FLAG_ACTIVITY_NEW_TASK allows the intent to be started from a non-activity context, such as
     * an application context or a service.
     */
    public static Intent createIntent(Context context, boolean isTransSource) {
        Intent intent = new Intent(context, LangsActivity.class);
        intent.putExtra("galaxy.intent.extra.IS_TRANS_SOURCE", isTransSource);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }


    public static boolean isScreenResumed() {
        return resumed;
    }


    /**
     * One row layout serves all three item kinds, and binding switches the visibility of the
     * language container, label and divider by the item's runtime type.
     */
    private class LanguageListAdapter extends RecyclerView.Adapter<LanguageListAdapter.LanguageViewHolder> {

        // Items are section labels, languages or dividers.
        private ArrayList items = new ArrayList();
        /**
         * Taken once when the adapter is built; nothing in this class reloads it later.
         */
        private ArrayList<PurchasedItem> purchasedItems;


        LanguageListAdapter() {
            purchasedItems = PurchasedItemManager.getItems();
        }


        @NonNull
        @Override
        public LanguageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View view = inflater.inflate(R.layout.list_item_language, parent, false);
            return new LanguageViewHolder(view);
        }


        @Override
        public void onBindViewHolder(@NonNull LanguageViewHolder holder, int position) {
            // A Language becomes a tappable row, a String becomes a section label with a divider,
            // and any other object (the bare Object marker added by the loaders) becomes a divider
            // only.
            Object item = items.get(position);
            if (item instanceof Language) {
                // Every view's visibility is set explicitly because a recycled holder may still
                // show the state of a different item kind.
                holder.languageContainer.setVisibility(View.VISIBLE);
                holder.purchaseView.setVisibility(View.GONE);
                holder.labelView.setVisibility(View.GONE);
                holder.divider.setVisibility(View.GONE);
                Language language = (Language) item;
                holder.nameView.setText(language.name);

                if (isTransSource) {
                    // A language counts as needing purchase when the registry marks it selectable
                    // and it is not LanguageCode.AUTO.
                    boolean requirePurchase = LanguageRegistry.isSelectableLanguage(language.id)
                            && language.id != LanguageCode.AUTO;
                    if (requirePurchase) {
                        // Purchase check is disabled.
                        requirePurchase = false;
                    }
                    boolean purchased = false;

                    if (requirePurchase) {
                        if (purchasedItems.size() == 1
                                && purchasedItems.get(0).getLanguageId() == null) {
                            // A single item without a language unlocks every language.
                            purchased = true;
                        } else {
                            for (PurchasedItem purchasedItem : purchasedItems) {
                                if (purchasedItem.getLanguageId() == language.id) {
                                    purchased = true;
                                    break;
                                }
                            }
                        }

                        if (!purchased) {
                            holder.purchaseView.setVisibility(View.VISIBLE);
                            holder.languageContainer.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    startActivity(PurchaseActivity.createIntent(
                                            getApplicationContext(),
                                            language.code));
                                    finish();
                                }
                            });
                            return;
                        }
                    }

                    // The listener is set again on each bind because the holder may last have been
                    // bound to another language. The preference and history are written before
                    // logging, and currentLanguage still holds the old choice at that point.
                    holder.languageContainer.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AppPreferences.setSourceLanguage(
                                    getApplicationContext(), language);
                            AppPreferences.addToSourceHistory(
                                    getApplicationContext(), language);
                            AnalyticsLogger.logSetSourceLang(
                                    getApplicationContext(),
                                    currentLanguage,
                                    language);
                            finish();
                        }
                    });

                } else {
                    // Target rows have no purchase gating and follow the same sequence against the
                    // target preferences: save, add to history, log, then close.
                    holder.languageContainer.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AppPreferences.setTargetLanguage(
                                    getApplicationContext(), language);
                            AppPreferences.addToTargetHistory(
                                    getApplicationContext(), language);
                            AnalyticsLogger.logSetTargetLang(
                                    getApplicationContext(),
                                    currentLanguage,
                                    language);
                            finish();
                        }
                    });
                }

            } else if (item instanceof String) {
                // A label row hides the language container and shows both the label text and a
                // divider.
                holder.languageContainer.setVisibility(View.GONE);
                holder.labelView.setVisibility(View.VISIBLE);
                holder.divider.setVisibility(View.VISIBLE);
                holder.labelView.setText((String)item);
            } else {
                holder.languageContainer.setVisibility(View.GONE);
                holder.labelView.setVisibility(View.GONE);
                holder.divider.setVisibility(View.VISIBLE);
            }
        }


        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * Takes the caller's list reference as is and redraws every row; each loader passes in a
         * freshly built list.
         */
        void setItems(@NonNull ArrayList items) {
            this.items = items;
            notifyDataSetChanged();
        }

        /**
         * Caches the views of the shared row layout so binding does not repeat findViewById
         * lookups.
         */
        class LanguageViewHolder extends RecyclerView.ViewHolder {
            // Views for language.
            View itemView;
            View languageContainer;
            TextView nameView;
            TextView purchaseView;

            // Views for label.
            TextView labelView;

            // Views for divider.
            View divider;

            LanguageViewHolder(View itemView) {
                super(itemView);
                this.itemView = itemView;
                languageContainer = itemView.findViewById(R.id.v_lang);
                nameView = itemView.findViewById(R.id.tv_lang);
                purchaseView = itemView.findViewById(R.id.tv_lang_purchase);
                labelView = itemView.findViewById(R.id.tv_label);
                divider = itemView.findViewById(R.id.v_divider);
            }
        }
    }


    @Override
    protected void onSafetyChecked() {
        // Only the source list depends on SafetyChecker.getLevel(), so the target list is not
        // reloaded here.
        super.onSafetyChecked();
        if (isTransSource) {
            loadSourceLanguages();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // setActivity exposes this activity to the layout's binding expressions.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_langs);
        binding.setActivity(this);

        // Retrieve translation direction.
        isTransSource = getIntent().getBooleanExtra("galaxy.intent.extra.IS_TRANS_SOURCE", true);

        // Initialize view.
        binding.tvTitle.setText(isTransSource
                ? R.string.language_selection_source_title
                : R.string.language_selection_target_title);
        // The item count varies with the history length and the engine's language set.
        binding.rvLangs.setHasFixedSize(false);
        adapter = new LanguageListAdapter();
        binding.rvLangs.setAdapter(adapter);
        binding.rvLangs.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // The cast requires the list's layout manager to be a LinearLayoutManager; any
                // other kind throws ClassCastException here.
                LinearLayoutManager layoutManager = ((LinearLayoutManager)recyclerView.getLayoutManager());
                int position = layoutManager.findFirstCompletelyVisibleItemPosition();
                // The top divider hides only while item 0 is fully visible, meaning the list is at
                // its top. NO_POSITION (-1), returned when no item is fully visible, shows the
                // divider. The dividers change only on scroll events.
                if (position == 0) {
                    binding.dividerTop.setVisibility(View.INVISIBLE);
                } else {
                    binding.dividerTop.setVisibility(View.VISIBLE);
                }

                // canScrollVertically(1) asks whether the list can still scroll down, so the
                // bottom divider hides once the end is reached.
                if (!recyclerView.canScrollVertically(1)) {
                    binding.dividerBottom.setVisibility(View.INVISIBLE);
                } else {
                    binding.dividerBottom.setVisibility(View.VISIBLE);
                }
            }
        });

        // Load items.
        if (isTransSource) {
            // The current language is read before the list loads so that click handlers can log it
            // as the previous value.
            currentLanguage = AppPreferences.getSourceLanguage(getApplicationContext());
            loadSourceLanguages();
        } else {
            currentLanguage = AppPreferences.getTargetLanguage(getApplicationContext());
            loadTargetLanguages();
        }
    }


    @Override
    protected void onPause() {
        super.onPause();

        // ContextCompat calls startForegroundService on API 26 and above and startService below
        // that.
        resumed = false;

        Intent intent = new Intent(getApplicationContext(), AVDService.class);
        ContextCompat.startForegroundService(getApplicationContext(), intent);
    }


    @Override
    protected void onPostResume() {
        super.onPostResume();
        // Rebinds every row whenever the screen comes back, which reapplies click listeners and
        // visibility.
        binding.rvLangs.getAdapter().notifyDataSetChanged();
    }


    @Override
    protected void onResume() {
        super.onResume();

        // A LocalBroadcastManager broadcast reaches only receivers registered with it inside this
        // app's process.
        Intent intent = new Intent("galaxy.intent.action.STOP_SERVICE");
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);

        resumed = true;
    }


    /**
     * Closes the screen without changing the saved source or target language.
     */
    public void close() {
        finish();
    }


    private void loadSourceLanguages() {
        // At a level of 3 or lower, selectable languages are removed from the history. Above 3,
        // and only with an FCM token, every selectable language appears in the full list.
        int level = SafetyChecker.getLevel();

        // Load recently-used languages at top and add divider.
        ArrayList list = new ArrayList();
        ArrayList<Language> frequentLanguages
                = AppPreferences.getSourceLanguageHistory(getApplicationContext());
        if (frequentLanguages != null) {
            // For example, at level 3 a history of [A selectable, B not] becomes [B].
            // Iterator.remove avoids a ConcurrentModificationException while filtering in place.
            if (level <= 3) {
                Iterator<Language> iterator = frequentLanguages.iterator();
                while (iterator.hasNext()) {
                    if (LanguageRegistry.isSelectableLanguage(iterator.next().id)) {
                        iterator.remove();
                    }
                }
            }

            // The label, history and divider are added only when the history is still non-empty
            // after filtering.
            if (frequentLanguages.size() > 0) {
                list.add(getString(R.string.language_selection_recently_used_title));
                list.addAll(frequentLanguages);
                list.add(new Object()); // Divider
            }
        }

        // Build complete languages list.
        String fcmToken = PrefsStore.getFcmToken(getApplicationContext());
        // Without both conditions, a selectable language is listed only if
        // PurchasedItemManager.findItem returns an item for it.
        boolean remoteLimitPassed = level > 3 && fcmToken != null;
        ArrayList<LanguageCode> supportedLanguages;

        // Any engine other than Baidu, Bing or Papago, including null, falls through to
        // DefaultLanguages.
        TranslationEngine engine = AppPreferences.getTransEngine(getApplicationContext());
        if (engine == TranslationEngine.BAIDU) {
            supportedLanguages = BaiduEngine.getLanguages();
        } else if (engine == TranslationEngine.BING) {
            supportedLanguages = LanguageTable.getTranslatableLanguages();
        } else if (engine == TranslationEngine.PAPAGO) {
            supportedLanguages = PapagoLanguages.getLanguagesWithAuto();
        } else {
            supportedLanguages = DefaultLanguages.getSourceLanguages();
        }

        List<Language> languages = new ArrayList<>();
        for (LanguageCode languageCode : supportedLanguages) {
            String tag = LanguageRegistry.getTag(languageCode);
            String name = LanguageRegistry.getStringResource(getApplicationContext(), languageCode);
            String code = LanguageRegistry.getLanguageCode(languageCode);
            String localizedName = LanguageRegistry.getLocalizedName(languageCode);
            boolean isNonSpacingLanguage = LanguageRegistry.isNonSpacingLanguage(languageCode);
            // A code missing any of its registry strings is left out of the list entirely.
            if (tag == null || name == null || code == null || localizedName == null) {
                continue;
            }

            Language language = new Language(languageCode, tag, name, code, localizedName,
                    isNonSpacingLanguage);

            // For example, a selectable code at level 2 with no purchased item is skipped, while a
            // non-selectable code is always kept.
            if (LanguageRegistry.isSelectableLanguage(language.id)) {
                if (remoteLimitPassed) {
                    languages.add(language);
                } else {
                    if (PurchasedItemManager.findItem(languageCode) != null) {
                        languages.add(language);
                    }
                }
            } else {
                languages.add(language);
            }
        }

        // Sorting uses Language's natural ordering, and applies only to the full list; the history
        // section keeps its stored order.
        Collections.sort(languages);
        list.addAll(languages);

        // Show languages list.
        adapter.setItems(list);
    }


    /**
     * Builds the list the same way as loadSourceLanguages, but without level filtering or purchase
     * checks, so every code that resolves in the registry is listed.
     */
    private void loadTargetLanguages() {
        ArrayList list = new ArrayList();

        // Load recently-used languages at top and add divider.
        ArrayList<Language> frequentLanguages
                = AppPreferences.getTargetLanguageHistory(getApplicationContext());
        // The target history is shown exactly as stored, with no filtering.
        if (frequentLanguages != null && frequentLanguages.size() > 0) {
            list.add(getString(R.string.language_selection_recently_used_title));
            list.addAll(frequentLanguages);
            list.add(new Object()); // Divider
        }

        // Build all languages list.
        ArrayList<LanguageCode> supportedLanguages;

        TranslationEngine engine = AppPreferences.getTransEngine(getApplicationContext());
        if (engine == TranslationEngine.BAIDU) {
            // Target lists come from different getters than the source lists, because an engine's
            // target set can differ from its source set.
            supportedLanguages = BaiduEngine.getSupportedLanguageList();
        } else if (engine == TranslationEngine.BING) {
            supportedLanguages = LanguageTable.getLanguageChoices();
        } else if (engine == TranslationEngine.PAPAGO) {
            supportedLanguages = PapagoLanguages.getSupportedLanguages();
        } else {
            supportedLanguages = DefaultLanguages.getTargetLanguages();
        }

        List<Language> languages = new ArrayList<>();
        for (LanguageCode languageCode : supportedLanguages) {
            String tag = LanguageRegistry.getTag(languageCode);
            String name = LanguageRegistry.getStringResource(getApplicationContext(), languageCode);
            String code = LanguageRegistry.getLanguageCode(languageCode);
            String localizedName = LanguageRegistry.getLocalizedName(languageCode);
            boolean isNonSpacingLanguage = LanguageRegistry.isNonSpacingLanguage(languageCode);
            if (tag == null || name == null || code == null || localizedName == null) {
                continue;
            }

            Language language = new Language(languageCode, tag, name, code, localizedName,
                    isNonSpacingLanguage);
            languages.add(language);
        }

        Collections.sort(languages);
        list.addAll(languages);

        // Show languages list.
        adapter.setItems(list);
    }
}
