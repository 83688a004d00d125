/*
 * Connects the ad interstitial layout to its activity. The constructor finds four views through
 * mapBindings, stores them through the base constructor, creates one click callback and calls
 * invalidateAll. executeBindings reads and resets the dirty flags under the binding's lock and, on
 * the invalidate-all bit, attaches that callback to btnRemoveAds. Clicks then reach
 * _internalCallbackOnClick, which calls onRemoveAdsClick on the current activity if there is one.
 */
package com.qualelin.common.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.qualelin.common.BR;
import com.qualelin.common.R;

public class ActivityAdInterstitialBindingImpl extends ActivityAdInterstitialBinding implements com.qualelin.common.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Only views found by id get slots here: spinkit at 2 and progress_count at 3. Slot 0, the
        // root progressWait, and slot 1, btnRemoveAds, are not in this table, and the constructor
        // clears their tags after mapping.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.spinkit, 2);
        sViewsWithIds.put(R.id.progress_count, 3);
    }
    // dirty flag bits: 0x1 activity, 0x2 invalidate all
    private long mDirtyFlags = -1L;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback1;

    public ActivityAdInterstitialBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The slot count of 4 covers indices 0 to 3, and the array is used only by the private
        // constructor.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private ActivityAdInterstitialBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[3]
            , (android.widget.LinearLayout) bindings[0]
            , (android.widget.FrameLayout) bindings[2]
            );
        this.btnRemoveAds.setTag(null);
        this.progressWait.setTag(null);
        setRootTag(root);
        // listeners
        mCallback1 = new com.qualelin.common.generated.callback.OnClickListener(this, 1);
        // Replaces the initial all-bits value of mDirtyFlags with only the invalidate-all bit and
        // queues a rebind, so the first executeBindings attaches the click listener.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, so a pending activity bit is dropped; the
                // invalidate-all bit already covers the listener setup.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Stays true from construction until executeBindings resets the flags, and becomes
            // true again after each setActivity or invalidateAll.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // The activity is the only variable handled; any other id returns false and changes
        // nothing, and a value of the wrong type throws ClassCastException at the cast.
        if (BR.activity == variableId) {
            setActivity((com.qualelin.common.ad.InterstitialViewerActivity) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setActivity(@Nullable com.qualelin.common.ad.InterstitialViewerActivity Activity) {
        this.activity = Activity;
        synchronized(this) {
            // The OR is done under the same lock as the read-and-reset in executeBindings, so the
            // bit cannot be lost between those two steps.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.activity);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so a field change never dirties this binding.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // activity
        com.qualelin.common.ad.InterstitialViewerActivity activity = this.activity;

        // Activity changes set only bit 0x1 and need no work here, because the listener reads the
        // activity when the click happens.
        if ((dirtyFlags & 0x2L) != 0) {

            this.btnRemoveAds.setOnClickListener(mCallback1);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // activity
        com.qualelin.common.ad.InterstitialViewerActivity activity = null;
        // activity != null
        boolean activityJavaLangObjectNull = false;



        // Reading the field once into a local keeps the null check and the call on the same
        // reference even if setActivity runs in between. sourceId is ignored because only one
        // callback exists, and with no activity the click is dropped.
        activity = this.activity;

        activityJavaLangObjectNull = (activity) != (null);
        if (activityJavaLangObjectNull) {


            activity.onRemoveAdsClick();
        }
    }
}
