/*
 * Runs the screen where a user picks a language and then buys or trials an item for it, after
 * which AVDService is started in the foreground and the screen closes. onCreate checks the safety
 * level and the advertising id, builds a sectioned language list, and subscribes to the billing
 * client's price and purchase LiveData. Tapping a row, or passing a language code in the intent,
 * cross-fades to a detail pane whose buttons call purchase with a product id. A free trial is
 * recorded in local prefs, in Firebase Realtime Database and in PurchasedItemManager; paid items
 * go through the billing client and come back through onPurchasesUpdated, and both routes end in
 * finishPurchase. The repurchase flag from the intent switches the buttons to discounted product
 * ids and shows struck-through base prices.
 */
package com.sytenia.qualelin.ui;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.Observer;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorraria.language.LanguageCode;
import com.lorraria.language.LanguageRegistry;
import com.lorraria.language.LanguageSet;
import com.lorraria.language.Language;
import com.lorraria.secure.var.limitative.LimitativeString;
import com.lorraria.translation.papago.PapagoLanguages;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.sytenia.qualelin.AVD;
import com.sytenia.qualelin.AVDService;
import com.sytenia.qualelin.BaseActivity;
import com.sytenia.qualelin.R;
import com.sytenia.qualelin.SafetyChecker;
import com.sytenia.qualelin.binding.ActivityPurchaseBinding;
import com.sytenia.qualelin.config.AppPreferences;
import com.sytenia.qualelin.config.PrefsStore;
import com.sytenia.qualelin.config.RemoteConfig;
import com.sytenia.qualelin.purchase.MyBillingClient;
import com.sytenia.qualelin.purchase.PurchasedItem;
import com.sytenia.qualelin.purchase.PurchasedItemManager;
import com.sytenia.qualelin.ui.dialog.AlertPurchaseWarningActivity;
import com.sytenia.qualelin.ui.settings.BaseSettingsActivity;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import app.layout.SegmentType;
import translate.language.BaiduEngine;
import app.translate.LanguageTable;
import app.translate.google.DefaultLanguages;
import app.util2.ListUtils;
import app.util2.MiscUtils;
import app.util2.NumberFormatUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * The language list and the detail pane live in one layout and are switched by visibility and
 * alpha animations, so every navigation step here is a cross-fade within the same activity.
 */
public class PurchaseActivity extends BaseActivity {
    /**
     * Assigned in onCreate only after both gates pass; every later method that touches views,
     * including onPostResume and the scroll listeners, assumes it is set.
     */
    private ActivityPurchaseBinding binding;

    /**
     * True from onResume until the next onPause of an instance.
     */
    private static boolean resumed = false;
    /**
     * Read once from the intent in onCreate; it picks the discounted product ids in bindButtons,
     * shows the repurchase notice, keeps the trial button hidden and enables the struck-through
     * prices in updatePrices.
     */
    private boolean repurchase;

    /**
     * Runs for every value the purchases LiveData emits while this activity observes it, including
     * a list the client already held. A null or empty list is ignored and the screen stays open;
     * otherwise the client's boolean result decides whether the saved notice is shown, and
     * finishPurchase closes the screen in both cases.
     */
    private void onPurchasesUpdated(MyBillingClient client, List<Purchase> purchases) {
        if (purchases != null && purchases.size() > 0) {
            boolean saved = client.handlePurchases(purchases);
            finishPurchase(saved);
        }
    }

    /**
     * Binds the mixed list built by loadLanguageList: a Language becomes a tappable row with
     * engine badges, a String becomes a section title with a divider, and any other object becomes
     * a bare divider. One layout and one view type serve all three kinds, so each branch sets the
     * visibility of row, label and divider, or a recycled holder would show leftovers from its
     * previous item.
     */
    private class LanguageAdapter extends RecyclerView.Adapter<LanguageAdapter.LanguageViewHolder> {

        /**
         * Raw list because it holds Language, String and plain Object entries side by side;
         * positions map one to one to adapter positions.
         */
        private ArrayList languages;

        LanguageAdapter(ArrayList languages) {
            this.languages = languages;
        }

        @Override
        public void onBindViewHolder(@NonNull LanguageViewHolder holder, int position) {
            Object obj = languages.get(position);
            if (obj instanceof Language) {
                holder.langRow.setVisibility(View.VISIBLE);
                holder.labelView.setVisibility(View.GONE);
                holder.dividerView.setVisibility(View.GONE);
                final Language language = (Language) obj;
                holder.nameView.setText(language.name);
                // Each badge uses INVISIBLE rather than GONE, which keeps its space in the layout,
                // so the remaining badges stay in fixed positions from row to row.
                boolean availableGoogle = DefaultLanguages.isTranslatable(language.id);
                holder.googleIcon.setVisibility(availableGoogle ? View.VISIBLE : View.INVISIBLE);
                boolean availableBing = LanguageTable.isTranslatable(language.id);
                holder.bingIcon.setVisibility(availableBing ? View.VISIBLE : View.INVISIBLE);
                // This badge is hidden for every language, independent of the language id.
                holder.yandexIcon.setVisibility(View.GONE);
                boolean availableBaidu = BaiduEngine.isTranslatable(language.id);
                holder.baiduIcon.setVisibility(availableBaidu ? View.VISIBLE : View.INVISIBLE);
                boolean availablePapago = PapagoLanguages.isSupported(language.id);
                holder.papagoIcon.setVisibility(availablePapago ? View.VISIBLE : View.INVISIBLE);
                // A new listener is set on each bind so a recycled row opens the language it
                // currently shows, not the one it was first bound to.
                holder.langRow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showLanguageDetail(language);
                    }
                });
            } else if (obj instanceof String) {
                holder.langRow.setVisibility(View.GONE);
                holder.labelView.setVisibility(View.VISIBLE);
                holder.dividerView.setVisibility(View.VISIBLE);
                final String label = (String) obj;
                holder.labelView.setText(label);
            } else {
                holder.langRow.setVisibility(View.GONE);
                holder.labelView.setVisibility(View.GONE);
                holder.dividerView.setVisibility(View.VISIBLE);
            }
        }

        @NonNull
        @Override
        public LanguageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            // attachToRoot is false because RecyclerView attaches the returned view itself.
            View view = inflater.inflate(R.layout.list_purchase_language, parent, false);

            return new LanguageViewHolder(view);
        }

        @Override
        public int getItemCount() {
            return languages.size();
        }

        /**
         * Looks each child view up once per inflated view, so onBindViewHolder only sets text and
         * visibility.
         */
        class LanguageViewHolder extends RecyclerView.ViewHolder {

            View container;
            View langRow;
            TextView nameView;
            ImageView bingIcon;
            ImageView yandexIcon;
            ImageView googleIcon;
            ImageView baiduIcon;
            ImageView papagoIcon;
            TextView labelView;
            View dividerView;

            LanguageViewHolder(@NonNull View itemView) {
                super(itemView);
                container = itemView;
                langRow = itemView.findViewById(R.id.v_lang);
                nameView = itemView.findViewById(R.id.tv_lang);
                bingIcon = itemView.findViewById(R.id.iv_bing);
                yandexIcon = itemView.findViewById(R.id.iv_yandex);
                googleIcon = itemView.findViewById(R.id.iv_google);
                baiduIcon = itemView.findViewById(R.id.iv_baidu);
                papagoIcon = itemView.findViewById(R.id.iv_papago);
                labelView = itemView.findViewById(R.id.tv_label);
                dividerView = itemView.findViewById(R.id.v_divider);
            }
        }
    }

    /**
     * Closes the screen whenever the reported safety level is 3 or below, matching the gate in
     * onCreate.
     */
    @Override
    protected void onSafetyChecked() {
        super.onSafetyChecked();
        if (SafetyChecker.getLevel() <= 3) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both trial paths use this id as the child key under "u_language_trial", so without it
        // the screen closes before any layout is inflated.
        if (PurchasedItemManager.advertisingId == null) {
            finish();
            return;
        }

        // Same threshold as onSafetyChecked; finishing here returns before binding is assigned.
        if (SafetyChecker.getLevel() <= 3) {
            finish();
            return;
        }

        binding = DataBindingUtil.setContentView(this, R.layout.activity_purchase);
        binding.setActivity(this);

        // Must be read before showLanguageDetail below, which uses it for the notice and the trial
        // button.
        repurchase = getIntent().getBooleanExtra("galaxy.intent.extra.REPURCHASE", false);

        String langCodeString = getIntent().getStringExtra("galaxy.intent.extra.LANG_CODE");
        // The literal "auto" closes the screen at once; this matches loadLanguageList, which
        // removes LanguageCode.AUTO from the rows.
        if ("auto".equals(langCodeString)) {
            finish();
            return;
        } else if (langCodeString != null) {
            // An unknown code is reported to Crashlytics as a non-fatal exception and the screen
            // goes on to show the plain list.
            Language language = LanguageRegistry.createLanguageFromCode(getApplicationContext(), langCodeString);
            if (language == null) {
                FirebaseCrashlytics.getInstance().recordException(new NullPointerException("LanguageManager.getLanguage result null [1.41.01] " + langCodeString));
            } else {
                // The detail pane is shown before the list is built; the list is still filled in
                // below, so going back from the detail pane reveals a complete list.
                showLanguageDetail(language);
            }
        }

        // loadLanguageList sets the adapter that onPostResume refreshes, so it runs during
        // onCreate; observeBilling then starts price delivery for the detail pane.
        loadLanguageList();
        observeBilling();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A STOP_SERVICE local broadcast goes out on every resume; finishPurchase and handleBack
        // start AVDService again when the user leaves.
        Intent intent = new Intent("galaxy.intent.action.STOP_SERVICE");
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);

        // Static, so it is shared across instances and read through isScreenResumed().
        resumed = true;
    }

    @Override
    protected void onPause() {
        super.onPause();

        resumed = false;
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();

        // The dialog appears only when the level reads exactly 3 at this point; it cannot be
        // cancelled, so OK is the only way out and it finishes the screen.
        if (SafetyChecker.getLevel() == 3) {
            AlertDialog dialog = new AlertDialog.Builder(PurchaseActivity.this, R.style.AlertDialog)
                    .setMessage("The purchase is not supported for security reasons.")
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                            finish();
                        }
                    })
                    .setCancelable(false)
                    .create();
            dialog.show();
        }
        // Rebinds every row on each resume so the badges reflect the engine tables as they are
        // now; this relies on the adapter set in loadLanguageList.
        binding.languageList.getAdapter().notifyDataSetChanged();
    }

    /**
     * Common exit after a purchase or trial: optionally shows the saved notice, starts AVDService
     * if it is not running, and finishes the screen even when nothing was saved.
     */
    private void finishPurchase(boolean saved) {
        if (saved) {
            // The warning screen and toast appear only when the purchase was saved;
            // FLAG_ACTIVITY_NEW_TASK launches the warning screen as the root of a new task,
            // separate from this screen, which finishes below.
            Intent intent = AlertPurchaseWarningActivity.createIntent(getApplicationContext());
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            MiscUtils.showShortToast(getApplicationContext(), getString(R.string.toast_purchase_item_saved));
        }

        if (!AVDService.isServiceRunning()) {
            Intent intent = new Intent(getApplicationContext(), AVDService.class);

            // While any settings screen is visible the service starts with English and
            // SegmentType.LINE_H; otherwise it gets the user's saved source language code and
            // text-detect mode.
            if (BaseSettingsActivity.isAnySettingsVisible()) {
                intent.putExtra("galaxy.intent.extra.LANG_CODE", LanguageRegistry.getTag(LanguageCode.ENGLISH));
                intent.putExtra("galaxy.intent.extra.TEXTDETECTMODE", SegmentType.LINE_H);
            } else {
                intent.putExtra("galaxy.intent.extra.LANG_CODE", AppPreferences.getSourceLanguage(getApplicationContext()).code);
                intent.putExtra("galaxy.intent.extra.TEXTDETECTMODE", AppPreferences.getTextDetectMode(getApplicationContext()));
            }

            // ContextCompat calls startForegroundService on platforms that require it and plain
            // startService on older ones.
            ContextCompat.startForegroundService(getApplicationContext(), intent);
        }

        finish();
    }
    
    /**
     * Product "remove_ad_type_trial" is handled entirely on the device and in the database with no
     * billing call; every other id goes through the billing client and finishes later through the
     * purchases LiveData.
     */
    private void purchase(String productId, Language language) {
        if ("remove_ad_type_trial".equals(productId)) {
            try {
                // The trial ends interval minus one day after the end of today. With an interval
                // of 3 days, end = endOfDay + 3 × 86,400,000 − 86,400,000 = endOfDay + 2 days, so
                // it covers today, tomorrow and the day after; an interval of 1 ends at the end of
                // today.
                long now = MiscUtils.endOfDay(new Date()).getTime();
                final long trialInterval = RemoteConfig.getTrialRefreshInterval() * 86400000L;
                long end = now + trialInterval - 86400000L;
                // Saved locally first, keyed by the language's English name with the end time
                // computed above, so showLanguageDetail sees a record without needing the network.
                PrefsStore.setLanguageTrial(getApplicationContext(),
                        new LimitativeString(language.englishName, end));

                DatabaseReference reference = FirebaseDatabase.getInstance().getReference();
                // Reads the user's node once and then overwrites it through the snapshot's
                // reference; the read result itself is not inspected.
                reference.child("u_language_trial").child(PurchasedItemManager.advertisingId).addListenerForSingleValueEvent(
                        new ValueEventListener() {
                            @Override
                            public void onDataChange(@NonNull DataSnapshot snapshot) {
                                // Stores the language id's string form, which showLanguageDetail
                                // reads back with snapshot.getValue(String.class); the empty
                                // result listeners mean the flow below goes on without waiting for
                                // the write.
                                Task<Void> task = snapshot.getRef().setValue(language.id.toString());
                                task.addOnSuccessListener(new OnSuccessListener<Void>() {
                                    @Override
                                    public void onSuccess(Void result) {
                                    }
                                });
                                task.addOnFailureListener(new OnFailureListener() {
                                    @Override
                                    public void onFailure(@NonNull Exception e) {
                                    }
                                });
                            }

                            @Override
                            public void onCancelled(@NonNull DatabaseError error) {

                            }
                        }
                );
                LanguageCode langId = language.id;
                // The item id is "trial_offer_" followed by the remote offer count, so an offer
                // count of 5 gives "trial_offer_5".
                PurchasedItem item = new PurchasedItem("trial_offer_" + RemoteConfig.getTrialOffer(), productId, langId);

                PurchasedItemManager.addItem(getApplicationContext(), item);
                // The trialled language also becomes the current source language and is added to
                // the source history, which later drives the recommended section of the list.
                AppPreferences.setSourceLanguage(getApplicationContext(), language);
                AppPreferences.addToSourceHistory(getApplicationContext(), language);
                finishPurchase(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            final MyBillingClient client = ((AVD) getApplication()).getBillingClient();
            // If the billing connection is not ready, the error dialog is shown, and its OK button
            // closes the screen.
            if (!client.isReady()) {
                showPurchaseError();
                return;
            }

            // LiveData delivers its current value when this observer becomes active, so a list
            // already held by the client can arrive before the new purchase flow ends. The
            // observer of an earlier tap is removed, so a purchase is handled once.
            client.purchases.removeObservers(PurchaseActivity.this);
            // Tied to this activity's lifecycle, so deliveries stop once the activity is
            // destroyed.
            client.purchases.observe(PurchaseActivity.this, new Observer<List<Purchase>>() {
                @Override
                public void onChanged(List<Purchase> purchases) {
                    onPurchasesUpdated(client, purchases);
                }
            });

            // Only a response code of 6 shows the error here; any other code waits for the result
            // to arrive through the purchases observer above.
            int responseCode = client.launchPurchase(PurchaseActivity.this, productId, language);
            if (responseCode == 6) {
                showPurchaseError();
            }
        }
    }

    /**
     * Modal and not cancellable; OK dismisses it and finishes the screen, so any billing failure
     * ends this screen.
     */
    private void showPurchaseError() {
        AlertDialog dialog = new AlertDialog.Builder(this, R.style.AlertDialog)
                .setMessage("The product purchase function is not smooth.\nPlease try again in a few minutes.")
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }
                }).setCancelable(false)
                .create();
        dialog.show();
    }

    /**
     * Builds the adapter list: a union of every engine's supported languages minus AUTO, turned
     * into Language objects, sorted, with purchased languages removed; when history overlaps, a
     * recommended section with a title and divider goes on top. Also wires the shadow indicators
     * of both scrolling views.
     */
    private void loadLanguageList() {
        final ArrayList<PurchasedItem> purchasedItems = PurchasedItemManager.getItems();
        final ArrayList languages = new ArrayList();

        List<LanguageCode> baiduLanguages = BaiduEngine.getSupportedLanguages();
        List<LanguageCode> bingLanguages = LanguageTable.getSupportedLanguages();
        List<LanguageCode> defaultLanguages = DefaultLanguages.getSupportedLanguages();
        List<LanguageCode> papagoLanguages = PapagoLanguages.getSupportedLanguages();

        // Anonymous ArrayList subclass whose instance initializer adds the four engine lists;
        // ListUtils.union merges them into one list.
        final List<List<LanguageCode>> supportedLanguages = new ArrayList<List<LanguageCode>>() {
            {
                add(baiduLanguages);
                add(bingLanguages);
                add(defaultLanguages);
                add(papagoLanguages);
            }
        };

        List<LanguageCode> languageUnion = ListUtils.union(supportedLanguages);
        // List.remove(Object) removes only the first matching element.
        languageUnion.remove(LanguageCode.AUTO);

        // The loop follows LanguageSet's order, but the final order comes from the sort below.
        ArrayList<LanguageCode> codes = new LanguageSet(languageUnion);
        ArrayList<Language> data = new ArrayList<>();
        for (LanguageCode id : codes) {
            String code = LanguageRegistry.getTag(id);
            String name = LanguageRegistry.getStringResource(getApplicationContext(), id);
            String englishName = LanguageRegistry.getLanguageCode(id);
            String nativeName = LanguageRegistry.getLocalizedName(id);
            boolean nonSpacing = LanguageRegistry.isNonSpacingLanguage(id);

            // A code is skipped without notice if the registry lacks its tag, display name,
            // English name or native name.
            if (code != null && name != null && englishName != null && nativeName != null) {
                Language lang = new Language(id, code, name, englishName, nativeName, nonSpacing);
                data.add(lang);
            }
        }

        // Uses Language's natural ordering, and the recommended section below is sorted the same
        // way.
        Collections.sort(data);

        // Each purchased language is removed by List.remove(Object), which matches through
        // Language.equals against a freshly created instance and removes only the first match.
        for (PurchasedItem item : purchasedItems) {
            LanguageCode id = item.getLanguageId();
            data.remove(LanguageRegistry.createLanguage(getApplicationContext(), id));
        }

        languages.addAll(data);

        // The history gets the same purchased-language removal; only entries still present in the
        // list can become recommendations.
        List<Language> history = AppPreferences.getSourceLanguageHistory(getApplicationContext());
        if (history != null) {
            for (PurchasedItem item : purchasedItems) {
                LanguageCode id = item.getLanguageId();
                history.remove(LanguageRegistry.createLanguage(getApplicationContext(), id));
            }

            // With a sorted intersection of [A, B, C], reversing gives [C, B, A]; the divider goes
            // in first, then inserting each at index 0 yields [title, A, B, C, divider, ...all
            // languages], so the recommended rows read in sorted order and also appear again in
            // the full list.
            if (history.size() > 0) {
                List<Language> intersect = ListUtils.intersect(history, languages);
                if (intersect.size() > 0) {
                    Collections.sort(intersect);
                    Collections.reverse(intersect);

                    // A plain Object, which the adapter draws as a divider only.
                    languages.add(0, new Object());
                    for (Object item : intersect) {
                        languages.add(0, item);
                    }
                    languages.add(0, getString(R.string.language_selection_purchase_recommended_title));
                }
            }
        }

        // Rows change height because label and language rows hide different parts, so the list is
        // not marked fixed-size.
        binding.languageList.setHasFixedSize(false);
        binding.languageList.setAdapter(new LanguageAdapter(languages));
        binding.languageList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Assumes the layout gives this list a LinearLayoutManager, otherwise the cast
                // throws. The top shadow hides only when item 0 is fully visible.
                int pos = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
                if (pos == 0) {
                    binding.topShadow.setVisibility(View.INVISIBLE);
                } else {
                    binding.topShadow.setVisibility(View.VISIBLE);
                }

                // canScrollVertically(1) is false once the list cannot scroll further down, which
                // hides the bottom shadow.
                if (!recyclerView.canScrollVertically(1)) {
                    binding.bottomShadow.setVisibility(View.INVISIBLE);
                } else {
                    binding.bottomShadow.setVisibility(View.VISIBLE);
                }
            }
        });

        // The same shadows serve the detail pane: at scrollY 0 only the top shadow is hidden, when
        // the child's bottom equals height plus scrollY the bottom one is hidden, and in between
        // both are shown.
        binding.detailScroll.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                View view = binding.detailScroll.getChildAt(0);
                if (binding.detailScroll.getScrollY() == 0) {
                    binding.topShadow.setVisibility(View.INVISIBLE);
                } else if (view.getBottom() == binding.detailScroll.getHeight() + binding.detailScroll.getScrollY()) {
                    binding.bottomShadow.setVisibility(View.INVISIBLE);
                } else {
                    binding.topShadow.setVisibility(View.VISIBLE);
                    binding.bottomShadow.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Shared by the back key: from the detail pane it fades back to the list; from the list it
     * starts AVDService and finishes the screen.
     */
    public void handleBack() {
        if (binding.detailScroll.getVisibility() == View.VISIBLE) {
            showLanguageList();
        } else {
            Intent intent = new Intent(getApplicationContext(), AVDService.class);
            // Without a visible settings screen the intent carries no language or detect-mode
            // extras.
            if (BaseSettingsActivity.isAnySettingsVisible()) {
                intent.putExtra("galaxy.intent.extra.LANG_CODE", LanguageRegistry.getTag(LanguageCode.ENGLISH));
                intent.putExtra("galaxy.intent.extra.TEXTDETECTMODE", SegmentType.LINE_H);
            }
            ContextCompat.startForegroundService(getApplicationContext(), intent);

            finish();
        }
    }

    /**
     * Fills the detail pane for one language, decides whether the trial button shows, and
     * cross-fades from the list to the pane over 600 ms.
     */
    private void showLanguageDetail(final Language language) {
        // Rebinding the buttons on each call makes their click handlers buy for the language
        // currently shown.
        bindButtons(language);

        binding.detailName.setText(language.name);

        binding.repurchaseNotice.setVisibility(repurchase ? View.VISIBLE : View.GONE);

        boolean availableGoogle = DefaultLanguages.isTranslatable(language.id);
        binding.googleBadge.setVisibility(availableGoogle ? View.VISIBLE : View.INVISIBLE);
        boolean availableBing = LanguageTable.isTranslatable(language.id);
        binding.bingBadge.setVisibility(availableBing ? View.VISIBLE : View.INVISIBLE);
        binding.yandexBadge.setVisibility(View.GONE);
        boolean availableBaidu = BaiduEngine.isTranslatable(language.id);
        binding.baiduBadge.setVisibility(availableBaidu ? View.VISIBLE : View.INVISIBLE);
        boolean availablePapago = PapagoLanguages.isSupported(language.id);
        binding.papagoBadge.setVisibility(availablePapago ? View.VISIBLE : View.INVISIBLE);

        boolean available = LanguageRegistry.isSelectableLanguage(language.id);
        // The note is shown exactly when the registry does not report the language as selectable.
        binding.nonSpacingNote.setVisibility(available ? View.GONE : View.VISIBLE);

        final PurchasedItem trialItem = PurchasedItemManager.findTrialOffer();
        // A trial is possible only when the remote offer count is positive and
        // PurchasedItemManager holds no trial item.
        final boolean available2 = RemoteConfig.getTrialOffer() > 0 && trialItem == null;

        if (available2) {
            // the trial is offered only for selectable languages
            if (available) {
                LimitativeString limitativeString = PrefsStore.getLanguageTrial(getApplicationContext());
                // No local record yet: the database decides, and the result is cached locally with
                // a fresh end time so later calls skip the network.
                if (limitativeString == null) {
                    DatabaseReference reference = FirebaseDatabase.getInstance().getReference();
                    reference.child("u_language_trial").child(PurchasedItemManager.advertisingId).addListenerForSingleValueEvent(
                            new ValueEventListener() {
                                @Override
                                public void onDataChange(@NonNull DataSnapshot snapshot) {
                                    long now = MiscUtils.endOfDay(new Date()).getTime();
                                    final long trialInterval = RemoteConfig.getTrialRefreshInterval() * 86400000L;
                                    long end = now + trialInterval - 86400000L;

                                    // A remote value means a trial was already taken on this
                                    // advertising id, so it is cached and the button is left as it
                                    // was; with no remote value an empty record is cached and the
                                    // button shown, unless this is a repurchase.
                                    if (snapshot.exists()) {
                                        String code = snapshot.getValue(String.class);
                                        PrefsStore.setLanguageTrial(getApplicationContext(),
                                                new LimitativeString(code, end));
                                    } else {
                                        PrefsStore.setLanguageTrial(getApplicationContext(),
                                                new LimitativeString("", end));

                                        binding.trialButton.setVisibility(repurchase ? View.GONE : View.VISIBLE);
                                    }
                                }

                                @Override
                                public void onCancelled(@NonNull DatabaseError error) {

                                }
                            }
                    );
                } else if (TextUtils.isEmpty(limitativeString.get())) {
                    binding.trialButton.setVisibility(repurchase ? View.GONE : View.VISIBLE);
                }
            }
        } else {
            // Hidden whenever no trial is possible.
            binding.trialButton.setVisibility(View.GONE);
        }

        final ObjectAnimator backgroundAnim = ObjectAnimator.ofFloat(binding.detailBackground, "alpha", 0.0f, 1.0f);
        final ObjectAnimator detailAnim = ObjectAnimator.ofFloat(binding.detailScroll, "alpha", 0.0f, 1.0f);
        final ObjectAnimator headerClosingAnim = ObjectAnimator.ofFloat(binding.listHeader, "alpha", 1.0f, 0.0f);
        final ObjectAnimator listClosingAnim = ObjectAnimator.ofFloat(binding.languageList, "alpha", 1.0f, 0.0f);

        AnimatorSet animatorSet = new AnimatorSet();
        // All four fades run together, so the pane fades in while the header and list fade out.
        animatorSet.playTogether(backgroundAnim, detailAnim, headerClosingAnim, listClosingAnim);
        animatorSet.setDuration(600L);

        Animator.AnimatorListener l = new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The pane is made visible at the start so its fade-in can be seen.
                binding.detailBackground.setVisibility(View.VISIBLE);
                binding.detailScroll.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The hidden header and list get alpha 1 back, so setting them VISIBLE later does
                // not leave them transparent.
                binding.listHeader.setVisibility(View.INVISIBLE);
                binding.listHeader.setAlpha(1.0f);
                binding.languageList.setVisibility(View.INVISIBLE);
                binding.languageList.setAlpha(1.0f);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        };

        animatorSet.addListener(l);
        animatorSet.start();
    }

    /**
     * Mirror of the cross-fade in showLanguageDetail: list and header fade in while the detail
     * pane fades out over 600 ms.
     */
    private void showLanguageList() {
        final ObjectAnimator headerOpeningAnim = ObjectAnimator.ofFloat(binding.listHeader, "alpha", 0.0f, 1.0f);
        final ObjectAnimator listOpeningAnim = ObjectAnimator.ofFloat(binding.languageList, "alpha", 0.0f, 1.0f);
        final ObjectAnimator backgroundAnim = ObjectAnimator.ofFloat(binding.detailBackground, "alpha", 1.0f, 0.0f);
        final ObjectAnimator detailAnim = ObjectAnimator.ofFloat(binding.detailScroll, "alpha", 1.0f, 0.0f);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(headerOpeningAnim, listOpeningAnim, backgroundAnim, detailAnim);
        animatorSet.setDuration(600L);

        Animator.AnimatorListener l = new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                binding.languageList.setVisibility(View.VISIBLE);
                binding.listHeader.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The pane is hidden and its alpha restored to 1, ready for the next
                // showLanguageDetail.
                binding.detailBackground.setVisibility(View.INVISIBLE);
                binding.detailBackground.setAlpha(1.0f);
                binding.detailScroll.setVisibility(View.INVISIBLE);
                binding.detailScroll.setAlpha(1.0f);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        };

        animatorSet.addListener(l);
        animatorSet.start();
    }

    /**
     * Opens the screen on the language list with no preselected language.
     */
    public static Intent createIntent(Context context) {
        Intent intent = new Intent(context, PurchaseActivity.class);

        return intent;
    }

    /**
     * The code is resolved in onCreate: "auto" closes the screen, an unknown code is reported, and
     * a known one opens its detail pane directly.
     */
    public static Intent createIntent(Context context, String langCode) {
        Intent intent = new Intent(context, PurchaseActivity.class);
        intent.putExtra("galaxy.intent.extra.LANG_CODE", langCode);

        return intent;
    }

    /**
     * With repurchase set, the detail pane offers the discounted products and struck-through
     * prices.
     */
    public static Intent createRepurchaseIntent(Context context, String langCode, boolean repurchase) {
        Intent intent = new Intent(context, PurchaseActivity.class);
        intent.putExtra("galaxy.intent.extra.LANG_CODE", langCode);
        intent.putExtra("galaxy.intent.extra.REPURCHASE", repurchase);

        return intent;
    }

    /**
     * Registers the shared billing client as an observer of this activity's lifecycle and feeds
     * each price map it publishes into onPricesLoaded.
     */
    private void observeBilling() {
        AVD avd = (AVD) getApplication();
        final MyBillingClient client = avd.getBillingClient();

        Lifecycle lifecycle = getLifecycle();
        lifecycle.addObserver(client);

        // LiveData delivers its current value when the observer becomes active, so prices already
        // loaded appear without a new query.
        client.skuDetails.observe(this, new Observer<Map<String, SkuDetails>>() {
            @Override
            public void onChanged(Map<String, SkuDetails> skuDetails) {
                onPricesLoaded(skuDetails);
            }
        });
    }

    /**
     * The trial label shows the remote offer count; each button maps to a product id, and with
     * repurchase set the id gains the "_off_20" suffix.
     */
    private void bindButtons(final Language language) {
        binding.trialCountText.setText(getString(R.string.purchase_type_number_trial, RemoteConfig.getTrialOffer()));

        binding.trialButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                purchase("remove_ad_type_trial", language);
            }
        });

        binding.button300.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                purchase(repurchase ? "remove_ad_type_300_off_20" : "remove_ad_type_300", language);
            }
        });
        
        binding.button600.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                purchase(repurchase ? "remove_ad_type_600_off_20" : "remove_ad_type_600", language);
            }
        });

        binding.button1000.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                purchase(repurchase ? "remove_ad_type_1000_off_20" : "remove_ad_type_1000", language);
            }
        });
        
        binding.button3000.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                purchase(repurchase ? "remove_ad_type_3000_off_20" : "remove_ad_type_3000", language);
            }
        });

        binding.button24Hours.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This product has no discounted id, so repurchase does not change it.
                purchase("remove_ad_type_24_hours", language);
            }
        });

        binding.button1Week.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                purchase(repurchase ? "remove_ad_type_1_week_off_20" : "remove_ad_type_1_week", language);
            }
        });

        binding.button31Days.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                purchase(repurchase ? "remove_ad_type_31_days_off_20" : "remove_ad_type_31_days", language);
            }
        });

        binding.button6Months.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                purchase(repurchase ? "remove_ad_type_6_months_off_20" : "remove_ad_type_6_months", language);
            }
        });
    }

    /**
     * Writes whole-number prices into the detail pane. Micros are divided by 1,000,000 with
     * integer truncation, so 1,500,000,000 micros shows as 1500 and 990,000 micros as 0; a product
     * missing from the map leaves its text unchanged.
     */
    private void updatePrices(Map<String, SkuDetails> details) {
        SkuDetails detail300 = details.get("remove_ad_type_300");
        if (detail300 != null) {
            long price = detail300.getPriceAmountMicros() / 1000000;
            binding.price300.setText(NumberFormatUtils.formatNumber((int) price));
        }

        SkuDetails detail_300off20 = details.get("remove_ad_type_300_off_20");
        if (detail_300off20 != null) {
            long price = detail_300off20.getPriceAmountMicros() / 1000000;
            if (repurchase) {
                // The strike-through flag is OR'ed into the existing paint flags and the
                // discounted price is shown beside it, only when both the repurchase flag and the
                // discounted product are present.
                binding.price300.setPaintFlags(binding.price300.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                binding.price300Off.setVisibility(View.VISIBLE);
                binding.price300Off.setText(NumberFormatUtils.formatNumber((int) price));
            }
        }

        SkuDetails detail600 = details.get("remove_ad_type_600");
        if (detail600 != null) {
            long price = detail600.getPriceAmountMicros() / 1000000;
            binding.price600.setText(NumberFormatUtils.formatNumber((int) price));
        }

        SkuDetails detail_600off20 = details.get("remove_ad_type_600_off_20");
        if (detail_600off20 != null) {
            long price = detail_600off20.getPriceAmountMicros() / 1000000;
            if (repurchase) {
                binding.price600.setPaintFlags(binding.price600.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                binding.price600Off.setVisibility(View.VISIBLE);
                binding.price600Off.setText(NumberFormatUtils.formatNumber((int) price));
            }
        }

        SkuDetails detail1000 = details.get("remove_ad_type_1000");
        if (detail1000 != null) {
            long price = detail1000.getPriceAmountMicros() / 1000000;
            binding.price1000.setText(NumberFormatUtils.formatNumber((int) price));
        }

        SkuDetails detail_1000off20 = details.get("remove_ad_type_1000_off_20");
        if (detail_1000off20 != null) {
            long price = detail_1000off20.getPriceAmountMicros() / 1000000;
            if (repurchase) {
                binding.price1000.setPaintFlags(binding.price1000.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                binding.price1000Off.setVisibility(View.VISIBLE);
                binding.price1000Off.setText(NumberFormatUtils.formatNumber((int) price));
            }
        }

        SkuDetails detail3000 = details.get("remove_ad_type_3000");
        if (detail3000 != null) {
            long price = detail3000.getPriceAmountMicros() / 1000000;
            binding.price3000.setText(NumberFormatUtils.formatNumber((int) price));
        }

        SkuDetails detail_3000off20 = details.get("remove_ad_type_3000_off_20");
        if (detail_3000off20 != null) {
            long price = detail_3000off20.getPriceAmountMicros() / 1000000;
            if (repurchase) {
                binding.price3000.setPaintFlags(binding.price3000.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                binding.price3000Off.setVisibility(View.VISIBLE);
                binding.price3000Off.setText(NumberFormatUtils.formatNumber((int) price));
            }
        }

        SkuDetails detail24Hours = details.get("remove_ad_type_24_hours");
        if (detail24Hours != null) {
            long price = detail24Hours.getPriceAmountMicros() / 1000000;
            binding.price24Hours.setText(NumberFormatUtils.formatNumber((int) price));
        }

        SkuDetails detail1Week = details.get("remove_ad_type_1_week");
        if (detail1Week != null) {
            long price = detail1Week.getPriceAmountMicros() / 1000000;
            binding.price1Week.setText(NumberFormatUtils.formatNumber((int) price));
        }

        SkuDetails detail_1weekoff20 = details.get("remove_ad_type_1_week_off_20");
        if (detail_1weekoff20 != null) {
            long price = detail_1weekoff20.getPriceAmountMicros() / 1000000;
            if (repurchase) {
                binding.price1Week.setPaintFlags(binding.price1Week.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                binding.price1WeekOff.setVisibility(View.VISIBLE);
                binding.price1WeekOff.setText(NumberFormatUtils.formatNumber((int) price));
            }
        }

        SkuDetails detail31Days = details.get("remove_ad_type_31_days");
        if (detail31Days != null) {
            long price = detail31Days.getPriceAmountMicros() / 1000000;
            binding.price31Days.setText(NumberFormatUtils.formatNumber((int) price));
        }

        SkuDetails detail_31daysoff20 = details.get("remove_ad_type_31_days_off_20");
        if (detail_31daysoff20 != null) {
            long price = detail_31daysoff20.getPriceAmountMicros() / 1000000;
            if (repurchase) {
                binding.price31Days.setPaintFlags(binding.price31Days.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                binding.price31DaysOff.setVisibility(View.VISIBLE);
                binding.price31DaysOff.setText(NumberFormatUtils.formatNumber((int) price));
            }
        }

        SkuDetails detail6Months = details.get("remove_ad_type_6_months");
        if (detail6Months != null) {
            long price = detail6Months.getPriceAmountMicros() / 1000000;
            binding.price6Months.setText(NumberFormatUtils.formatNumber((int) price));
        }

        SkuDetails detail_6monthsoff20 = details.get("remove_ad_type_6_months_off_20");
        if (detail_6monthsoff20 != null) {
            long price = detail_6monthsoff20.getPriceAmountMicros() / 1000000;
            if (repurchase) {
                binding.price6Months.setPaintFlags(binding.price6Months.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                binding.price6MonthsOff.setVisibility(View.VISIBLE);
                binding.price6MonthsOff.setText(NumberFormatUtils.formatNumber((int) price));
            }
        }

        // Requests a redraw of the detail pane after the price texts and paint flags change.
        binding.detailScroll.invalidate();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // The back key always goes through handleBack and is consumed; other keys fall through
            // to the default handling.
            case KeyEvent.KEYCODE_BACK:
                handleBack();
                return true;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Reports the static flag set in onResume and cleared in onPause.
     */
    public static boolean isScreenResumed() {
        return resumed;
    }

    private void onPricesLoaded(Map<String, SkuDetails> details) {
        for (Map.Entry<String, SkuDetails> entry : details.entrySet()) {
            SkuDetails detail = entry.getValue();
            long price = detail.getPriceAmountMicros() / 1000000;
            String formattedPrice = NumberFormatUtils.formatNumber((int) price);
        }

        // Only a non-empty map reaches updatePrices, so an empty delivery leaves the existing
        // price texts alone.
        int n = details.size();
        if (n > 0) {
            updatePrices(details);
        }
    }
}
