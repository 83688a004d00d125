/*
 * Base activity that wires ReplyActivity into its component. The constructor registers an
 * injection listener, and the component manager is built lazily under a lock. The default
 * ViewModel factory is wrapped by Hilt's activity factory. A SavedStateHandleHolder is attached in
 * onCreate and cleared in onDestroy.
 */
package com.sytenia.qualelin.ui.screen.reply;

import listener.ActivityInjectionListener;

import android.os.Bundle;

import androidx.lifecycle.ViewModelProvider;

import com.sytenia.qualelin.ui.screen.AVDActivity;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;

public abstract class Hilt_ReplyActivity extends AVDActivity implements GeneratedComponentManagerHolder {
    public SavedStateHandleHolder savedStateHandleHolder;
    public volatile ActivityComponentManager componentManager;
    public final Object componentLock = new Object();
    public boolean injected = false;

    public Hilt_ReplyActivity() {
        // The listener gets this activity and the value 3. It runs when ComponentActivity reports
        // the context as available, which happens during onCreate before the body below.
        this.addOnContextAvailableListener(new ActivityInjectionListener(this, 3));
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    @Override
    public final ActivityComponentManager componentManager() {
    // Double-checked locking on the volatile field, so at most one ActivityComponentManager is
    // ever created.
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
    // Wraps the superclass factory rather than replacing it.
    return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
  }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The holder is fetched only when the application is a GeneratedComponentManager;
        // otherwise it stays null.
        if (this.getApplication() instanceof GeneratedComponentManager) {
            savedStateHandleHolder = componentManager().getSavedStateHandleHolder();
            // The extras are supplied only while the holder is invalid, so a holder that already
            // has extras keeps them.
            if (savedStateHandleHolder.isInvalid()) {
                savedStateHandleHolder.setExtras(getDefaultViewModelCreationExtras());
            }
        }
    }

    @Override public final void onDestroy() {
        super.onDestroy();
        // Null when onCreate skipped the holder because of the application check.
        if (savedStateHandleHolder != null) {
            savedStateHandleHolder.clear();
        }
    }
}
