/*
 * Builds this service's dependency component on first use and fills the repository fields of the
 * concrete OverlayService on the first onCreate. The component manager is created lazily under a
 * lock, and generatedComponent always goes through it. onCreate reaches into the service
 * component's singleton holder, takes one object from each repository provider, and hands each one
 * to the matching static setter in OverlayService_MembersInjector. All of this happens before
 * LifecycleService.onCreate runs.
 */
package com.sytenia.qualelin.ui.screen.overlay;

import billing.BillingRepository;

import capture.AppState;

import analytics.AnalyticsRepository;
import analytics.RemoteConfigRepository;

import preference.PreferenceRepository;

import secure.SecureRepository;

import correction.CorrectionRepository;

import translation.TranslationRepository;

import tts.TtsRepository;

import vision.VisionRepository;

import inject.ServiceComponent;

import androidx.lifecycle.LifecycleService;

import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

import component.ServiceCImpl;
import component.SingletonCImpl;

public abstract class Hilt_OverlayService extends LifecycleService implements GeneratedComponentManagerHolder {
    /**
     * Stays null until componentManager is first called. It is volatile so that a thread reading
     * it outside the lock sees either null or a fully built manager.
     */
    public volatile ServiceComponentManager serviceComponentManager;
    /**
     * Used only to serialise creation of serviceComponentManager; nothing else locks on it.
     */
    public final Object componentLock = new Object();
    /**
     * Flipped to true at the start of injection, so a second onCreate on the same instance skips
     * the whole block.
     */
    public boolean injected = false;
    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    @Override
    public final ServiceComponentManager componentManager() {
    // Double-checked locking: once the manager exists, calls return without taking the lock. The
    // second null test inside the lock stops two racing threads from each building a manager.
    if (serviceComponentManager == null) {
        synchronized (componentLock) {
            if (serviceComponentManager == null) {
                serviceComponentManager = new ServiceComponentManager(this);
            }
        }
    }

    return serviceComponentManager;
  }

    @Override
    public void onCreate() {
        if (!injected) {
            injected = true;
            // Inject the repositories straight from the singleton component's providers
            ServiceComponent component = (ServiceComponent) generatedComponent();
            // The same object viewed as the concrete OverlayService, whose fields the setters
            // below assign.
            OverlayService service = UnsafeCasts.<OverlayService>unsafeCast(this);
            // Casting the component to ServiceCImpl exposes its singletonCImpl field, so the
            // providers used below are the singleton-level ones. A component of any other class
            // fails here with ClassCastException.
            SingletonCImpl singletonCImpl = ((ServiceCImpl) component).singletonCImpl;
            OverlayService_MembersInjector.injectSecureRepository(service, (SecureRepository) singletonCImpl.secureRepositoryProvider.get());
            OverlayService_MembersInjector.injectRemoteConfigRepository(service, (RemoteConfigRepository) singletonCImpl.remoteConfigRepositoryProvider.get());
            OverlayService_MembersInjector.injectBillingRepository(service, (BillingRepository) singletonCImpl.billingRepositoryProvider.get());
            OverlayService_MembersInjector.injectPreferenceRepository(service, (PreferenceRepository) singletonCImpl.preferenceRepositoryProvider.get());
            OverlayService_MembersInjector.injectCaptureRepository(service, (AppState) singletonCImpl.captureRepositoryProvider.get());
            OverlayService_MembersInjector.injectVisionRepository(service, (VisionRepository) singletonCImpl.visionRepositoryProvider.get());
            OverlayService_MembersInjector.injectCorrectionRepository(service, (CorrectionRepository) singletonCImpl.correctionRepositoryProvider.get());
            OverlayService_MembersInjector.injectTranslationRepository(service, (TranslationRepository) singletonCImpl.translationRepositoryProvider.get());
            OverlayService_MembersInjector.injectTtsRepository(service, (TtsRepository) singletonCImpl.ttsRepositoryProvider.get());
            OverlayService_MembersInjector.injectAnalyticsRepository(service, (AnalyticsRepository) singletonCImpl.analyticsRepositoryProvider.get());
        }
        // Runs after the fields are set, so any ON_CREATE observer triggered by LifecycleService
        // sees the repositories already in place.
        super.onCreate();
    }
}
