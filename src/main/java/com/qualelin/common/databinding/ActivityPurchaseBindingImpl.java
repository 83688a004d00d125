/*
 * Binds the purchase screen layout to a PurchaseActivity. The constructor finds each view through
 * the static id-to-slot table and hands the views to the ActivityPurchaseBinding base. It then
 * wires one click callback for the button held in mboundView1. Dirty bits in mDirtyFlags decide
 * what executeBindings touches: invalidateAll sets 0x2, which attaches the listener, while
 * setActivity sets 0x1, which needs no view update because the click handler reads the activity
 * field only when a click arrives. A click ends in _internalCallbackOnClick, which calls
 * onCancelClick on the current activity when one is set.
 */
package com.qualelin.common.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.qualelin.common.BR;
import com.qualelin.common.R;

public class ActivityPurchaseBindingImpl extends ActivityPurchaseBinding implements com.qualelin.common.generated.callback.OnClickListener.Listener {

    /**
     * No included layouts are resolved, so mapBindings receives null for them.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps each layout view id to its slot in the bindings array built by mapBindings,
        // covering slots 2 to 49. Slots 0 and 1 have no entry here; the constructor reads them
        // back as the root and the button.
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
        sViewsWithIds.put(R.id.progress, 49);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;
    @NonNull
    private final android.widget.Button mboundView1;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback;

    /**
     * The 50 passed to mapBindings is the bindings array length, one more than the highest slot
     * (49, progress) in sViewsWithIds. Adding a higher slot without raising this count would index
     * past the array.
     */
    public ActivityPurchaseBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 50, sIncludes, sViewsWithIds));
    }
    private ActivityPurchaseBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passes 0 local observable fields, then hands views to the base constructor by slot. The
        // casts must follow the base parameter order: for example, bindings[3] is divider_bottom
        // and bindings[13] is divider_top. A wrong slot fails with ClassCastException only when
        // the view types differ.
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
            , (android.widget.RelativeLayout) bindings[49]
            , (RecyclerView) bindings[14]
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
        // The root and button come from slots 0 and 1. Clearing their tags removes the binding
        // markers that mapBindings used to find them.
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.Button) bindings[1];
        this.mboundView1.setTag(null);
        setRootTag(root);
        // listeners
        mCallback = new com.qualelin.common.generated.callback.OnClickListener(this, 1);
        // mCallback, created just above with source id 1, forwards clicks to
        // _internalCallbackOnClick. invalidateAll then replaces the all-ones initial flags with
        // 0x2, so the first executeBindings pass attaches that callback.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, so any pending 0x1 bit is dropped. That bit drives no
                // view update in executeBindings.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // True from construction until the first executeBindings pass, and again after any
        // setActivity or invalidateAll call.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only BR.activity is accepted; any other id returns false, so the caller can tell the
        // variable does not belong to this layout. A value of the wrong class throws
        // ClassCastException at the cast.
        if (BR.activity == variableId) {
            setActivity((com.qualelin.common.ui.PurchaseActivity) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setActivity(@Nullable com.qualelin.common.ui.PurchaseActivity Activity) {
        this.activity = Activity;
        synchronized(this) {
            // Bit 0x1 only marks the activity as changed, and executeBindings tests just 0x2. A
            // new activity therefore reaches clicks through the field read in
            // _internalCallbackOnClick, not through a rebind.
            mDirtyFlags |= 0x1L;
        }
        // Notifies observers of the @Bindable activity property before scheduling the rebind.
        notifyPropertyChanged(BR.activity);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With a local field count of 0, no observable field is registered, so there is no change
        // to react to.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Snapshots and clears the flags under the lock, so a setActivity call arriving
            // mid-pass sets bits for the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // variable values
        com.qualelin.common.ui.PurchaseActivity Activity = activity;
        // Example: right after construction the snapshot is 0x2, so the listener is set. After a
        // later setActivity alone the snapshot is 0x1, and this block is skipped.
        if ((dirtyFlags & 0x2L) != 0) {

            this.mboundView1.setOnClickListener(mCallback);
        }
    }
    /**
     * Entry point for mCallback. sourceId is not examined because id 1 is the only callback this
     * binding creates.
     */
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // activity
        com.qualelin.common.ui.PurchaseActivity Activity = activity;
        // Activity != null
        boolean ActivityJavaLangObjectNull = false;



        // When no activity has been set, the click does nothing. Otherwise onCancelClick runs on
        // the activity captured above.
        ActivityJavaLangObjectNull = (Activity) != (null);
        if (ActivityJavaLangObjectNull) {



            Activity.onCancelClick();
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): activity
        flag 1 (0x2L): null
    flag mapping end*/
}
