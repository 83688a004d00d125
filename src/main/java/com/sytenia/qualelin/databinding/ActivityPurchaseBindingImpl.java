/*
 * Finds each view of activity_purchase once, passes the views to the superclass constructor and
 * connects a single button to the bound PurchaseActivity. mapBindings fills a 54-slot array: slots
 * 2 to 53 hold the views listed in sViewsWithIds, and slots 0 and 1 hold the root RelativeLayout
 * and a Button that this class keeps privately. Pending work is tracked in mDirtyFlags, guarded by
 * synchronized(this). invalidateAll and setActivity set bits and request a rebind, and
 * executeBindings later takes and clears the bits. Clicks on the button reach
 * _internalCallbackOnClick through mCallback22, which reads mActivity at click time.
 */
package com.sytenia.qualelin.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.sytenia.qualelin.R;

/**
 * Implementing Listener lets callback objects created with this as their target send clicks back
 * into _internalCallbackOnClick.
 */
public class ActivityPurchaseBindingImpl extends ActivityPurchaseBinding implements com.sytenia.qualelin.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // No included layouts are registered, so mapBindings has none to handle.
        sIncludes = null;
        // Maps each view id to its slot in the bindings array. Slots must stay below the 54 passed
        // to mapBindings and must match the indexes read in the private constructor; for example,
        // R.id.itemRemoveAds1000 goes to slot 45, which becomes button1000.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.v_bottom, 2);
        sViewsWithIds.put(R.id.divider_bottom, 3);
        sViewsWithIds.put(R.id.tvPurchaseTitle, 4);
        sViewsWithIds.put(R.id.llPurchaseLanguage, 5);
        sViewsWithIds.put(R.id.tvPurchaseLanguage, 6);
        sViewsWithIds.put(R.id.tvRepurchase, 7);
        sViewsWithIds.put(R.id.transEngineGoogle, 8);
        sViewsWithIds.put(R.id.transEngineBing, 9);
        sViewsWithIds.put(R.id.transEngineYandex, 10);
        sViewsWithIds.put(R.id.transEngineBaidu, 11);
        sViewsWithIds.put(R.id.transEnginePapago, 12);
        sViewsWithIds.put(R.id.divider_top, 13);
        sViewsWithIds.put(R.id.rvLangs, 14);
        sViewsWithIds.put(R.id.svGoods, 15);
        sViewsWithIds.put(R.id.llPeriodItems, 16);
        sViewsWithIds.put(R.id.itemRemoveAds24h, 17);
        sViewsWithIds.put(R.id.itemRemoveAds24hTitle, 18);
        sViewsWithIds.put(R.id.itemRemoveAds24hPrice, 19);
        sViewsWithIds.put(R.id.itemRemoveAds24hPrice20off, 20);
        sViewsWithIds.put(R.id.itemRemoveAds7days, 21);
        sViewsWithIds.put(R.id.itemRemoveAds7daysTitle, 22);
        sViewsWithIds.put(R.id.itemRemoveAds7daysPrice, 23);
        sViewsWithIds.put(R.id.itemRemoveAds7daysPrice20off, 24);
        sViewsWithIds.put(R.id.itemRemoveAds31days, 25);
        sViewsWithIds.put(R.id.itemRemoveAds31daysTitle, 26);
        sViewsWithIds.put(R.id.itemRemoveAds31daysPrice, 27);
        sViewsWithIds.put(R.id.itemRemoveAds31daysPrice20off, 28);
        sViewsWithIds.put(R.id.itemRemoveAds6months, 29);
        sViewsWithIds.put(R.id.itemRemoveAds6monthsTitle, 30);
        sViewsWithIds.put(R.id.itemRemoveAds6monthsPrice, 31);
        sViewsWithIds.put(R.id.itemRemoveAds6monthsPrice20off, 32);
        sViewsWithIds.put(R.id.llNumberItems, 33);
        sViewsWithIds.put(R.id.itemRemoveAdsTrial, 34);
        sViewsWithIds.put(R.id.itemRemoveAdsTrialTitle, 35);
        sViewsWithIds.put(R.id.itemRemoveAdsTrialPrice, 36);
        sViewsWithIds.put(R.id.itemRemoveAds300, 37);
        sViewsWithIds.put(R.id.itemRemoveAds300Title, 38);
        sViewsWithIds.put(R.id.itemRemoveAds300Price, 39);
        sViewsWithIds.put(R.id.itemRemoveAds300Price20off, 40);
        sViewsWithIds.put(R.id.itemRemoveAds600, 41);
        sViewsWithIds.put(R.id.itemRemoveAds600Title, 42);
        sViewsWithIds.put(R.id.itemRemoveAds600Price, 43);
        sViewsWithIds.put(R.id.itemRemoveAds600Price20off, 44);
        sViewsWithIds.put(R.id.itemRemoveAds1000, 45);
        sViewsWithIds.put(R.id.itemRemoveAds1000Title, 46);
        sViewsWithIds.put(R.id.itemRemoveAds1000Price, 47);
        sViewsWithIds.put(R.id.itemRemoveAds1000Price20off, 48);
        sViewsWithIds.put(R.id.itemRemoveAds3000, 49);
        sViewsWithIds.put(R.id.itemRemoveAds3000Title, 50);
        sViewsWithIds.put(R.id.itemRemoveAds3000Price, 51);
        sViewsWithIds.put(R.id.itemRemoveAds3000Price20off, 52);
        sViewsWithIds.put(R.id.progress, 53);
    }
    /**
     * Slot 0 is the root and slot 1 is the button; neither comes from sViewsWithIds.
     */
    @NonNull
    private final android.widget.RelativeLayout mboundView0;
    @NonNull
    private final android.widget.Button mboundView1;
    /**
     * Created once in the constructor with source id 1; executeBindings attaches it to
     * mboundView1.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback22;

    public ActivityPurchaseBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks root and returns the 54-slot array that the private constructor reads.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 54, sIncludes, sViewsWithIds));
    }
    /**
     * Each cast index must agree with sViewsWithIds and with the superclass parameter order.
     * Several fields receive views whose ids differ from the field name: trialCountText gets slot
     * 35 (itemRemoveAdsTrialTitle), nonSpacingNote gets slot 16 (llPeriodItems), detailBackground
     * gets slot 5 (llPurchaseLanguage), and detailName, listHeader and repurchaseNotice get slots
     * 6, 4 and 7. A count of 0 means no observable fields are tracked.
     */
    private ActivityPurchaseBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.view.View) bindings[3]
            , (android.view.View) bindings[13]
            , (android.widget.LinearLayout) bindings[45]
            , (android.widget.TextView) bindings[47]
            , (android.widget.TextView) bindings[48]
            , (android.widget.TextView) bindings[46]
            , (android.widget.LinearLayout) bindings[17]
            , (android.widget.TextView) bindings[19]
            , (android.widget.TextView) bindings[20]
            , (android.widget.TextView) bindings[18]
            , (android.widget.LinearLayout) bindings[37]
            , (android.widget.LinearLayout) bindings[49]
            , (android.widget.TextView) bindings[51]
            , (android.widget.TextView) bindings[52]
            , (android.widget.TextView) bindings[50]
            , (android.widget.TextView) bindings[39]
            , (android.widget.TextView) bindings[40]
            , (android.widget.TextView) bindings[38]
            , (android.widget.LinearLayout) bindings[25]
            , (android.widget.TextView) bindings[27]
            , (android.widget.TextView) bindings[28]
            , (android.widget.TextView) bindings[26]
            , (android.widget.LinearLayout) bindings[41]
            , (android.widget.TextView) bindings[43]
            , (android.widget.TextView) bindings[44]
            , (android.widget.TextView) bindings[42]
            , (android.widget.LinearLayout) bindings[29]
            , (android.widget.TextView) bindings[31]
            , (android.widget.TextView) bindings[32]
            , (android.widget.TextView) bindings[30]
            , (android.widget.LinearLayout) bindings[21]
            , (android.widget.TextView) bindings[23]
            , (android.widget.TextView) bindings[24]
            , (android.widget.TextView) bindings[22]
            , (android.widget.LinearLayout) bindings[34]
            , (android.widget.TextView) bindings[36]
            , (android.widget.TextView) bindings[35]
            , (android.widget.LinearLayout) bindings[33]
            , (android.widget.LinearLayout) bindings[16]
            , (android.widget.LinearLayout) bindings[5]
            , (android.widget.RelativeLayout) bindings[53]
            , (androidx.recyclerview.widget.RecyclerView) bindings[14]
            , (android.widget.ScrollView) bindings[15]
            , (android.widget.ImageView) bindings[11]
            , (android.widget.ImageView) bindings[9]
            , (android.widget.ImageView) bindings[8]
            , (android.widget.ImageView) bindings[12]
            , (android.widget.ImageView) bindings[10]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[7]
            , (android.widget.LinearLayout) bindings[2]
            );
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        // Clears the tags on the root and the button; setRootTag then records this binding on root
        // so the binding can be found from the view.
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.Button) bindings[1];
        this.mboundView1.setTag(null);
        setRootTag(root);
        // Created before invalidateAll so the first binding pass has a listener to attach.
        mCallback22 = new com.sytenia.qualelin.generated.callback.OnClickListener(this, 1);
        // Sets 0x2 and schedules the first binding pass. This replaces the field initializer's
        // all-ones value, because that initializer runs before this constructor body.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Plain assignment, not |=, drops any pending 0x1 bit; executeBindings does
                // nothing for 0x1 alone, so no work is lost.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero bit means a pass is pending; only executeBindings clears the bits.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (1 == variableId) {
            setActivity((com.sytenia.qualelin.ui.PurchaseActivity) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setActivity(@Nullable com.sytenia.qualelin.ui.PurchaseActivity Activity) {
        // Stored outside the lock, before the flag bit is set.
        this.mActivity = Activity;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Notifies listeners of property 1, then requests a rebind. For example, flags of 0x1 lead
        // to a pass that clears them and touches no views, because the click handler reads
        // mActivity only when it fires.
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No fields are observed, so a change is never reported.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copying and clearing the flags under the lock means bits set during the pass schedule a
        // new pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.sytenia.qualelin.ui.PurchaseActivity activity = mActivity;
        // Only a full rebind attaches the listener: flags of 0x3 attach it, and flags of 0x1 skip
        // it.
        if ((dirtyFlags & 0x2L) != 0) {
            this.mboundView1.setOnClickListener(mCallback22);
        }
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // sourceId is ignored because id 1 is the only callback; if no activity is bound, the
        // click does nothing.
        com.sytenia.qualelin.ui.PurchaseActivity activity = mActivity;
        boolean activityJavaLangObjectNull = false;

        activityJavaLangObjectNull = (activity) != (null);
        if (activityJavaLangObjectNull) {
            activity.onCancelClick();
        }
    }
    // bit 0x1: activity changed, bit 0x2: full rebind
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
