/*
 * Connects the main settings screen layout to a SettingsMainActivity so that taps on its rows
 * reach the activity's handlers. The public constructor has mapBindings fill a 71-slot array from
 * the inflated view tree. The private constructor casts those slots to widgets and creates one
 * click callback for each of the 19 tappable views. The constructor's invalidateAll queues a first
 * executeBindings pass, and that pass attaches the callbacks. A later tap comes back into
 * _internalCallbackOnClick with the callback's numeric id, which calls the matching activity
 * method. mDirtyFlags is guarded by synchronized(this) and is the state shared between
 * setActivity, invalidateAll and executeBindings.
 */
package com.sytenia.qualelin.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sytenia.qualelin.R;

/**
 * Implementing the callback Listener interface lets every click callback built in the constructor
 * report back to this one object with its own integer source id.
 */
public class ActivitySettingsMainBindingImpl extends ActivitySettingsMainBinding implements com.sytenia.qualelin.generated.callback.OnClickListener.Listener {

    /**
     * Null because the layout pulls in no included layouts, so mapBindings has nothing of that
     * kind to resolve.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps a view's resource id to its slot in the bindings array; mapBindings uses it to place
     * views that are found by id.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;

    // flag 0 (0x1L): activity, flag 1 (0x2L): full rebind
    private long mDirtyFlags = -1L;
    /**
     * The mboundView fields keep slot views that the base class does not expose. All of them
     * except mboundView0, the layout root, get a click listener in executeBindings.
     */
    @NonNull
    private final android.widget.RelativeLayout mboundView0;
    @NonNull
    private final android.widget.RelativeLayout mboundView1;
    @NonNull
    private final android.widget.RelativeLayout mboundView11;
    @NonNull
    private final android.widget.RelativeLayout mboundView18;
    @NonNull
    private final android.widget.RelativeLayout mboundView19;
    @NonNull
    private final android.widget.RelativeLayout mboundView4;
    @NonNull
    private final android.widget.RelativeLayout mboundView5;
    @NonNull
    private final android.widget.RelativeLayout mboundView6;
    @NonNull
    private final android.widget.RelativeLayout mboundView7;
    // views for binding events
    @Nullable
    private final android.view.View.OnClickListener mCallback15;
    /**
     * Each mCallbackN is built with source id N minus 2. For example, mCallback11 carries id 9,
     * which _internalCallbackOnClick routes to onTTSPitchClick.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback11;
    @Nullable
    private final android.view.View.OnClickListener mCallback19;
    @Nullable
    private final android.view.View.OnClickListener mCallback6;
    @Nullable
    private final android.view.View.OnClickListener mCallback16;
    @Nullable
    private final android.view.View.OnClickListener mCallback12;
    @Nullable
    private final android.view.View.OnClickListener mCallback9;
    @Nullable
    private final android.view.View.OnClickListener mCallback5;
    @Nullable
    private final android.view.View.OnClickListener mCallback17;
    @Nullable
    private final android.view.View.OnClickListener mCallback13;
    @Nullable
    private final android.view.View.OnClickListener mCallback21;
    @Nullable
    private final android.view.View.OnClickListener mCallback8;
    @Nullable
    private final android.view.View.OnClickListener mCallback4;
    @Nullable
    private final android.view.View.OnClickListener mCallback20;
    @Nullable
    private final android.view.View.OnClickListener mCallback14;
    @Nullable
    private final android.view.View.OnClickListener mCallback10;
    @Nullable
    private final android.view.View.OnClickListener mCallback18;
    @Nullable
    private final android.view.View.OnClickListener mCallback7;
    @Nullable
    private final android.view.View.OnClickListener mCallback3;

    static {
        // No included layouts, so the null value is passed straight to mapBindings.
        sIncludes = null;
        // Only slots 20 to 70 come from this table; the 20 slots below 20 are absent from it and
        // are the views the constructor clears tags on.
        sViewsWithIds = new android.util.SparseIntArray();
        // Example: R.id.toolbar lands in slot 20, which the private constructor casts to Toolbar
        // and hands to the base class.
        sViewsWithIds.put(R.id.toolbar, 20);
        sViewsWithIds.put(R.id.container, 21);
        sViewsWithIds.put(R.id.v_current_engine, 22);
        sViewsWithIds.put(R.id.ci_current_engine, 23);
        sViewsWithIds.put(R.id.img_current_engine, 24);
        sViewsWithIds.put(R.id.switch_enable_trans_cache, 25);
        sViewsWithIds.put(R.id.tv_enable_trans_cache, 26);
        sViewsWithIds.put(R.id.titleTextCopy, 27);
        sViewsWithIds.put(R.id.titleSubTextCopy, 28);
        sViewsWithIds.put(R.id.catRemoveAdsContainer, 29);
        sViewsWithIds.put(R.id.catRemoveAds, 30);
        sViewsWithIds.put(R.id.ivGoogleStore, 31);
        sViewsWithIds.put(R.id.titleRemoveAds, 32);
        sViewsWithIds.put(R.id.itemPurchaseInfo, 33);
        sViewsWithIds.put(R.id.ivPurchaseInfoMore, 34);
        sViewsWithIds.put(R.id.titlePurchaseInfo, 35);
        sViewsWithIds.put(R.id.tv_menu_transparency, 36);
        sViewsWithIds.put(R.id.switch_menu_size, 37);
        sViewsWithIds.put(R.id.tv_menu_size, 38);
        sViewsWithIds.put(R.id.tv_translation_transparency, 39);
        sViewsWithIds.put(R.id.tv_translation_font, 40);
        sViewsWithIds.put(R.id.switch_dock_pointer, 41);
        sViewsWithIds.put(R.id.tv_dock_pointer, 42);
        sViewsWithIds.put(R.id.switch_trans_window_close, 43);
        sViewsWithIds.put(R.id.tv_trans_window_close, 44);
        sViewsWithIds.put(R.id.titleTTStarget, 45);
        sViewsWithIds.put(R.id.titleSubTTStarget, 46);
        sViewsWithIds.put(R.id.titleTTSPitch, 47);
        sViewsWithIds.put(R.id.titleSubTTSPitch, 48);
        sViewsWithIds.put(R.id.titleTTSSpeechRate, 49);
        sViewsWithIds.put(R.id.titleSubTTSSpeechRate, 50);
        sViewsWithIds.put(R.id.switch_tts_auto_play, 51);
        sViewsWithIds.put(R.id.tv_tts_auto_play, 52);
        sViewsWithIds.put(R.id.ttsVoice, 53);
        sViewsWithIds.put(R.id.titleTTSVoice, 54);
        sViewsWithIds.put(R.id.titleSubTTSVoice, 55);
        sViewsWithIds.put(R.id.catFeedbackContainer, 56);
        sViewsWithIds.put(R.id.titleRateTheApp, 57);
        sViewsWithIds.put(R.id.titleSubRateTheApp, 58);
        sViewsWithIds.put(R.id.titleFeedback, 59);
        sViewsWithIds.put(R.id.titleSubFeedback, 60);
        sViewsWithIds.put(R.id.titleTermsOfService, 61);
        sViewsWithIds.put(R.id.titlePrivacyPolicy, 62);
        sViewsWithIds.put(R.id.titleOpenSource, 63);
        sViewsWithIds.put(R.id.infoVersion, 64);
        sViewsWithIds.put(R.id.titleVersion, 65);
        sViewsWithIds.put(R.id.newVersionBadge, 66);
        sViewsWithIds.put(R.id.titleSubVersion, 67);
        sViewsWithIds.put(R.id.itemLogs, 68);
        sViewsWithIds.put(R.id.itemOrderManager, 69);
        // Slot 70 is the highest index used, which is why the public constructor asks mapBindings
        // for 71 slots.
        sViewsWithIds.put(R.id.progress, 70);
    }

    /**
     * mapBindings walks the root's view tree and returns the 71-slot array that the private
     * constructor unpacks.
     */
    public ActivitySettingsMainBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 71, sIncludes, sViewsWithIds));
    }
    /**
     * Each slot is cast to the widget type the base class expects. If a view in the layout changes
     * type, the matching cast throws ClassCastException when the binding is built.
     */
    private ActivitySettingsMainBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 here tells the base class there are no observable fields to watch, which is
        // consistent with onFieldChange always returning false.
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[56]
            , (android.widget.LinearLayout) bindings[30]
            , (android.widget.LinearLayout) bindings[29]
            , (android.widget.ImageView) bindings[23]
            , (android.widget.LinearLayout) bindings[21]
            , (android.widget.RelativeLayout) bindings[13]
            , (android.widget.ImageView) bindings[24]
            , (android.widget.LinearLayout) bindings[64]
            , (android.widget.LinearLayout) bindings[68]
            , (android.widget.LinearLayout) bindings[69]
            , (android.widget.LinearLayout) bindings[33]
            , (android.widget.RelativeLayout) bindings[3]
            , (android.widget.ImageView) bindings[31]
            , (android.widget.ImageView) bindings[34]
            , (android.widget.ImageView) bindings[66]
            , (android.widget.RelativeLayout) bindings[16]
            , (android.widget.RelativeLayout) bindings[15]
            , (android.widget.RelativeLayout) bindings[70]
            , (android.widget.RelativeLayout) bindings[12]
            , (androidx.appcompat.widget.SwitchCompat) bindings[41]
            , (androidx.appcompat.widget.SwitchCompat) bindings[25]
            , (androidx.appcompat.widget.SwitchCompat) bindings[37]
            , (androidx.appcompat.widget.SwitchCompat) bindings[43]
            , (androidx.appcompat.widget.SwitchCompat) bindings[51]
            , (android.widget.RelativeLayout) bindings[14]
            , (android.widget.RelativeLayout) bindings[2]
            , (android.widget.TextView) bindings[59]
            , (android.widget.TextView) bindings[63]
            , (android.widget.TextView) bindings[62]
            , (android.widget.TextView) bindings[35]
            , (android.widget.TextView) bindings[57]
            , (android.widget.TextView) bindings[32]
            , (android.widget.TextView) bindings[60]
            , (android.widget.TextView) bindings[58]
            , (android.widget.TextView) bindings[48]
            , (android.widget.TextView) bindings[50]
            , (android.widget.TextView) bindings[55]
            , (android.widget.TextView) bindings[46]
            , (android.widget.TextView) bindings[28]
            , (android.widget.TextView) bindings[67]
            , (android.widget.TextView) bindings[47]
            , (android.widget.TextView) bindings[49]
            , (android.widget.TextView) bindings[54]
            , (android.widget.TextView) bindings[45]
            , (android.widget.TextView) bindings[61]
            , (android.widget.TextView) bindings[27]
            , (android.widget.TextView) bindings[65]
            , (androidx.appcompat.widget.Toolbar) bindings[20]
            , (android.widget.RelativeLayout) bindings[9]
            , (android.widget.RelativeLayout) bindings[10]
            , (android.widget.RelativeLayout) bindings[8]
            , (android.widget.LinearLayout) bindings[53]
            , (android.widget.TextView) bindings[42]
            , (android.widget.TextView) bindings[26]
            , (android.widget.TextView) bindings[38]
            , (android.widget.TextView) bindings[36]
            , (android.widget.TextView) bindings[44]
            , (android.widget.TextView) bindings[40]
            , (android.widget.TextView) bindings[39]
            , (android.widget.TextView) bindings[52]
            , (android.widget.LinearLayout) bindings[22]
            , (android.widget.RelativeLayout) bindings[17]
            );
        // Tags are cleared on the 20 views held in slots 0 to 19: two here, nine mboundView fields
        // and nine more below.
        this.feedback.setTag(null);
        this.itemRemoveAds.setTag(null);
        // Slot 0 is the layout root; it is kept and tag-cleared but gets no listener.
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.RelativeLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView11 = (android.widget.RelativeLayout) bindings[11];
        this.mboundView11.setTag(null);
        this.mboundView18 = (android.widget.RelativeLayout) bindings[18];
        this.mboundView18.setTag(null);
        this.mboundView19 = (android.widget.RelativeLayout) bindings[19];
        this.mboundView19.setTag(null);
        this.mboundView4 = (android.widget.RelativeLayout) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView5 = (android.widget.RelativeLayout) bindings[5];
        this.mboundView5.setTag(null);
        this.mboundView6 = (android.widget.RelativeLayout) bindings[6];
        this.mboundView6.setTag(null);
        this.mboundView7 = (android.widget.RelativeLayout) bindings[7];
        this.mboundView7.setTag(null);
        this.openSource.setTag(null);
        this.privacyPolicy.setTag(null);
        this.rateTheApp.setTag(null);
        this.termsOfService.setTag(null);
        this.textCopy.setTag(null);
        this.ttsPitch.setTag(null);
        this.ttsSpeechRate.setTag(null);
        this.ttsTarget.setTag(null);
        this.version.setTag(null);
        // Associates this binding with the root view so that the binding can later be looked up
        // from that view.
        setRootTag(root);
        // listeners
        mCallback15 = new com.sytenia.qualelin.generated.callback.OnClickListener(this, 13);
        // The 19 callbacks carry the ids 1 to 19, one each, so every numbered case in
        // _internalCallbackOnClick is reachable from exactly one view.
        mCallback11 = new com.sytenia.qualelin.generated.callback.OnClickListener(this, 9);
        mCallback19 = new com.sytenia.qualelin.generated.callback.OnClickListener(this, 17);
        mCallback6 = new com.sytenia.qualelin.generated.callback.OnClickListener(this, 4);
        mCallback16 = new com.sytenia.qualelin.generated.callback.OnClickListener(this, 14);
        mCallback12 = new com.sytenia.qualelin.generated.callback.OnClickListener(this, 10);
        mCallback9 = new com.sytenia.qualelin.generated.callback.OnClickListener(this, 7);
        mCallback5 = new com.sytenia.qualelin.generated.callback.OnClickListener(this, 3);
        mCallback17 = new com.sytenia.qualelin.generated.callback.OnClickListener(this, 15);
        mCallback13 = new com.sytenia.qualelin.generated.callback.OnClickListener(this, 11);
        mCallback21 = new com.sytenia.qualelin.generated.callback.OnClickListener(this, 19);
        mCallback8 = new com.sytenia.qualelin.generated.callback.OnClickListener(this, 6);
        mCallback4 = new com.sytenia.qualelin.generated.callback.OnClickListener(this, 2);
        mCallback20 = new com.sytenia.qualelin.generated.callback.OnClickListener(this, 18);
        mCallback14 = new com.sytenia.qualelin.generated.callback.OnClickListener(this, 12);
        mCallback10 = new com.sytenia.qualelin.generated.callback.OnClickListener(this, 8);
        mCallback18 = new com.sytenia.qualelin.generated.callback.OnClickListener(this, 16);
        mCallback7 = new com.sytenia.qualelin.generated.callback.OnClickListener(this, 5);
        mCallback3 = new com.sytenia.qualelin.generated.callback.OnClickListener(this, 1);
        // Sets the full-rebind bit 0x2 and schedules the first pass through requestRebind; that
        // pass is where the listeners created above get attached.
        invalidateAll();
    }

    /**
     * Overwrites the flags with 0x2 instead of OR-ing them in, because the full-rebind branch is
     * the only work executeBindings does. The write happens under the same lock that setActivity
     * and executeBindings use.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    /**
     * Reports true while any flag bit is set. For example, it is true after the constructor and
     * after setActivity, until executeBindings takes and clears the flags.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only variable id 1 is accepted, and it goes to setActivity through a cast. Any other id
     * returns false and changes nothing. A non-activity object passed with id 1 throws
     * ClassCastException.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (1 == variableId) {
            setActivity((com.sytenia.qualelin.ui.settings.SettingsMainActivity) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Stores the activity, marks bit 0x1, notifies listeners of property 1 and requests a rebind.
     * Each click case reads mActivity at the moment of the tap, so a newly set activity handles
     * the next tap even though 0x1 alone triggers no rewiring.
     */
    @Override
    public void setActivity(@Nullable com.sytenia.qualelin.ui.settings.SettingsMainActivity Activity) {
        this.mActivity = Activity;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    /**
     * No observable fields are registered (the field count is 0), so no field change ever calls
     * for a rebind.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * Takes a snapshot of the flags and resets them inside the lock, then applies the snapshot
     * outside it. Bits set by setActivity while the pass runs are therefore kept for the next pass
     * instead of being lost.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // field
        com.sytenia.qualelin.ui.settings.SettingsMainActivity activity = mActivity;
        // Only the full-rebind bit wires listeners. After a bare setActivity, dirtyFlags is 0x1,
        // and 0x1 & 0x2 is 0, so this block is skipped; the callbacks hold no reference to the
        // activity, so nothing needs rewiring.
        if ((dirtyFlags & 0x2L) != 0) {

            // Example: feedback receives mCallback15, whose id 13 makes a tap call
            // onFeedbackClick.
            this.feedback.setOnClickListener(mCallback15);
            this.itemRemoveAds.setOnClickListener(mCallback5);
            this.mboundView1.setOnClickListener(mCallback3);
            this.mboundView11.setOnClickListener(mCallback13);
            this.mboundView18.setOnClickListener(mCallback20);
            this.mboundView19.setOnClickListener(mCallback21);
            this.mboundView4.setOnClickListener(mCallback6);
            this.mboundView5.setOnClickListener(mCallback7);
            this.mboundView6.setOnClickListener(mCallback8);
            this.mboundView7.setOnClickListener(mCallback9);
            this.openSource.setOnClickListener(mCallback18);
            this.privacyPolicy.setOnClickListener(mCallback17);
            this.rateTheApp.setOnClickListener(mCallback14);
            this.termsOfService.setOnClickListener(mCallback16);
            this.textCopy.setOnClickListener(mCallback4);
            this.ttsPitch.setOnClickListener(mCallback11);
            this.ttsSpeechRate.setOnClickListener(mCallback12);
            this.ttsTarget.setOnClickListener(mCallback10);
            this.version.setOnClickListener(mCallback19);
        }
    }

    /**
     * Entry point for every click callback; sourceId selects the handler, and the clicked view
     * argument is not used. Each case copies mActivity to a local, checks it for null and then
     * calls a single activity method. While no activity is set, taps are silently dropped.
     */
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        switch(sourceId) {
            case 1: {
                // localize variables for thread safety
                // activity
                com.sytenia.qualelin.ui.settings.SettingsMainActivity activity = mActivity;
                // activity != null
                boolean activityJavaLangObjectNull = false;

                // Because the null check and the call both use the same local reference, a
                // concurrent setActivity(null) cannot slip in between them.
                activityJavaLangObjectNull = (activity) != (null);
                if (activityJavaLangObjectNull) {
                    // Id 1 comes from mCallback3, which is attached to mboundView1.
                    activity.onMenuEngineClick();
                }
                break;
            }
            case 2: {
                // activity
                com.sytenia.qualelin.ui.settings.SettingsMainActivity activity = mActivity;
                // activity != null
                boolean activityJavaLangObjectNull = false;

                activityJavaLangObjectNull = (activity) != (null);
                if (activityJavaLangObjectNull) {
                    // Id 2 comes from mCallback4 on textCopy.
                    activity.onTextCopyClick();
                }
                break;
            }
            case 3: {
                // activity
                com.sytenia.qualelin.ui.settings.SettingsMainActivity activity = mActivity;
                // activity != null
                boolean activityJavaLangObjectNull = false;

                activityJavaLangObjectNull = (activity) != (null);
                if (activityJavaLangObjectNull) {
                    // Id 3 comes from mCallback5 on itemRemoveAds.
                    activity.onRemoveAdsClick();
                }
                break;
            }
            case 4: {
                // activity
                com.sytenia.qualelin.ui.settings.SettingsMainActivity activity = mActivity;
                // activity != null
                boolean activityJavaLangObjectNull = false;

                activityJavaLangObjectNull = (activity) != (null);
                if (activityJavaLangObjectNull) {
                    // Id 4 comes from mCallback6 on mboundView4.
                    activity.onPurchaseInfoClick();
                }
                break;
            }
            case 5: {
                // activity
                com.sytenia.qualelin.ui.settings.SettingsMainActivity activity = mActivity;
                // activity != null
                boolean activityJavaLangObjectNull = false;

                activityJavaLangObjectNull = (activity) != (null);
                if (activityJavaLangObjectNull) {
                    activity.onMenuTransparencyClick();
                }
                break;
            }
            case 6: {
                // activity
                com.sytenia.qualelin.ui.settings.SettingsMainActivity activity = mActivity;
                // activity != null
                boolean activityJavaLangObjectNull = false;

                activityJavaLangObjectNull = (activity) != (null);
                if (activityJavaLangObjectNull) {
                    activity.onTranslationTransparencyClick();
                }
                break;
            }
            case 7: {
                // activity
                com.sytenia.qualelin.ui.settings.SettingsMainActivity activity = mActivity;
                // activity != null
                boolean activityJavaLangObjectNull = false;

                activityJavaLangObjectNull = (activity) != (null);
                if (activityJavaLangObjectNull) {
                    // Id 7 comes from mCallback9 on mboundView7.
                    activity.onTranslationFontClick();
                }
                break;
            }
            case 8: {
                // activity
                com.sytenia.qualelin.ui.settings.SettingsMainActivity activity = mActivity;
                // activity != null
                boolean activityJavaLangObjectNull = false;

                activityJavaLangObjectNull = (activity) != (null);
                if (activityJavaLangObjectNull) {
                    activity.onTTStargetClick();
                }
                break;
            }
            case 9: {
                // activity
                com.sytenia.qualelin.ui.settings.SettingsMainActivity activity = mActivity;
                // activity != null
                boolean activityJavaLangObjectNull = false;

                activityJavaLangObjectNull = (activity) != (null);
                if (activityJavaLangObjectNull) {
                    activity.onTTSPitchClick();
                }
                break;
            }
            case 10: {
                // activity
                com.sytenia.qualelin.ui.settings.SettingsMainActivity activity = mActivity;
                // activity != null
                boolean activityJavaLangObjectNull = false;

                activityJavaLangObjectNull = (activity) != (null);
                if (activityJavaLangObjectNull) {
                    activity.onTTSSpeechRateClick();
                }
                break;
            }
            case 11: {
                // activity
                com.sytenia.qualelin.ui.settings.SettingsMainActivity activity = mActivity;
                // activity != null
                boolean activityJavaLangObjectNull = false;

                activityJavaLangObjectNull = (activity) != (null);
                if (activityJavaLangObjectNull) {
                    // Id 11 comes from mCallback13 on mboundView11.
                    activity.onTTSVoiceClick();
                }
                break;
            }
            case 12: {
                // activity
                com.sytenia.qualelin.ui.settings.SettingsMainActivity activity = mActivity;
                // activity != null
                boolean activityJavaLangObjectNull = false;

                activityJavaLangObjectNull = (activity) != (null);
                if (activityJavaLangObjectNull) {
                    activity.onRateTheAppClick();
                }
                break;
            }
            case 13: {
                // activity
                com.sytenia.qualelin.ui.settings.SettingsMainActivity activity = mActivity;
                // activity != null
                boolean activityJavaLangObjectNull = false;

                activityJavaLangObjectNull = (activity) != (null);
                if (activityJavaLangObjectNull) {
                    activity.onFeedbackClick();
                }
                break;
            }
            case 14: {
                // activity
                com.sytenia.qualelin.ui.settings.SettingsMainActivity activity = mActivity;
                // activity != null
                boolean activityJavaLangObjectNull = false;

                activityJavaLangObjectNull = (activity) != (null);
                if (activityJavaLangObjectNull) {
                    activity.onTermsOfServiceClick();
                }
                break;
            }
            case 15: {
                // activity
                com.sytenia.qualelin.ui.settings.SettingsMainActivity activity = mActivity;
                // activity != null
                boolean activityJavaLangObjectNull = false;

                activityJavaLangObjectNull = (activity) != (null);
                if (activityJavaLangObjectNull) {
                    activity.onPrivacyPolicyClick();
                }
                break;
            }
            case 16: {
                // activity
                com.sytenia.qualelin.ui.settings.SettingsMainActivity activity = mActivity;
                // activity != null
                boolean activityJavaLangObjectNull = false;

                activityJavaLangObjectNull = (activity) != (null);
                if (activityJavaLangObjectNull) {
                    activity.onOpensourceClick();
                }
                break;
            }
            case 17: {
                // activity
                com.sytenia.qualelin.ui.settings.SettingsMainActivity activity = mActivity;
                // activity != null
                boolean activityJavaLangObjectNull = false;

                activityJavaLangObjectNull = (activity) != (null);
                if (activityJavaLangObjectNull) {
                    // Id 17 comes from mCallback19 on version.
                    activity.onVersionClick();
                }
                break;
            }
            case 18: {
                // activity
                com.sytenia.qualelin.ui.settings.SettingsMainActivity activity = mActivity;
                // activity != null
                boolean activityJavaLangObjectNull = false;

                activityJavaLangObjectNull = (activity) != (null);
                if (activityJavaLangObjectNull) {
                    // Id 18 comes from mCallback20 on mboundView18.
                    activity.onLogsClick();
                }
                break;
            }
            case 19: {
                // activity
                com.sytenia.qualelin.ui.settings.SettingsMainActivity activity = mActivity;
                // activity != null
                boolean activityJavaLangObjectNull = false;

                activityJavaLangObjectNull = (activity) != (null);
                if (activityJavaLangObjectNull) {
                    // Id 19, the highest id in use, comes from mCallback21 on mboundView19.
                    activity.onOrderManagerClick();
                }
                break;
            }
            // Ids outside 1 to 19 are ignored; none of the callbacks built in the constructor
            // produces one.
            default:
                break;
        }
    }
}
