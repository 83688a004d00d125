/*
 * Declares the abstract binding for the open source screen layout, exposing its TextView and
 * Toolbar as public final views and leaving setActivity to a concrete subclass.
 */
package com.sytenia.qualelin.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public abstract class SettingsOpensourceBinding extends ViewDataBinding {

  // ================================================================================
  // Construction
  // ================================================================================

  protected SettingsOpensourceBinding(Object _bindingComponent, View _root, int _localFieldCount/*views*/
          , android.widget.TextView openSourceText, androidx.appcompat.widget.Toolbar toolbar
  ) {
    // Arguments are stored in declaration order; the concrete binding passes the TextView from
    // slot 2 and the Toolbar from slot 1.
    super(_bindingComponent, _root, _localFieldCount);
    this.openSourceText = openSourceText;
    this.toolbar = toolbar;
  }

  // ================================================================================
  // Getters / Setters
  // ================================================================================
  public abstract void setActivity(@Nullable com.sytenia.qualelin.ui.settings.SettingsOpensourceActivity Activity);

  // views
  @NonNull
  public final android.widget.TextView openSourceText;
  @NonNull
  public final androidx.appcompat.widget.Toolbar toolbar;

}
