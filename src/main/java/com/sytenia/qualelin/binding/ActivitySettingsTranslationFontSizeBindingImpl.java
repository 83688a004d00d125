package com.sytenia.qualelin.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.sytenia.qualelin.R;
import com.sytenia.qualelin.ui.settings.SettingsTranslationFontSizeActivity;

public class ActivitySettingsTranslationFontSizeBindingImpl extends ActivitySettingsTranslationFontSizeBinding {
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.fontSizeTuner, 1);
    }

    public ActivitySettingsTranslationFontSizeBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, null, sViewsWithIds));
    }

    private ActivitySettingsTranslationFontSizeBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, (SeekBar) bindings[1]);
        root.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void setActivity(@Nullable SettingsTranslationFontSizeActivity activity) {
    }
}
