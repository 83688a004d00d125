/*
 * Binds the languages screen. mapBindings fills seven slots: the root RelativeLayout at 0, an
 * unnamed Button at 1, and the views found by id at 2 to 6. The Button is kept privately as
 * mboundView1 and gets the single click callback on the first full rebind. Clicks go to
 * _internalCallbackOnClick, which calls onCancelClick on the current activity. Dirty flags are
 * read and reset under the binding's own lock, and setActivity only marks them and queues a
 * rebind.
 */
package com.qualelin.common.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.qualelin.common.BR;
import com.qualelin.common.R;

public class ActivityLangsBindingImpl extends ActivityLangsBinding implements com.qualelin.common.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // Slots 2 to 6 come from view ids. Slots 0 and 1 are not listed, and the constructor
        // clears their tags after mapping.
        sViewsWithIds.put(R.id.v_bottom, 2);
        sViewsWithIds.put(R.id.divider_bottom, 3);
        sViewsWithIds.put(R.id.tv_title, 4);
        sViewsWithIds.put(R.id.divider_top, 5);
        sViewsWithIds.put(R.id.rvLangs, 6);
    }
    // dirty flag bits: 0x1 activity, 0x2 invalidate all
    private long mDirtyFlags = -1L;
    // views
    @NonNull
    private final android.widget.Button mboundView1;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback2;

    public ActivityLangsBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The slot count of 7 must cover the highest index used, which is 6 for rvLangs.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private ActivityLangsBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.view.View) bindings[3]
            , (android.view.View) bindings[5]
            , (android.support.v7.widget.RecyclerView) bindings[6]
            , (android.widget.TextView) bindings[4]
            , (android.widget.LinearLayout) bindings[2]
            , (android.widget.RelativeLayout) bindings[0]
            );
        // The base class has no public field for this button, so the subclass holds it itself.
        this.mboundView1 = (android.widget.Button) bindings[1];
        this.mboundView1.setTag(null);
        this.vLangs.setTag(null);
        setRootTag(root);
        // listeners
        mCallback2 = new com.qualelin.common.generated.callback.OnClickListener(this, 1);
        // Leaves only the invalidate-all bit set, so the first executeBindings attaches the
        // listener to mboundView1.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Overwrites rather than ORs, so a pending activity bit is replaced by the
                // full-invalidate bit, which already covers the listener setup.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Returns true until executeBindings resets the flags, for example right after
            // construction or after setActivity.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Returns false for any other variable id. A value that is not a LangsActivity throws
        // ClassCastException.
        if (BR.activity == variableId) {
            setActivity((com.qualelin.common.ui.LangsActivity) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setActivity(@Nullable com.qualelin.common.ui.LangsActivity Activity) {
        this.activity = Activity;
        synchronized(this) {
            // The OR is locked in the same way as the read-and-reset in executeBindings, so the
            // activity bit is not lost.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.activity);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // There are no observable fields to watch, so this path never dirties the binding.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copies the flags and then zeroes them under the lock, so flags set while this pass runs
        // are kept for the next one.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // activity
        com.qualelin.common.ui.LangsActivity activity = this.activity;

        // Only a full invalidation attaches the listener again; a new activity is picked up when
        // the click happens.
        if ((dirtyFlags & 0x2L) != 0) {

            this.mboundView1.setOnClickListener(mCallback2);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // activity
        com.qualelin.common.ui.LangsActivity activity = null;
        // activity != null
        boolean activityJavaLangObjectNull = false;



        // A local copy keeps the null check and the call on one reference. With a null activity
        // the click does nothing, and sourceId is ignored because only one callback is created.
        activity = this.activity;

        activityJavaLangObjectNull = (activity) != (null);
        if (activityJavaLangObjectNull) {


            activity.onCancelClick();
        }
    }
}
