/*
 * Stand-in for androidx.databinding.DataBinderMapper of the AndroidX data-binding runtime (not
 * served): a module's table from layout ids and root tags to its binding classes.
 * com.sytenia.qualelin.DataBinderMapperImpl is the app's, and DataBindingUtil asks it.
 */
package androidx.databinding;

import android.view.View;

import java.util.Collections;
import java.util.List;

public abstract class DataBinderMapper {
    /** Returns the binding of a layout whose root is {@code view}, or null for a layout of another module. */
    public abstract ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId);

    /** The same for a layout with a merge root, inflated as several views. */
    public abstract ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId);

    /** Returns the layout id of a root tag "layout/<name>_0", or 0. */
    public abstract int getLayoutId(String tag);

    /** Returns the name of a binding variable id, or null. */
    public abstract String convertBrIdToString(int id);

    /** The mappers of the modules this one depends on. */
    public List<DataBinderMapper> collectDependencies() {
        return Collections.emptyList();
    }
}
