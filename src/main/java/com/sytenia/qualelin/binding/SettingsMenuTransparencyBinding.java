/*
 * Declares the abstract binding for the menu transparency layout, holding its one SeekBar as a
 * public final view and leaving setActivity to a concrete subclass.
 */
package com.sytenia.qualelin.binding;

import android.view.View;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public abstract class SettingsMenuTransparencyBinding extends ViewDataBinding {

  // ================================================================================
  // Construction
  // ================================================================================

  protected SettingsMenuTransparencyBinding(Object _bindingComponent, View _root, int _localFieldCount/*views*/
          , android.widget.SeekBar transparencyTuner
  ) {
    // _localFieldCount is the number of observable fields the base class tracks; the concrete
    // binding passes 0.
    super(_bindingComponent, _root, _localFieldCount);
    this.transparencyTuner = transparencyTuner;
  }

  // ================================================================================
  // Getters / Setters
  // ================================================================================
  public abstract void setActivity(@Nullable com.sytenia.qualelin.ui.settings.SettingsMenuTransparencyActivity Activity);

  // views
  @NonNull
  public final SeekBar transparencyTuner;

}
