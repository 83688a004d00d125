/*
 * Concrete binding for the purchased-items layout, passing the binding component and root view
 * unchanged to the abstract binding that finds the list.
 */
package com.sytenia.qualelin.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

public class ActivitySettingsPurchasedItemsBindingImpl extends ActivitySettingsPurchasedItemsBinding {
    public ActivitySettingsPurchasedItemsBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root);
    }
}
