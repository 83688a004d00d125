/*
 * Abstract binding for the translation font-size settings screen: it observes no fields and finds
 * the font-size SeekBar by id once, during construction.
 */
package com.sytenia.qualelin.binding;

import android.view.View;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sytenia.qualelin.R;
import com.sytenia.qualelin.ui.settings.SettingsTranslationFontSizeActivity;

public abstract class ActivitySettingsTranslationFontSizeBinding extends NoExpressionBinding {
    protected ActivitySettingsTranslationFontSizeBinding(Object bindingComponent, View root) {
        super(bindingComponent, root, 0);
        this.mFontSizeTuner = root.findViewById(R.id.fontSizeTuner);
    }

    /**
     * Accepts and drops the activity, since nothing in the layout reads it.
     */
    public void setActivity(@Nullable SettingsTranslationFontSizeActivity activity) {
    }

    @NonNull
    public final SeekBar mFontSizeTuner;
}
