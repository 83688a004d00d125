/*
 * Abstract binding for the purchased-items settings screen: it adds no expressions or observed
 * fields to NoExpressionBinding and finds the purchases RecyclerView by id once, when constructed.
 */
package com.sytenia.qualelin.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.sytenia.qualelin.R;
import com.sytenia.qualelin.ui.settings.SettingsPurchasedItemsActivity;

public abstract class ActivitySettingsPurchasedItemsBinding extends NoExpressionBinding {
    protected ActivitySettingsPurchasedItemsBinding(Object bindingComponent, View root) {
        super(bindingComponent, root, 0);
        this.mPurchases = root.findViewById(R.id.rvPurchases);
    }

    /**
     * Does nothing, since the layout binds no expression that reads the activity.
     */
    public void setActivity(@Nullable SettingsPurchasedItemsActivity activity) {
    }

    @NonNull
    public final RecyclerView mPurchases;
}
