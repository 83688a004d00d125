/*
 * Declares the EULA screen's binding type, exposing its TextView and Toolbar as public fields and
 * leaving setActivity for a subclass.
 */
package com.sytenia.qualelin.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;

import com.sytenia.qualelin.ui.settings.SettingsEULAActivity;

/**
 * Base class for BindingImpl implementations.
 */
public abstract class SettingsEulaBinding extends ViewDataBinding {
    /**
     * Views are positional: the subclass passes the EULA text first, then the toolbar.
     */
    protected SettingsEulaBinding(Object _bindingComponent, View _root,
                                  int _localFieldCount, TextView eula,
                                  Toolbar toolbar) {
        super(_bindingComponent, _root, _localFieldCount);
        this.eula = eula;
        this.toolbar = toolbar;
    }
    /**
     * Reached from the subclass's setVariable for variable id 1.
     */
    public abstract void setActivity(@Nullable SettingsEULAActivity activity);

    // views
    @NonNull
    public final TextView eula;
    @NonNull
    public final Toolbar toolbar;
}
