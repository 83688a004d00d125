/*
 * Declares an abstract binding, built on NoExpressionBinding, for a layout holding a RecyclerView
 * and a Toolbar. Both are exposed as public final views, and setActivity is left to a concrete
 * subclass.
 */
package com.sytenia.qualelin.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public abstract class SettingsOpensourcesBinding extends NoExpressionBinding {

  // ================================================================================
  // Construction
  // ================================================================================

  protected SettingsOpensourcesBinding(Object _bindingComponent, View _root, int _localFieldCount/*views*/
          , androidx.recyclerview.widget.RecyclerView recyclerView, androidx.appcompat.widget.Toolbar toolbar
  ) {
    // Passes the component, root and field count to NoExpressionBinding unchanged before storing
    // the two views.
    super(_bindingComponent, _root, _localFieldCount);
    this.recyclerView = recyclerView;
    this.toolbar = toolbar;
  }

  // ================================================================================
  // Getters / Setters
  // ================================================================================
  public abstract void setActivity(@Nullable com.sytenia.qualelin.ui.settings.SettingsOpensourcesActivity Activity);

  // views
  @NonNull
  public final androidx.recyclerview.widget.RecyclerView recyclerView;
  @NonNull
  public final androidx.appcompat.widget.Toolbar toolbar;

}
