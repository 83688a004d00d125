/*
 * Dagger factory for SettingsViewModel that holds one provider each for SecureRepository,
 * RemoteConfigRepository, PreferenceRepository, TranslationRepository, TtsRepository,
 * AnalyticsRepository and BillingRepository. get() resolves all seven in that order and hands them
 * to newInstance, which is the single place that calls the constructor. With empty ScopeMetadata
 * the view model is unscoped, so nothing is cached here.
 */
package com.sytenia.qualelin.ui.screen.main;

import billing.BillingRepository;

import remote.AnalyticsRepository;
import remote.RemoteConfigRepository;

import preference.PreferenceRepository;

import secure.SecureRepository;

import translation.TranslationRepository;

import tts.TtsRepository;

import settings.SettingsViewModel;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class SettingsViewModel_Factory implements Factory<SettingsViewModel> {
  /**
   * Field order matches the constructor parameter order and the argument order used in get() and
   * newInstance, so keep all three aligned when adding a dependency.
   */
  private final Provider<SecureRepository> secureRepositoryProvider;

  private final Provider<RemoteConfigRepository> remoteConfigRepositoryProvider;

  private final Provider<PreferenceRepository> preferenceRepositoryProvider;

  private final Provider<TranslationRepository> translationRepositoryProvider;

  private final Provider<TtsRepository> ttsRepositoryProvider;

  private final Provider<AnalyticsRepository> analyticsRepositoryProvider;

  private final Provider<BillingRepository> billingRepositoryProvider;

  /**
   * No provider is called here, because resolution is deferred to get(), so constructing the
   * factory creates no repositories.
   */
  public SettingsViewModel_Factory(Provider<SecureRepository> secureRepositoryProvider,
      Provider<RemoteConfigRepository> remoteConfigRepositoryProvider,
      Provider<PreferenceRepository> preferenceRepositoryProvider,
      Provider<TranslationRepository> translationRepositoryProvider,
      Provider<TtsRepository> ttsRepositoryProvider,
      Provider<AnalyticsRepository> analyticsRepositoryProvider,
      Provider<BillingRepository> billingRepositoryProvider) {
    this.secureRepositoryProvider = secureRepositoryProvider;
    this.remoteConfigRepositoryProvider = remoteConfigRepositoryProvider;
    this.preferenceRepositoryProvider = preferenceRepositoryProvider;
    this.translationRepositoryProvider = translationRepositoryProvider;
    this.ttsRepositoryProvider = ttsRepositoryProvider;
    this.analyticsRepositoryProvider = analyticsRepositoryProvider;
    this.billingRepositoryProvider = billingRepositoryProvider;
  }

  @Override
  public SettingsViewModel get() {
    // Each call resolves all seven providers, so three calls make twenty-one lookups and produce
    // three distinct view models, and any sharing of repositories depends on how each provider is
    // scoped.
    return newInstance(secureRepositoryProvider.get(), remoteConfigRepositoryProvider.get(), preferenceRepositoryProvider.get(), translationRepositoryProvider.get(), ttsRepositoryProvider.get(), analyticsRepositoryProvider.get(), billingRepositoryProvider.get());
  }

  /**
   * Static wrapper around the constructor that takes the same seven providers in the same order
   * and stores them without resolving any.
   */
  public static SettingsViewModel_Factory create(
      Provider<SecureRepository> secureRepositoryProvider,
      Provider<RemoteConfigRepository> remoteConfigRepositoryProvider,
      Provider<PreferenceRepository> preferenceRepositoryProvider,
      Provider<TranslationRepository> translationRepositoryProvider,
      Provider<TtsRepository> ttsRepositoryProvider,
      Provider<AnalyticsRepository> analyticsRepositoryProvider,
      Provider<BillingRepository> billingRepositoryProvider) {
    return new SettingsViewModel_Factory(secureRepositoryProvider, remoteConfigRepositoryProvider, preferenceRepositoryProvider, translationRepositoryProvider, ttsRepositoryProvider, analyticsRepositoryProvider, billingRepositoryProvider);
  }

  /**
   * Builds the view model from dependencies that are already resolved, bypassing providers
   * entirely, and its argument positions must match the SettingsViewModel constructor.
   */
  public static SettingsViewModel newInstance(SecureRepository secureRepository,
      RemoteConfigRepository remoteConfigRepository, PreferenceRepository preferenceRepository,
      TranslationRepository translationRepository, TtsRepository ttsRepository,
      AnalyticsRepository analyticsRepository, BillingRepository billingRepository) {
    return new SettingsViewModel(secureRepository, remoteConfigRepository, preferenceRepository, translationRepository, ttsRepository, analyticsRepository, billingRepository);
  }
}
