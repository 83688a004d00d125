/*
 * Hilt base class for the splash screen, built on AVDActivity. The constructor registers a
 * listener that performs member injection once a context is available. componentManager() lazily
 * builds the ActivityComponentManager that generatedComponent() and onCreate rely on. onCreate
 * fetches a SavedStateHandleHolder only when the application is Hilt-generated, and onDestroy
 * clears it, so the two calls bracket the holder's life.
 */
package com.sytenia.qualelin.ui.screen.intro;

import intro.ActivityInjectionListener;

import android.os.Bundle;

import androidx.lifecycle.ViewModelProvider;

import com.sytenia.qualelin.ui.screen.AVDActivity;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;

public abstract class Hilt_SplashActivity extends AVDActivity implements GeneratedComponentManagerHolder {
  public SavedStateHandleHolder savedStateHandleHolder;

  /**
   * Volatile so that the double-checked lock below never hands another thread a half-built
   * manager.
   */
  public volatile ActivityComponentManager componentManager;

  public final Object componentManagerLock = new Object();

  public boolean injected = false;

  public Hilt_SplashActivity() {
    // Performs member injection once a context is available.
    addOnContextAvailableListener(new ActivityInjectionListener(this, 0));
  }

  @Override
  public final ActivityComponentManager componentManager() {
    // The first check skips locking once the manager exists, and the second, under the lock, stops
    // two threads from each creating one.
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
    return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (getApplication() instanceof GeneratedComponentManager) {
      savedStateHandleHolder = componentManager().getSavedStateHandleHolder();
      SavedStateHandleHolder hiltInternalSavedStateHandleHolder = savedStateHandleHolder;
      // Extras are supplied only while the holder reports itself invalid, and a valid holder is
      // left untouched.
      if (hiltInternalSavedStateHandleHolder.isInvalid()) {
        hiltInternalSavedStateHandleHolder.setExtras(getDefaultViewModelCreationExtras());
      }
    }
  }

  @Override
  public final void onDestroy() {
    super.onDestroy();
    // Null when onCreate skipped the Hilt branch, so there is nothing to clear.
    if (savedStateHandleHolder != null) {
      SavedStateHandleHolder hiltInternalSavedStateHandleHolder = savedStateHandleHolder;
      hiltInternalSavedStateHandleHolder.clear();
    }
  }
}
