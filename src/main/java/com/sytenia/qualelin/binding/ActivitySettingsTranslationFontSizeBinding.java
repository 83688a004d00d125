package com.sytenia.qualelin.binding;

import android.view.View;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sytenia.qualelin.ui.settings.SettingsTranslationFontSizeActivity;

public abstract class ActivitySettingsTranslationFontSizeBinding extends NoExpressionBinding {
    protected ActivitySettingsTranslationFontSizeBinding(Object bindingComponent, View root, SeekBar fontSizeTuner) {
        super(bindingComponent, root, 0);
        this.mFontSizeTuner = fontSizeTuner;
    }

    public abstract void setActivity(@Nullable SettingsTranslationFontSizeActivity activity);

    @NonNull
    public final SeekBar mFontSizeTuner;
}
