/*
 * Abstract holder for the speech-rate settings screen: it keeps the rate text, the toolbar and the
 * seek bar as public fields and leaves setActivity and the binding cycle to a subclass.
 */
package com.sytenia.qualelin.binding;

import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;

import com.sytenia.qualelin.ui.settings.SettingsTTSSpeechRateActivity;

public abstract class SpeechRateBinding extends ViewDataBinding {
    
    @NonNull
    public final TextView speechRateText;
    
    @NonNull
    public final Toolbar toolbar;
    
    @NonNull
    public final SeekBar ttsSpeechRateTuner;
    
    /**
     * The subclass passes each view already cast from its mapBindings slot.
     */
    protected SpeechRateBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView speechRateText, Toolbar toolbar, SeekBar ttsSpeechRateTuner) {
        super(_bindingComponent, _root, _localFieldCount);
        this.speechRateText = speechRateText;
        this.toolbar = toolbar;
        this.ttsSpeechRateTuner = ttsSpeechRateTuner;
    }
    
    public abstract void setActivity(@Nullable SettingsTTSSpeechRateActivity activity);
}
