/*
 * Hilt base class for the settings screen, built on AVDActivity. Its constructor adds a
 * context-available listener that injects members. componentManager() lazily creates the
 * ActivityComponentManager used by generatedComponent() and by onCreate. When the application is
 * Hilt-generated, onCreate obtains a SavedStateHandleHolder that onDestroy later clears, which
 * ties the holder to this activity's lifetime.
 */
package com.sytenia.qualelin.ui.screen.main;

import intro.ActivityInjectionListener;

import android.os.Bundle;

import androidx.lifecycle.ViewModelProvider;

import com.sytenia.qualelin.ui.screen.AVDActivity;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;

public abstract class Hilt_SettingsActivity extends AVDActivity implements GeneratedComponentManagerHolder {
  public SavedStateHandleHolder savedStateHandleHolder;

  /**
   * Marked volatile so that the unlocked read in componentManager() sees a fully constructed
   * manager.
   */
  public volatile ActivityComponentManager componentManager;

  public final Object componentManagerLock = new Object();

  public boolean injected = false;

  public Hilt_SettingsActivity() {
    // Performs member injection once a context is available.
    addOnContextAvailableListener(new ActivityInjectionListener(this, 1));
  }

  @Override
  public final ActivityComponentManager componentManager() {
    // Double-checked locking: the outer test avoids the lock after setup, and the inner one keeps
    // creation to a single manager across threads.
    if (componentManager == null) {
      synchronized (componentManagerLock) {
        if (componentManager == null) {
          componentManager = new ActivityComponentManager(this);
        }
      }
    }
    return componentManager;
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  @Override
  public final ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    // Wraps the superclass factory so Hilt can provide view models for this activity, with the
    // default kept as the fallback.
    return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (getApplication() instanceof GeneratedComponentManager) {
      savedStateHandleHolder = componentManager().getSavedStateHandleHolder();
      SavedStateHandleHolder hiltInternalSavedStateHandleHolder = savedStateHandleHolder;
      // Creation extras are set only if the holder is invalid, and a valid holder is left as it
      // was.
      if (hiltInternalSavedStateHandleHolder.isInvalid()) {
        hiltInternalSavedStateHandleHolder.setExtras(getDefaultViewModelCreationExtras());
      }
    }
  }

  @Override
  public final void onDestroy() {
    super.onDestroy();
    // Stays null if onCreate did not run the Hilt branch.
    if (savedStateHandleHolder != null) {
      SavedStateHandleHolder hiltInternalSavedStateHandleHolder = savedStateHandleHolder;
      hiltInternalSavedStateHandleHolder.clear();
    }
  }
}
