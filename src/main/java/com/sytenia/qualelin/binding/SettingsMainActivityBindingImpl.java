/*
 * Binds the main settings screen's layout to its activity. The constructor pulls 82 views out of
 * the inflated tree into slots, keeps nine RelativeLayouts of its own, and builds 19
 * IndexedClickListener objects, each carrying an id from 1 to 19. A listener calls back into
 * onItemClick with its id, and onItemClick looks up the current activity and calls the matching
 * method. executeBindings attaches the listeners to the layouts whenever flag 0x2 is pending;
 * invalidateAll sets that flag, and the constructor ends with it so the first pass attaches them.
 * setActivity only stores the activity and marks flag 0x1, because clicks read the activity when
 * they happen.
 */
package com.sytenia.qualelin.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.sytenia.qualelin.R;

/**
 * Implements ItemClickCallback so each IndexedClickListener built in the constructor can pass this
 * object and its own id back to onItemClick; one callback method serves all 19 clickable rows.
 */
public class SettingsMainActivityBindingImpl extends SettingsMainBinding implements com.sytenia.qualelin.listener.IndexedClickListener.ItemClickCallback {

    // Included layouts
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;

    // Sparse Views with IDs
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // Null because the layout has no included layouts for mapBindings to resolve separately.
        sIncludes = null;

        // Maps a view's resource id to its slot in the bindings array that mapBindings fills.
        // Slots 20 to 81 come from this table, and slots 0 to 19 are the views found through the
        // layout's binding tags.
        sViewsWithIds = new SparseIntArray();
        // Example: mapBindings finds the view with id R.id.toolbar and stores it in bindings[20],
        // which the constructor later casts to Toolbar for the superclass. Changing a slot number
        // here needs the same change in that cast list.
        sViewsWithIds.put(R.id.toolbar, 20);
        sViewsWithIds.put(R.id.container, 21);
        sViewsWithIds.put(R.id.top_menu, 22);
        sViewsWithIds.put(R.id.top_menu_settings, 23);
        sViewsWithIds.put(R.id.radio_text_detect_mode, 24);
        sViewsWithIds.put(R.id.language_state, 25);
        sViewsWithIds.put(R.id.translate_language_source, 26);
        sViewsWithIds.put(R.id.btn_switch_translate_language, 27);
        sViewsWithIds.put(R.id.translate_language_target, 28);
        sViewsWithIds.put(R.id.btn_finish, 29);
        sViewsWithIds.put(R.id.v_current_engine, 30);
        sViewsWithIds.put(R.id.ci_current_engine, 31);
        sViewsWithIds.put(R.id.img_current_engine, 32);
        sViewsWithIds.put(R.id.switch_enable_trans_cache, 33);
        sViewsWithIds.put(R.id.tv_enable_trans_cache, 34);
        sViewsWithIds.put(R.id.titleTextCopy, 35);
        sViewsWithIds.put(R.id.titleSubTextCopy, 36);
        sViewsWithIds.put(R.id.catRemoveAdsContainer, 37);
        sViewsWithIds.put(R.id.catRemoveAds, 38);
        sViewsWithIds.put(R.id.ivGoogleStore, 39);
        sViewsWithIds.put(R.id.titleRemoveAds, 40);
        sViewsWithIds.put(R.id.itemPurchaseInfo, 41);
        sViewsWithIds.put(R.id.ivPurchaseInfoMore, 42);
        sViewsWithIds.put(R.id.titlePurchaseInfo, 43);
        sViewsWithIds.put(R.id.switch_menu_visiblity, 44);
        sViewsWithIds.put(R.id.tv_menu_visiblity, 45);
        sViewsWithIds.put(R.id.itemsMenuSub, 46);
        sViewsWithIds.put(R.id.switch_menu_size, 47);
        sViewsWithIds.put(R.id.tv_menu_size, 48);
        sViewsWithIds.put(R.id.tv_menu_transparency, 49);
        sViewsWithIds.put(R.id.tv_translation_transparency, 50);
        sViewsWithIds.put(R.id.tv_translation_font, 51);
        sViewsWithIds.put(R.id.switch_dock_pointer, 52);
        sViewsWithIds.put(R.id.tv_dock_pointer, 53);
        sViewsWithIds.put(R.id.switch_trans_window_close, 54);
        sViewsWithIds.put(R.id.tv_trans_window_close, 55);
        sViewsWithIds.put(R.id.titleTTStarget, 56);
        sViewsWithIds.put(R.id.titleSubTTStarget, 57);
        sViewsWithIds.put(R.id.titleTTSPitch, 58);
        sViewsWithIds.put(R.id.titleSubTTSPitch, 59);
        sViewsWithIds.put(R.id.titleTTSSpeechRate, 60);
        sViewsWithIds.put(R.id.titleSubTTSSpeechRate, 61);
        sViewsWithIds.put(R.id.switch_tts_auto_play, 62);
        sViewsWithIds.put(R.id.tv_tts_auto_play, 63);
        sViewsWithIds.put(R.id.ttsVoice, 64);
        sViewsWithIds.put(R.id.titleTTSVoice, 65);
        sViewsWithIds.put(R.id.titleSubTTSVoice, 66);
        sViewsWithIds.put(R.id.catFeedbackContainer, 67);
        sViewsWithIds.put(R.id.titleRateTheApp, 68);
        sViewsWithIds.put(R.id.titleSubRateTheApp, 69);
        sViewsWithIds.put(R.id.titleFeedback, 70);
        sViewsWithIds.put(R.id.titleSubFeedback, 71);
        sViewsWithIds.put(R.id.titleTermsOfService, 72);
        sViewsWithIds.put(R.id.titlePrivacyPolicy, 73);
        sViewsWithIds.put(R.id.titleOpenSource, 74);
        sViewsWithIds.put(R.id.infoVersion, 75);
        sViewsWithIds.put(R.id.titleVersion, 76);
        sViewsWithIds.put(R.id.newVersionBadge, 77);
        sViewsWithIds.put(R.id.titleSubVersion, 78);
        sViewsWithIds.put(R.id.itemLogs, 79);
        sViewsWithIds.put(R.id.itemOrderManager, 80);
        sViewsWithIds.put(R.id.progress, 81);
    }

    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;

    // views
    @NonNull
    private final RelativeLayout rootLayout;
    /**
     * Slot 0 (rootLayout) and slots 1, 11, 18, 19 and 4 to 7 are kept here rather than in the
     * superclass; all of them except rootLayout get a click listener in executeBindings.
     */
    @NonNull
    private final RelativeLayout layoutTop;
    @NonNull
    private final RelativeLayout layoutSourceLanguage;
    @NonNull
    private final RelativeLayout layoutRemoveAds;
    @NonNull
    private final RelativeLayout layoutPurchaseInfo;
    @NonNull
    private final RelativeLayout layoutMenuVisibility;
    @NonNull
    private final RelativeLayout layoutMenuSize;
    @NonNull
    private final RelativeLayout layoutMenuTransparency;
    @NonNull
    private final RelativeLayout layoutTranslationFont;
    // listeners
    @Nullable
    private final View.OnClickListener mCallback14;
    /**
     * Each mCallbackN is an IndexedClickListener created once in the constructor with id N. That
     * id is what onItemClick switches on, so mCallback10 ends up in openSpeechRateSettings
     * whichever view it is attached to.
     */
    @Nullable
    private final View.OnClickListener mCallback10;
    @Nullable
    private final View.OnClickListener mCallback18;
    @Nullable
    private final View.OnClickListener mCallback5;
    @Nullable
    private final View.OnClickListener mCallback1;
    @Nullable
    private final View.OnClickListener mCallback15;
    @Nullable
    private final View.OnClickListener mCallback11;
    @Nullable
    private final View.OnClickListener mCallback8;
    @Nullable
    private final View.OnClickListener mCallback4;
    @Nullable
    private final View.OnClickListener mCallback16;
    @Nullable
    private final View.OnClickListener mCallback12;
    @Nullable
    private final View.OnClickListener mCallback7;
    @Nullable
    private final View.OnClickListener mCallback3;
    @Nullable
    private final View.OnClickListener mCallback19;
    @Nullable
    private final View.OnClickListener mCallback13;
    @Nullable
    private final View.OnClickListener mCallback9;
    @Nullable
    private final View.OnClickListener mCallback17;
    @Nullable
    private final View.OnClickListener mCallback6;
    @Nullable
    private final View.OnClickListener mCallback2;

    // ================================================================================
    // Construction
    // ================================================================================

    public SettingsMainActivityBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Maps the views first, then hands the resulting array to the private constructor; 82 is
        // the slot count, one more than the highest slot index 81.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 82, sIncludes, sViewsWithIds));
    }

    /**
     * Receives the filled bindings array; each slot must hold a view of the type it is cast to, or
     * the cast throws ClassCastException.
     */
    private SettingsMainActivityBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passes 0 observable local fields, then the views in the order the superclass constructor
        // declares them. The slot numbers follow sViewsWithIds for views with ids and the binding
        // tags for slots below 20.
        super(bindingComponent, root, 0
                , (android.widget.ImageView) bindings[29]
                , (android.widget.ImageView) bindings[27]
                , (android.widget.LinearLayout) bindings[67]
                , (android.widget.LinearLayout) bindings[38]
                , (android.widget.LinearLayout) bindings[37]
                , (android.widget.ImageView) bindings[31]
                , (android.widget.LinearLayout) bindings[21]
                , (android.widget.RelativeLayout) bindings[13]
                , (android.widget.ImageView) bindings[32]
                , (android.widget.LinearLayout) bindings[75]
                , (android.widget.LinearLayout) bindings[79]
                , (android.widget.LinearLayout) bindings[80]
                , (android.widget.LinearLayout) bindings[41]
                , (android.widget.RelativeLayout) bindings[3]
                , (android.widget.LinearLayout) bindings[46]
                , (android.widget.ImageView) bindings[39]
                , (android.widget.ImageView) bindings[42]
                , (android.widget.LinearLayout) bindings[25]
                , (android.widget.ImageView) bindings[77]
                , (android.widget.RelativeLayout) bindings[16]
                , (android.widget.RelativeLayout) bindings[15]
                , (android.widget.RelativeLayout) bindings[81]
                , (android.widget.ImageView) bindings[24]
                , (android.widget.RelativeLayout) bindings[12]
                , (androidx.appcompat.widget.SwitchCompat) bindings[52]
                , (androidx.appcompat.widget.SwitchCompat) bindings[33]
                , (androidx.appcompat.widget.SwitchCompat) bindings[47]
                , (androidx.appcompat.widget.SwitchCompat) bindings[44]
                , (androidx.appcompat.widget.SwitchCompat) bindings[54]
                , (androidx.appcompat.widget.SwitchCompat) bindings[62]
                , (android.widget.RelativeLayout) bindings[14]
                , (android.widget.RelativeLayout) bindings[2]
                , (android.widget.TextView) bindings[70]
                , (android.widget.TextView) bindings[74]
                , (android.widget.TextView) bindings[73]
                , (android.widget.TextView) bindings[43]
                , (android.widget.TextView) bindings[68]
                , (android.widget.TextView) bindings[40]
                , (android.widget.TextView) bindings[71]
                , (android.widget.TextView) bindings[69]
                , (android.widget.TextView) bindings[59]
                , (android.widget.TextView) bindings[61]
                , (android.widget.TextView) bindings[66]
                , (android.widget.TextView) bindings[57]
                , (android.widget.TextView) bindings[36]
                , (android.widget.TextView) bindings[78]
                , (android.widget.TextView) bindings[58]
                , (android.widget.TextView) bindings[60]
                , (android.widget.TextView) bindings[65]
                , (android.widget.TextView) bindings[56]
                , (android.widget.TextView) bindings[72]
                , (android.widget.TextView) bindings[35]
                , (android.widget.TextView) bindings[76]
                , (androidx.appcompat.widget.Toolbar) bindings[20]
                , (android.widget.FrameLayout) bindings[22]
                , (android.widget.LinearLayout) bindings[23]
                , (android.widget.TextView) bindings[26]
                , (android.widget.TextView) bindings[28]
                , (android.widget.RelativeLayout) bindings[9]
                , (android.widget.RelativeLayout) bindings[10]
                , (android.widget.RelativeLayout) bindings[8]
                , (android.widget.LinearLayout) bindings[64]
                , (android.widget.TextView) bindings[53]
                , (android.widget.TextView) bindings[34]
                , (android.widget.TextView) bindings[48]
                , (android.widget.TextView) bindings[49]
                , (android.widget.TextView) bindings[45]
                , (android.widget.TextView) bindings[55]
                , (android.widget.TextView) bindings[51]
                , (android.widget.TextView) bindings[50]
                , (android.widget.TextView) bindings[63]
                , (android.widget.LinearLayout) bindings[30]
                , (android.widget.RelativeLayout) bindings[17]
        );
        // Clears the tag each mapped layout carried, so it no longer holds the binding marker. The
        // same is done below for every tagged layout, whether the superclass or this class keeps
        // it.
        this.layoutFeedback.setTag(null);
        this.layoutPurchase.setTag(null);
        // bindings[0] is the layout's root view, kept here as rootLayout; it gets no click
        // listener.
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.layoutTop = (android.widget.RelativeLayout) bindings[1];
        this.layoutTop.setTag(null);
        this.layoutSourceLanguage = (android.widget.RelativeLayout) bindings[11];
        this.layoutSourceLanguage.setTag(null);
        this.layoutRemoveAds = (android.widget.RelativeLayout) bindings[18];
        this.layoutRemoveAds.setTag(null);
        this.layoutPurchaseInfo = (android.widget.RelativeLayout) bindings[19];
        this.layoutPurchaseInfo.setTag(null);
        this.layoutMenuVisibility = (android.widget.RelativeLayout) bindings[4];
        this.layoutMenuVisibility.setTag(null);
        this.layoutMenuSize = (android.widget.RelativeLayout) bindings[5];
        this.layoutMenuSize.setTag(null);
        this.layoutMenuTransparency = (android.widget.RelativeLayout) bindings[6];
        this.layoutMenuTransparency.setTag(null);
        this.layoutTranslationFont = (android.widget.RelativeLayout) bindings[7];
        this.layoutTranslationFont.setTag(null);
        this.layoutOpenSource.setTag(null);
        this.layoutPrivacyPolicy.setTag(null);
        this.layoutBack.setTag(null);
        this.layoutEula.setTag(null);
        this.layoutCopyTarget.setTag(null);
        this.layoutPitch.setTag(null);
        this.layoutSpeechRate.setTag(null);
        this.layoutTextTarget.setTag(null);
        this.layoutVersion.setTag(null);
        // Attaches this binding to the root view so the binding can later be looked up from that
        // view.
        setRootTag(root);
        // listeners
        mCallback14 = new com.sytenia.qualelin.listener.IndexedClickListener(this, 14);
        mCallback10 = new com.sytenia.qualelin.listener.IndexedClickListener(this, 10);
        mCallback18 = new com.sytenia.qualelin.listener.IndexedClickListener(this, 18);
        mCallback5 = new com.sytenia.qualelin.listener.IndexedClickListener(this, 5);
        mCallback1 = new com.sytenia.qualelin.listener.IndexedClickListener(this, 1);
        mCallback15 = new com.sytenia.qualelin.listener.IndexedClickListener(this, 15);
        mCallback11 = new com.sytenia.qualelin.listener.IndexedClickListener(this, 11);
        mCallback8 = new com.sytenia.qualelin.listener.IndexedClickListener(this, 8);
        mCallback4 = new com.sytenia.qualelin.listener.IndexedClickListener(this, 4);
        mCallback16 = new com.sytenia.qualelin.listener.IndexedClickListener(this, 16);
        mCallback12 = new com.sytenia.qualelin.listener.IndexedClickListener(this, 12);
        mCallback7 = new com.sytenia.qualelin.listener.IndexedClickListener(this, 7);
        mCallback3 = new com.sytenia.qualelin.listener.IndexedClickListener(this, 3);
        mCallback19 = new com.sytenia.qualelin.listener.IndexedClickListener(this, 19);
        mCallback13 = new com.sytenia.qualelin.listener.IndexedClickListener(this, 13);
        mCallback9 = new com.sytenia.qualelin.listener.IndexedClickListener(this, 9);
        mCallback17 = new com.sytenia.qualelin.listener.IndexedClickListener(this, 17);
        mCallback6 = new com.sytenia.qualelin.listener.IndexedClickListener(this, 6);
        mCallback2 = new com.sytenia.qualelin.listener.IndexedClickListener(this, 2);
        // Sets flag 0x2 and requests a rebind; without it no pass would attach listeners and no
        // row would respond to clicks.
        invalidateAll();
    }

    /**
     * The layout binds no observable fields, so every change is ignored and false is returned,
     * meaning no rebind is requested.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            default:
                return false;
        }
    }

    // ================================================================================
    // Listener Stub Implementations
    // ================================================================================

    // Dispatches a click to the activity method bound to the given callback id.
    @Override
    public final void onItemClick(int sourceId, View callbackArg_0) {
        // Read into a local once so the null check and the call below use the same value; the
        // activity comes from setActivity, not from the clicked view.
        com.sytenia.qualelin.ui.settings.SettingsMainActivity activity = mActivity;
        // activity != null
        boolean activityJavaLangObjectNull = false;

        activityJavaLangObjectNull = (activity) != (null);

        // If setActivity was never called, or was called with null, the click is dropped silently.
        if (activityJavaLangObjectNull) {

            // Each case matches the id given to one mCallbackN. For example, layoutTop gets
            // mCallback1, so tapping it calls showEngineDialog, and layoutVersion gets
            // mCallback17, which reaches onVersionLabelClicked. An id with no case does nothing.
            switch (sourceId) {
                case 14: {
                    activity.openEula();
                    break;
                }
                case 10: {
                    activity.openSpeechRateSettings();
                    break;
                }
                case 18: {
                    activity.openLogs();
                    break;
                }
                case 5: {
                    activity.openMenuTransparency();
                    break;
                }
                case 1: {
                    activity.showEngineDialog();
                    break;
                }
                case 15: {
                    activity.openPrivacyPolicy();
                    break;
                }
                case 11: {
                    activity.openVoiceSettings();
                    break;
                }
                case 8: {
                    activity.showTextTargetDialog();
                    break;
                }
                case 4: {
                    activity.openPurchasedItems();
                    break;
                }
                case 16: {
                    activity.openOpenSourceLicenses();
                    break;
                }
                case 12: {
                    activity.rateApp();
                    break;
                }
                case 7: {
                    activity.openTranslationFontSize();
                    break;
                }
                case 3: {
                    activity.openPurchaseScreen();
                    break;
                }
                case 19: {
                    activity.openOrderManager();
                    break;
                }
                case 13: {
                    activity.sendFeedbackEmail();
                    break;
                }
                case 9: {
                    activity.openPitchSettings();
                    break;
                }
                case 17: {
                    activity.onVersionLabelClicked();
                    break;
                }
                case 6: {
                    activity.openTranslationTransparency();
                    break;
                }
                case 2: {
                    activity.showCopyTargetDialog();
                    break;
                }
            }
        }
    }

    // ================================================================================
    // Lifecycle Methods
    // ================================================================================

    @Override
    protected void executeBindings() {
        // Copies and clears the flags under the lock so a flag set while this pass runs stays
        // pending for the next pass instead of being lost.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }

        // Only flag 0x2, set by invalidateAll, attaches listeners; flag 0x1 from setActivity needs
        // no work because onItemClick reads the activity at click time. Example: after the
        // constructor, dirtyFlags is 0x2, so all 19 rows get listeners. A later setActivity leaves
        // only 0x1, and 0x1 & 0x2 is 0, so this block is skipped.
        if ((dirtyFlags & 0x2L) != 0) {
            // Pairs each clickable layout with the listener whose id selects its action in
            // onItemClick; moving a listener to another layout changes which activity method that
            // row calls.
            this.layoutFeedback.setOnClickListener(mCallback13);
            this.layoutPurchase.setOnClickListener(mCallback3);
            this.layoutTop.setOnClickListener(mCallback1);
            this.layoutSourceLanguage.setOnClickListener(mCallback11);
            this.layoutRemoveAds.setOnClickListener(mCallback18);
            this.layoutPurchaseInfo.setOnClickListener(mCallback19);
            this.layoutMenuVisibility.setOnClickListener(mCallback4);
            this.layoutMenuSize.setOnClickListener(mCallback5);
            this.layoutMenuTransparency.setOnClickListener(mCallback6);
            this.layoutTranslationFont.setOnClickListener(mCallback7);
            this.layoutOpenSource.setOnClickListener(mCallback16);
            this.layoutPrivacyPolicy.setOnClickListener(mCallback15);
            this.layoutBack.setOnClickListener(mCallback12);
            this.layoutEula.setOnClickListener(mCallback14);
            this.layoutCopyTarget.setOnClickListener(mCallback2);
            this.layoutPitch.setOnClickListener(mCallback9);
            this.layoutSpeechRate.setOnClickListener(mCallback10);
            this.layoutTextTarget.setOnClickListener(mCallback8);
            this.layoutVersion.setOnClickListener(mCallback17);
        }
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, so any pending 0x1 is replaced; nothing is lost, since
                // executeBindings only tests 0x2.
                mDirtyFlags = 0x2L;
        }
        // Schedules executeBindings; the flag is set first so that pass sees it.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero flag, including 0x1 from setActivity, counts as pending until
            // executeBindings clears it.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Variable id 1 is the activity. Any other id leaves the binding untouched and returns
        // false, so the caller can tell it was not applied. A value of the wrong type throws
        // ClassCastException at the cast.
        switch (variableId) {
            // variable id of the activity
            case 1 :
                setActivity((com.sytenia.qualelin.ui.settings.SettingsMainActivity) variable);
                break;
            default:
                variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setActivity(@Nullable com.sytenia.qualelin.ui.settings.SettingsMainActivity Activity) {
        // Stored in the field that onItemClick reads, so the new activity handles the next click
        // even before a rebind runs.
        this.mActivity = Activity;

        synchronized(this) {
            // Marks flag 0x1 so hasPendingBindings reports true until the next pass clears it.
            mDirtyFlags |= 0x1L;
        }
        // Notifies property callbacks that property id 1 changed, the same id setVariable uses for
        // the activity.
        notifyPropertyChanged(1);
        // Schedules a binding pass, which attaches no listeners unless flag 0x2 is still pending.
        super.requestRebind();
    }

    /* flag mapping
        flag 0 (0x1L): activity
        flag 1 (0x2L): null
    flag mapping end*/
}
