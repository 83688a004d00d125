/*
 * Hilt base class for onboarding that extends ComponentActivity directly rather than AVDActivity,
 * so it lacks simpleClassName. A listener added in the constructor injects members once a context
 * exists. componentManager() lazily creates the ActivityComponentManager behind
 * generatedComponent() and onCreate. onCreate takes a SavedStateHandleHolder only for a
 * Hilt-generated application, and onDestroy clears it afterwards.
 */
package com.sytenia.qualelin.ui.screen.onboarding;

import intro.ActivityInjectionListener;

import android.os.Bundle;

import androidx.activity.ComponentActivity;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;

public abstract class Hilt_OnBoardingActivity extends ComponentActivity implements GeneratedComponentManagerHolder {
  public SavedStateHandleHolder savedStateHandleHolder;

  /**
   * Volatile so that a thread skipping the lock in componentManager() sees a complete manager.
   */
  public volatile ActivityComponentManager componentManager;

  public final Object componentManagerLock = new Object();

  public boolean injected = false;

  public Hilt_OnBoardingActivity() {
    // Performs member injection once a context is available.
    addOnContextAvailableListener(new ActivityInjectionListener(this, 2));
  }

  @Override
  public final ActivityComponentManager componentManager() {
    // Checked again inside the lock so that concurrent first calls still build just one manager.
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
    // Hilt's activity factory wraps the superclass default, which remains the fallback for view
    // models that Hilt does not provide.
    return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (getApplication() instanceof GeneratedComponentManager) {
      savedStateHandleHolder = componentManager().getSavedStateHandleHolder();
      SavedStateHandleHolder hiltInternalSavedStateHandleHolder = savedStateHandleHolder;
      // Extras go in only when the holder is invalid, and otherwise it is kept as is.
      if (hiltInternalSavedStateHandleHolder.isInvalid()) {
        hiltInternalSavedStateHandleHolder.setExtras(getDefaultViewModelCreationExtras());
      }
    }
  }

  @Override
  public final void onDestroy() {
    super.onDestroy();
    // Null if the application was not Hilt-generated, since onCreate then never assigned it.
    if (savedStateHandleHolder != null) {
      SavedStateHandleHolder hiltInternalSavedStateHandleHolder = savedStateHandleHolder;
      hiltInternalSavedStateHandleHolder.clear();
    }
  }
}
