/*
 * Binds the open-sources settings layout. The constructor finds the openSources and toolbar views
 * by id and passes them up, and setActivity ignores its argument.
 */
package com.sytenia.qualelin.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.sytenia.qualelin.R;
import com.sytenia.qualelin.ui.settings.SettingsOpensourcesActivity;

public class ActivitySettingsOpensourcesBindingImpl extends SettingsOpensourcesBinding {
    public ActivitySettingsOpensourcesBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // findViewById gives null for an id missing from root.
        super(bindingComponent, root, 0, root.findViewById(R.id.openSources), root.findViewById(R.id.toolbar));
    }

    @Override
    public void setActivity(@Nullable SettingsOpensourcesActivity activity) {
    }
}
