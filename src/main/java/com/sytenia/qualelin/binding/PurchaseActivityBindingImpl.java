/*
 * Binds the purchase screen layout: a static table gives each layout view id a slot in a 54-entry
 * array filled by mapBindings, and the private constructor hands those slots to the superclass in
 * its fixed parameter order while keeping the root RelativeLayout and the Button in slot 1 for
 * itself. Two dirty bits drive rebinding: setActivity sets 0x1 and invalidateAll sets 0x2, and
 * executeBindings attaches the click listener to the button only when 0x2 is pending. A button
 * click comes back through onItemClick, which reads the activity current at that moment and calls
 * its handleBack when one is set.
 */
package com.sytenia.qualelin.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.sytenia.qualelin.R;

public class PurchaseActivityBindingImpl extends ActivityPurchaseBinding implements com.sytenia.qualelin.listener.IndexedClickListener.ItemClickCallback {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts INCLUDES;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        INCLUDES = null;
        // Slots 0 and 1 have no entry here, so mapBindings finds the root and the button by their
        // binding tags instead of by id. Every slot number below must match the index cast in the
        // private constructor; for example R.id.v_bottom at 2 becomes the last superclass
        // argument, cast to LinearLayout.
        sViewsWithIds = new SparseIntArray();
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
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;
    /**
     * The Button from slot 1, the only view this class attaches a listener to.
     */
    @NonNull
    private final android.widget.Button mboundView1;
    // variables
    @Nullable
    private final android.view.View.OnClickListener mCallback1;

    public PurchaseActivityBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The highest slot in sViewsWithIds is 53, so 54 slots cover indexes 0 through 53; a new
        // id with a higher slot needs this count raised to stay inside the array.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 54, INCLUDES, sViewsWithIds));
    }
    private PurchaseActivityBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The local field count is 0 because no observable fields are tracked. The views follow in
        // the order the superclass constructor declares; matching is by position only, so a
        // reordered argument hands a view to the wrong field or fails its cast.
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
        // Clearing the tag removes the binding tag mapBindings used to locate this view.
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.Button) bindings[1];
        this.mboundView1.setTag(null);
        setRootTag(root);
        // listeners
        mCallback1 = new com.sytenia.qualelin.listener.IndexedClickListener(this, 1);
        // Runs after mCallback1 exists because the rebind it requests installs mCallback1 on the
        // button; the field initializer left every flag bit set, and this narrows them to 0x2.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, so a pending 0x1 from setActivity is dropped;
                // executeBindings never acts on 0x1, so nothing is lost.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts, including the all-ones value the field starts with.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 1 is the binding id of the activity variable
        if (1 == variableId) {
            // The cast throws ClassCastException when variable is not a PurchaseActivity; null
            // passes and clears the activity.
            setActivity((com.sytenia.qualelin.ui.PurchaseActivity) variable);
        }
        else {
            // Any other id is left alone and reported as not handled.
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setActivity(@Nullable com.sytenia.qualelin.ui.PurchaseActivity Activity) {
        // onItemClick reads this field at click time, so a new activity takes effect on the next
        // click without reattaching the listener.
        this.mActivity = Activity;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(1);
        // executeBindings ignores 0x1, so this rebind only clears the flags and leaves the
        // listener as it was.
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With a local field count of 0 no observable is registered, so no field change ever
        // requests a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copies and clears the flags under the lock so that bits set while views are being
        // updated stay for the next pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Example: invalidateAll then setActivity leave flags at 0x3, which includes 0x2, so the
        // listener is set; a pass with only 0x1 changes no view.
        if ((dirtyFlags & 0x2L) != 0) {

            this.mboundView1.setOnClickListener(mCallback1);
        }
    }
    // callback impls
    @Override
    public final void onItemClick(int position, android.view.View callbackArg_0) {
        // position is never read, so the outcome does not depend on the index given to the
        // listener. The activity is copied to a local so the null check and the call use the same
        // reference even if setActivity runs meanwhile.
        com.sytenia.qualelin.ui.PurchaseActivity activity = mActivity;
        // activity != null
        boolean activityJavaLangObjectNull = false;



        activityJavaLangObjectNull = (activity) != (null);
        // With no activity set, the click does nothing.
        if (activityJavaLangObjectNull) {



            activity.handleBack();
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): activity
        flag 1 (0x2L): null
    flag mapping end*/
}
