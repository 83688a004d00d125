/*
 * Shows a scrollable language picker for either the source or the target side of translation and
 * stores the language the user taps. onCreate reads the side from the intent and the current
 * language, then loadLangs builds one mixed item list of header text, recent languages, a divider
 * marker and the sorted supported languages for LangsAdapter. A background check then sets two
 * flags that decide whether paid source languages offer a purchase row or stay closed, and rebinds
 * the list. While visible it broadcasts a stop request for the translate service, and it starts
 * that service again on pause.
 */
package com.qualelin.common.ui;

import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qualelin.common.R;
import com.qualelin.common.TranslateService;
import com.qualelin.common.app.ServiceActivity;
import com.qualelin.common.data.RI;
import com.qualelin.common.data.SecureData;
import com.qualelin.common.databinding.ActivityLangsBinding;
import com.qualelin.common.firebase.MyFirebaseAnalytics;
import com.qualelin.common.log.Log;
import com.qualelin.common.purchase.PurchaseItem;
import com.qualelin.common.purchase.PurchaseItemManager;
import com.qualelin.common.translation.LanguageManager;
import com.qualelin.common.translation.TranslationEngine;
import com.qualelin.common.translation.lang.Language;
import com.qualelin.common.translation.lang.LanguageId;
import com.scottyab.rootbeer.RootBeer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

public class LangsActivity extends ServiceActivity {

    /**
     * Static, so any code can ask through isRunning() whether a picker is between onResume and
     * onPause; one value is shared by all instances.
     */
    private static boolean isRunning = false;

    private boolean isTransSource;
    private ActivityLangsBinding binding;
    /**
     * Language set for this side when the picker opened; the click handlers pass it to analytics
     * as the previous value next to the new choice.
     */
    private Language _lang;
    /**
     * Both flags start true, so until safetyCheck finishes every paid, unowned source language
     * shows as closed instead of offering a purchase.
     */
    private boolean rootBeerCheckFailed = true;
    private boolean safetyNetCheckFailed = true;

    /**
     * FLAG_ACTIVITY_NEW_TASK lets callers without an activity context, such as a service, start
     * the picker; onCreate defaults the extra to true, so a missing extra opens the source side.
     */
    public static Intent getIntent(Context context, boolean isTransSource) {
        Intent intent = new Intent(context, LangsActivity.class);
        intent.putExtra("galaxy.intent.extra.IS_TRANS_SOURCE", isTransSource);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    public static boolean isRunning() {
        return isRunning;
    }

    private void loadLangs() {

        Log.i(logTag, "#### loadLangs() ####");

        // Raw list that mixes String headers, Language rows and a plain Object divider marker;
        // onBindViewHolder tells them apart by their class.
        ArrayList items = new ArrayList();

        ArrayList<Language> languageHistory;
        if (isTransSource) {
            languageHistory = RI.getSourceLanguageHistory(getApplicationContext());
        } else {
            languageHistory = RI.getTargetLanguageHistory(getApplicationContext());
        }
        Log.i(logTag, "languageHistory " + languageHistory);
        // The recent section is added only when history exists: the title string, the history
        // languages in stored order, then new Object(), which binds as a bare divider. With two
        // history entries the list starts [title, lang, lang, divider].
        if (languageHistory != null && languageHistory.size() > 0) {
            items.add(getString(R.string.language_selection_recently_used_title));

            items.addAll(languageHistory);
            items.add(new Object());
        }

        TranslationEngine engine = RI.getTransEngine(getApplicationContext());

        List<Language> languages = new ArrayList<Language>();

        List<LanguageId> languageIds;
        if (isTransSource) {
            languageIds = LanguageManager.getSupportedSourceLanguages(engine);
        } else {
            languageIds = LanguageManager.getSupportedTargetLanguages(engine);
        }

        Language language;
        for (LanguageId languageId : languageIds) {
            String code = LanguageManager.getLanguageCode(engine, languageId);
            String name = LanguageManager.getName(getApplicationContext(), languageId);
            String nameA = LanguageManager.getEnglishName(languageId);
            String nameL = LanguageManager.getLocalizedName(languageId);
            boolean isNoSpacing = LanguageManager.isNonSpacingLanguage(languageId);

            // A language whose code or any of its names is missing for the current engine is only
            // logged and left out, rather than shown with blanks.
            if (code == null || name == null || nameA == null || nameL == null) {
                Log.d(logTag, "---------- " + nameA);

            } else {
                language = new Language(languageId, code, name, nameA, nameL, isNoSpacing);
                languages.add(language);
            }
            Log.d(logTag, ">>>>>> " + nameA + "\t\t" + code + "\t\t" + name + "\t\t" + nameL);
        }
        // Only the supported languages are sorted, by Language's natural order; the recent section
        // added earlier keeps its stored order.
        Collections.sort(languages);

        items.addAll(languages);

        binding.rvLangs.setHasFixedSize(false);
        binding.rvLangs.setAdapter(new LangsAdapter(items));
        binding.rvLangs.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // The top divider hides only while item 0 is fully visible; when no item is fully
                // visible the position is RecyclerView.NO_POSITION (-1), so the divider shows.
                int position = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition();

                if (position == 0) {
                    binding.dividerTop.setVisibility(View.INVISIBLE);
                } else {
                    binding.dividerTop.setVisibility(View.VISIBLE);
                }

                // Direction 1 means downward, so the bottom divider disappears once the list is
                // scrolled to its end.
                if (!recyclerView.canScrollVertically(1)) {
                    binding.dividerBottom.setVisibility(View.INVISIBLE);
                } else {
                    binding.dividerBottom.setVisibility(View.VISIBLE);
                }
            }
        });

        // Started after the adapter is set, because the worker thread finishes by calling
        // notifyDataSetChanged on that adapter.
        safetyCheck();
    }

    private void safetyCheck() {
        // Runs on a separate thread so the RootBeer checks and the parsing of the stored result
        // stay off the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {

                // If the activity is already closing, no check runs and both flags stay true.
                if (isFinishing()) {
                    return;
                }

                Log.i(logTag, "#### safetyCheck() ####");

                RootBeer rootBeer = new RootBeer(getApplicationContext());
                rootBeer.setLogging(false);
                // The || chain stops at the first detector that reports true; any single hit marks
                // the root check failed, which keeps unowned paid rows closed.
                rootBeerCheckFailed = rootBeer.detectRootManagementApps() ||
                        rootBeer.detectPotentiallyDangerousApps() ||
                        rootBeer.detectTestKeys() ||
                        rootBeer.checkForBusyBoxBinary() ||
                        rootBeer.checkForSuBinary() ||
                        rootBeer.checkSuExists() ||
                        rootBeer.checkForRWPaths() ||
                        rootBeer.checkForDangerousProps() ||
                        rootBeer.checkForRootNative() ||
                        rootBeer.detectRootCloakingApps() ||
                        rootBeer.checkForMagiskBinary();

                // safetyNetCheckFailed changes only when a stored result exists and parses with a
                // boolean passed field; a missing result or a JSON error leaves it true. For
                // {"passed":true} it becomes false.
                String safetyCheckResult = SecureData.getSafetyCheckResult(getApplicationContext());
                if (safetyCheckResult != null) {
                    try {
                        JSONObject jo = new JSONObject(safetyCheckResult);
                        Log.d(logTag, "safetyCheckResult: " + jo);

                        boolean passed = jo.getBoolean("passed");
                        Log.d(logTag, "passed: " + passed);

                        safetyNetCheckFailed = !passed;
                    } catch (Exception e) {
                        Log.printStackTrace(e);
                    }
                }

                // Adapter updates must run on the UI thread; rebinding lets every row read both
                // flags again.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        binding.rvLangs.getAdapter().notifyDataSetChanged();
                    }
                });
            }
        }).start();
    }

    /**
     * Closes the picker without storing any choice, so the current language for this side stays as
     * it was.
     */
    public void onCancelClick() {
        Log.i(logTag, "#### onCancelClick() ####");
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.i(logTag, "#### onCreate() ####");

        super.onCreate(savedInstanceState);

        // The binding must exist before loadLangs, which sets the adapter and the scroll listener
        // on binding.rvLangs.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_langs);
        binding.setActivity(this);

        isTransSource = getIntent().getBooleanExtra("galaxy.intent.extra.IS_TRANS_SOURCE", true);

        // _lang is read before loadLangs, so the click handlers can report both the old and the
        // new language.
        if (isTransSource) {
            _lang = RI.getSourceLanguage(getApplicationContext());
        } else {
            _lang = RI.getTargetLanguage(getApplicationContext());
        }

        binding.tvTitle.setText(isTransSource ? R.string.language_selection_source_title : R.string.language_selection_target_title);
        loadLangs();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.i(logTag, "#### onPause() ####");

        // Paired with onResume: the flag is false while the picker is hidden.
        // ContextCompat.startForegroundService uses the foreground-start call on Android versions
        // that restrict background service starts.
        isRunning = false;

        // start service
        Intent i = new Intent(getApplicationContext(), TranslateService.class);
        ContextCompat.startForegroundService(getApplicationContext(), i);
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();

        // Rebinds every row on each resume, so the closed, purchase and click states are worked
        // out again from the remote config and both flags.
        binding.rvLangs.getAdapter().notifyDataSetChanged();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Sent through LocalBroadcastManager, so only receivers registered inside this app get the
        // stop request; onPause starts the service again.
        Intent i = new Intent("galaxy.intent.action.STOP_SERVICE");
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(i);

        isRunning = true;
    }

    /**
     * Binds the mixed item list. Every row uses one layout, and the item's class at that position
     * decides which sub-views are shown.
     */
    private class LangsAdapter extends RecyclerView.Adapter<LangsAdapter.ItemHolder> {

        private ArrayList items;
        private ArrayList<PurchaseItem> purchaseItems;

        LangsAdapter(@NonNull ArrayList items) {
            this.items = items;
            // The purchase list is read once when the adapter is built and then used for every
            // bind.
            this.purchaseItems = PurchaseItemManager.getPurchaseItems();

            Log.d(logTag, "purchaseItems : " + purchaseItems);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onBindViewHolder(ItemHolder viewHolder, int position) {
            Object item = items.get(position);

            Log.d(logTag, "item instanceof " + item.getClass().getSimpleName());

            if (item instanceof Language) {
                // Every sub-view is reset first, because a recycled holder keeps the visibility
                // settings of the row it showed before.
                viewHolder.langView.setVisibility(View.VISIBLE);
                viewHolder.closedView.setVisibility(View.GONE);
                viewHolder.purchaseView.setVisibility(View.GONE);
                viewHolder.labelView.setVisibility(View.GONE);
                viewHolder.dividerView.setVisibility(View.GONE);

                Language language = (Language) item;

                viewHolder.langNameView.setText(language.name);

                // Source rows may need a purchase; target rows depend only on remote config and on
                // whether anything has been bought.
                if (isTransSource)
                {
                    boolean isNeedPurchase = getRemoteConfigManager().isPurchaseRequired(language);

                    boolean existLanguage = false;

                    // A single purchase with no language id counts as owning every language;
                    // otherwise ownership needs an item whose id equals this row's id. With
                    // purchases [X with null id], existLanguage is true on every row, so neither
                    // the purchase prompt nor the vision check applies.
                    if(purchaseItems.size() == 1 && purchaseItems.get(0).getLanguageId() == null)
                    {
                        existLanguage = true;
                    }
                    else
                    {
                        for(PurchaseItem purchaseItem: purchaseItems) {
                            if(purchaseItem.getLanguageId() == language.id)
                            {
                                existLanguage = true;
                                break;
                            }
                        }
                    }

                    if (isNeedPurchase && !existLanguage)
                    {
                        // For an unowned paid language, a failed check, or one still running,
                        // leaves the row closed and not clickable; otherwise the row shows the
                        // purchase label and a tap opens the purchase screen.
                        if (rootBeerCheckFailed || safetyNetCheckFailed) {
                            viewHolder.closedView.setVisibility(View.VISIBLE);
                            // The listener is cleared because a recycled holder may still carry
                            // the click handler of another row.
                            viewHolder.langView.setOnClickListener(null);
                        }
                        else
                        {
                            viewHolder.purchaseView.setVisibility(View.VISIBLE);
                            viewHolder.langView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Log.d(logTag, "click " + language.name);

                                    startActivity(PurchaseActivity.getIntent(getApplicationContext(), language.code));
                                    // finish() takes the picker off the back stack, so leaving the
                                    // purchase screen does not return to this list.
                                    finish();
                                }
                            });
                        }
                    }
                    else
                    {
                        // Free or owned languages are selectable, except an unowned one that needs
                        // the cloud vision engine while remote config disables the vision API for
                        // it; that row is closed, and the early return skips attaching a listener.
                        if (!existLanguage)
                        {
                            boolean useCloudVisionEngine = LanguageManager.useCloudVisionEngine(language.id);
                            Log.d(logTag, "useCloudVisionEngine "+language.name+" " + useCloudVisionEngine+" "+language.id.toString());
                            if(useCloudVisionEngine)
                            {
                                boolean isVisionApiEnable = getRemoteConfigManager().isVisionAPIEnable(language);
                                if(!isVisionApiEnable)
                                {
                                    viewHolder.closedView.setVisibility(View.VISIBLE);
                                    viewHolder.langView.setOnClickListener(null);
                                    return;
                                }
                            }
                        }

                        viewHolder.langView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Log.d(logTag, "click " + language.name);

                                RI.setSourceLanguage(getApplicationContext(), language);
                                RI.addSourceLanguageHistory(getApplicationContext(), language);

                                // Analytics log
                                MyFirebaseAnalytics.SET_SOURCE_LANG(getApplicationContext(), _lang, language);
                                // Analytics log end

                                finish();
                            }
                        });
                    }
                }
                else
                {
                    // A target language turned off by remote config becomes selectable as soon as
                    // the purchase list has any entry, whatever language that entry covers.
                    boolean isTargetAvailable = getRemoteConfigManager().isTargetLanguageEnable(language);
                    if(isTargetAvailable == false)
                    {
                        // 결제 한 경우 선택 가능
                        if(purchaseItems.size() > 0)
                            isTargetAvailable = true;
                    }

                    Log.d(logTag, language.id.toString() + ", " + " isTargetAvailable : " + isTargetAvailable);

                    // INVISIBLE keeps the closed label's space in the row when the language is
                    // available, and VISIBLE marks it unavailable; in that case the listener is
                    // null, so taps do nothing.
                    viewHolder.closedView.setVisibility(isTargetAvailable ? View.INVISIBLE : View.VISIBLE);
                    viewHolder.langView.setOnClickListener(isTargetAvailable ? new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {


                            Log.d(logTag, "click " + language.name);

                            RI.setTargetLanguage(getApplicationContext(), language);
                            RI.addTargetLanguageHistory(getApplicationContext(), language);

                            // Analytics log
                            MyFirebaseAnalytics.SET_TARGET_LANG(getApplicationContext(), _lang, language);
                            // Analytics log end

                            finish();
                        }
                    } : null);
                }
            }
            else if (item instanceof String) {
                // Header rows hide the language view and show the title text with a divider.
                viewHolder.langView.setVisibility(View.GONE);
                viewHolder.labelView.setVisibility(View.VISIBLE);
                viewHolder.dividerView.setVisibility(View.VISIBLE);

                viewHolder.labelView.setText((String) item);
            }
            else {
                // Any other object, such as the new Object() marker added after the history,
                // renders as a divider alone.
                viewHolder.langView.setVisibility(View.GONE);
                viewHolder.labelView.setVisibility(View.GONE);
                viewHolder.dividerView.setVisibility(View.VISIBLE);
            }
        }

        class ItemHolder extends RecyclerView.ViewHolder {
            View rootView;
            View langView;
            TextView langNameView;
            TextView closedView;
            TextView purchaseView;
            TextView labelView;
            View dividerView;

            ItemHolder(View itemView) {
                super(itemView);
                rootView = itemView;
                // All sub-views come from list_item_language, which is inflated for every row
                // type; binding only switches their visibility.
                langView = itemView.findViewById(R.id.v_lang);
                langNameView = itemView.findViewById(R.id.tv_lang);
                closedView = itemView.findViewById(R.id.tv_lang_closed);
                purchaseView = itemView.findViewById(R.id.tv_lang_purchase);
                labelView = itemView.findViewById(R.id.tv_label);
                dividerView = itemView.findViewById(R.id.v_divider);
            }
        }

        @Override
        public LangsAdapter.ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // viewType is ignored because one layout serves headers, dividers and languages;
            // attachToRoot false leaves adding the view to RecyclerView.
            View v = LayoutInflater.from(parent.getContext())
                                   .inflate(R.layout.list_item_language, parent, false);
            return new ItemHolder(v);
        }
    }
}
