/*
 * Dagger factory for SplashViewModel that keeps providers for the SecureRepository,
 * PreferenceRepository and AppState dependencies. get() resolves all three and passes them to
 * newInstance in that fixed order. The empty ScopeMetadata marks the result unscoped, so each
 * get() yields a new view model.
 */
package com.sytenia.qualelin.ui.screen.intro;

import preference.PreferenceRepository;

import secure.SecureRepository;

import capture.AppState;

import intro.SplashViewModel;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class SplashViewModel_Factory implements Factory<SplashViewModel> {
  private final Provider<SecureRepository> secureRepositoryProvider;

  private final Provider<PreferenceRepository> preferenceRepositoryProvider;

  /**
   * Supplies the AppState that fills the constructor's third argument.
   */
  private final Provider<AppState> captureRepositoryProvider;

  public SplashViewModel_Factory(Provider<SecureRepository> secureRepositoryProvider,
      Provider<PreferenceRepository> preferenceRepositoryProvider,
      Provider<AppState> captureRepositoryProvider) {
    this.secureRepositoryProvider = secureRepositoryProvider;
    this.preferenceRepositoryProvider = preferenceRepositoryProvider;
    this.captureRepositoryProvider = captureRepositoryProvider;
  }

  @Override
  public SplashViewModel get() {
    // Every provider is queried once per call, so two calls make six lookups and produce two
    // separate view models.
    return newInstance(secureRepositoryProvider.get(), preferenceRepositoryProvider.get(), captureRepositoryProvider.get());
  }

  public static SplashViewModel_Factory create(
      Provider<SecureRepository> secureRepositoryProvider,
      Provider<PreferenceRepository> preferenceRepositoryProvider,
      Provider<AppState> captureRepositoryProvider) {
    return new SplashViewModel_Factory(secureRepositoryProvider, preferenceRepositoryProvider, captureRepositoryProvider);
  }

  /**
   * Constructs the view model directly from dependencies that are already resolved, and get()
   * routes through here so the argument order lives in one place.
   */
  public static SplashViewModel newInstance(SecureRepository secureRepository,
      PreferenceRepository preferenceRepository, AppState captureRepository) {
    return new SplashViewModel(secureRepository, preferenceRepository, captureRepository);
  }
}
