/*
 * Creates TestTranslationViewModel from a single TranslationRepository provider. get() takes one
 * repository from the provider and passes it to newInstance.
 */
package com.sytenia.qualelin.ui.screen.test;

import translation.TranslationRepository;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import testui.TestTranslationViewModel;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class TestTranslationViewModel_Factory implements Factory<TestTranslationViewModel> {
  private final Provider<TranslationRepository> translationRepositoryProvider;

  public TestTranslationViewModel_Factory(
      Provider<TranslationRepository> translationRepositoryProvider) {
    this.translationRepositoryProvider = translationRepositoryProvider;
  }

  /**
   * Builds a new view model on every call, asking the provider for a repository each time.
   */
  @Override
  public TestTranslationViewModel get() {
    return newInstance(translationRepositoryProvider.get());
  }

  public static TestTranslationViewModel_Factory create(
      Provider<TranslationRepository> translationRepositoryProvider) {
    return new TestTranslationViewModel_Factory(translationRepositoryProvider);
  }

  /**
   * Calls the constructor directly with the given repository, bypassing the provider.
   */
  public static TestTranslationViewModel newInstance(
      TranslationRepository translationRepository) {
    return new TestTranslationViewModel(translationRepository);
  }
}
