/*
 * Holds the views of the privacy-policy settings layout. The constructor looks up the toolbar and
 * the privacy text by id once, and exposes them as public final fields.
 */
package com.sytenia.qualelin.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.sytenia.qualelin.R;
import com.sytenia.qualelin.ui.settings.SettingsPrivacyPolicyActivity;

public abstract class ActivitySettingsPrivacyPolicyBinding extends NoExpressionBinding {
    protected ActivitySettingsPrivacyPolicyBinding(Object bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Both fields are final, so they are set here. Their @NonNull marks hold only if the
        // layout contains both ids.
        this.mToolbar = root.findViewById(R.id.toolbar);
        this.mPrivacyText = root.findViewById(R.id.privacy);
    }

    public void setActivity(@Nullable SettingsPrivacyPolicyActivity activity) {
    }

    @NonNull
    public final Toolbar mToolbar;
    @NonNull
    public final TextView mPrivacyText;
}
