/*
 * Stand-in for androidx.databinding.ViewDataBinding of the AndroidX data-binding runtime, which no
 * registry here serves: the base of the binding classes in com.sytenia.qualelin.binding. It finds
 * the views of an inflated layout for a binding (the root by its "layout/<name>_0" tag, bound
 * views by their "binding_N" tags, the others by id), keeps the binding on its root view, and runs
 * the pending bindings on the main thread, which sets the layouts' click handlers.
 */
package androidx.databinding;

import android.os.Handler;
import android.os.Looper;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class ViewDataBinding {
    private static final String BINDING_TAG_PREFIX = "binding_";

    /** {@code localFieldCount} is the number of observable fields the binding watches; the app's bindings watch none. */
    protected ViewDataBinding(Object bindingComponent, View root, int localFieldCount) {
    }

    /** Layouts included by another; no layout of the app includes one. */
    public static class IncludedLayouts {
    }

    protected abstract void executeBindings();

    public abstract boolean hasPendingBindings();

    public abstract void invalidateAll();

    protected abstract boolean onFieldChange(int localFieldId, Object object, int fieldId);

    public abstract boolean setVariable(int variableId, Object value);

    /** Tells the observers of a bound property that it changed; nothing in the app observes a binding. */
    public void notifyPropertyChanged(int fieldId) {
    }

    /** Runs the pending bindings on the main thread; those of an earlier request have left none. */
    protected void requestRebind() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (hasPendingBindings()) {
                executeBindings();
            }
        });
    }

    protected void setRootTag(View view) {
        view.setTag(this);
    }

    protected static ViewDataBinding bind(Object bindingComponent, View view, int layoutId) {
        return DataBindingUtil.bind((DataBindingComponent) bindingComponent, view, layoutId);
    }

    protected static <T extends ViewDataBinding> T inflateInternal(LayoutInflater inflater, int layoutId, ViewGroup parent,
                                                                   boolean attachToParent, Object bindingComponent) {
        return DataBindingUtil.inflate(inflater, layoutId, parent, attachToParent, (DataBindingComponent) bindingComponent);
    }

    /**
     * Returns the layout's views by slot: slot 0 the root, then the slots of the "binding_N" tags
     * and of the ids in {@code viewsWithIds}; a slot with no view stays null.
     */
    protected static Object[] mapBindings(DataBindingComponent bindingComponent, View root, int numBindings,
                                          IncludedLayouts includes, SparseIntArray viewsWithIds) {
        Object[] bindings = new Object[numBindings];
        mapBindings(root, bindings, viewsWithIds, true);
        return bindings;
    }

    private static void mapBindings(View view, Object[] bindings, SparseIntArray viewsWithIds, boolean isRoot) {
        Object tag = view.getTag();
        String text = tag instanceof String ? (String) tag : "";
        int index = -1;
        if (isRoot && text.startsWith("layout/")) {
            index = Integer.parseInt(text.substring(text.lastIndexOf('_') + 1));
        } else if (text.startsWith(BINDING_TAG_PREFIX)) {
            index = Integer.parseInt(text.substring(BINDING_TAG_PREFIX.length()));
        } else if (viewsWithIds != null && view.getId() != View.NO_ID) {
            index = viewsWithIds.get(view.getId(), -1);
        }
        if (index >= 0 && bindings[index] == null) {
            bindings[index] = view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                mapBindings(group.getChildAt(i), bindings, viewsWithIds, false);
            }
        }
    }
}
