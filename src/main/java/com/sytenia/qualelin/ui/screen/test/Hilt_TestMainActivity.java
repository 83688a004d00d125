/*
 * Base activity that hooks TestMainActivity into its component. The constructor adds an injection
 * listener, and componentManager creates the manager once under a lock. Hilt's factory wraps the
 * default ViewModel factory. A SavedStateHandleHolder is attached during onCreate and cleared in
 * onDestroy.
 */
package com.sytenia.qualelin.ui.screen.test;

import listener.ActivityInjectionListener;

import android.os.Bundle;

import androidx.lifecycle.ViewModelProvider;

import com.sytenia.qualelin.ui.screen.AVDActivity;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;

public abstract class Hilt_TestMainActivity extends AVDActivity implements GeneratedComponentManagerHolder {
    public SavedStateHandleHolder savedStateHandleHolder;
    public volatile ActivityComponentManager componentManager;
    public final Object componentLock = new Object();
    public boolean injected = false;

    public Hilt_TestMainActivity() {
        // Registers an ActivityInjectionListener with this activity and the value 4. It fires when
        // the context becomes available inside ComponentActivity's onCreate.
        this.addOnContextAvailableListener(new ActivityInjectionListener(this, 4));
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    @Override
    public final ActivityComponentManager componentManager() {
    // The outer null test avoids locking once the manager exists; the inner test inside the lock
    // prevents a second manager being built by a racing thread.
    if (componentManager == null) {
        synchronized (componentLock) {
            if (componentManager == null) {
                componentManager = new ActivityComponentManager(this);
            }
        }
    }

    return componentManager;
  }

    @Override
    public final ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    // Hilt's factory sits in front of the superclass factory, which it receives as the fallback.
    return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
  }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the application is not a GeneratedComponentManager, savedStateHandleHolder is never
        // assigned.
        if (this.getApplication() instanceof GeneratedComponentManager) {
            savedStateHandleHolder = componentManager().getSavedStateHandleHolder();
            // Extras are set only on an invalid holder; a valid one is left untouched.
            if (savedStateHandleHolder.isInvalid()) {
                savedStateHandleHolder.setExtras(getDefaultViewModelCreationExtras());
            }
        }
    }

    @Override public final void onDestroy() {
        super.onDestroy();
        // Guards against the case where onCreate never assigned the holder.
        if (savedStateHandleHolder != null) {
            savedStateHandleHolder.clear();
        }
    }
}
