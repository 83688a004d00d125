/*
 * Builds ReplyViewModel instances from three repository providers. get() pulls a fresh value from
 * each provider and passes them to newInstance, which calls the constructor. create is a static
 * alias for the constructor.
 */
package com.sytenia.qualelin.ui.screen.reply;

import analytics.AnalyticsRepository;

import preference.PreferenceRepository;

import translation.TranslationRepository;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import replyui.ReplyViewModel;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class ReplyViewModel_Factory implements Factory<ReplyViewModel> {
  private final Provider<PreferenceRepository> preferenceRepositoryProvider;

  private final Provider<TranslationRepository> translationRepositoryProvider;

  private final Provider<AnalyticsRepository> analyticsRepositoryProvider;

  public ReplyViewModel_Factory(Provider<PreferenceRepository> preferenceRepositoryProvider,
      Provider<TranslationRepository> translationRepositoryProvider,
      Provider<AnalyticsRepository> analyticsRepositoryProvider) {
    this.preferenceRepositoryProvider = preferenceRepositoryProvider;
    this.translationRepositoryProvider = translationRepositoryProvider;
    this.analyticsRepositoryProvider = analyticsRepositoryProvider;
  }

  /**
   * Each call builds a new ReplyViewModel. The providers are queried in order (preference,
   * translation, analytics), and an exception from any of them propagates before construction.
   */
  @Override
  public ReplyViewModel get() {
    return newInstance(preferenceRepositoryProvider.get(), translationRepositoryProvider.get(), analyticsRepositoryProvider.get());
  }

  /**
   * Equivalent to calling the constructor with the same three providers.
   */
  public static ReplyViewModel_Factory create(
      Provider<PreferenceRepository> preferenceRepositoryProvider,
      Provider<TranslationRepository> translationRepositoryProvider,
      Provider<AnalyticsRepository> analyticsRepositoryProvider) {
    return new ReplyViewModel_Factory(preferenceRepositoryProvider, translationRepositoryProvider, analyticsRepositoryProvider);
  }

  /**
   * Skips the providers entirely: the given repositories are passed straight to the ReplyViewModel
   * constructor in this order.
   */
  public static ReplyViewModel newInstance(PreferenceRepository preferenceRepository,
      TranslationRepository translationRepository, AnalyticsRepository analyticsRepository) {
    return new ReplyViewModel(preferenceRepository, translationRepository, analyticsRepository);
  }
}
