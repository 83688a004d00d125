/*
 * Dagger factory for OnBoardingViewModel, whose only dependency is a PreferenceRepository. get()
 * resolves the provider and passes the value to newInstance.
 */
package com.sytenia.qualelin.ui.screen.onboarding;

import preference.PreferenceRepository;

import onboarding.OnBoardingViewModel;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class OnBoardingViewModel_Factory implements Factory<OnBoardingViewModel> {
  private final Provider<PreferenceRepository> preferenceRepositoryProvider;

  public OnBoardingViewModel_Factory(Provider<PreferenceRepository> preferenceRepositoryProvider) {
    this.preferenceRepositoryProvider = preferenceRepositoryProvider;
  }

  @Override
  public OnBoardingViewModel get() {
    // Unscoped per the empty ScopeMetadata, so each call builds a new view model from a fresh
    // provider lookup.
    return newInstance(preferenceRepositoryProvider.get());
  }

  public static OnBoardingViewModel_Factory create(
      Provider<PreferenceRepository> preferenceRepositoryProvider) {
    return new OnBoardingViewModel_Factory(preferenceRepositoryProvider);
  }

  /**
   * The one place that invokes the constructor, so callers that already hold a repository can use
   * it without a provider.
   */
  public static OnBoardingViewModel newInstance(PreferenceRepository preferenceRepository) {
    return new OnBoardingViewModel(preferenceRepository);
  }
}
