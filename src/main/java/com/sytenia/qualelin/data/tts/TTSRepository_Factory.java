/*
 * Dagger factory that builds a TtsRepository from an application Context. get() asks the Context
 * provider for a value and hands it to newInstance, which calls the constructor, while create()
 * only wraps a provider.
 */
package com.sytenia.qualelin.data.tts;

import tts.TtsRepository;

import android.content.Context;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata("dagger.hilt.android.qualifiers.ApplicationContext")
@DaggerGenerated
public final class TTSRepository_Factory implements Factory<TtsRepository> {
  private final Provider<Context> contextProvider;

  public TTSRepository_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public TtsRepository get() {
    // Creates a new repository on every call, so the singleton scope recorded above has to be
    // applied by whatever caches this factory.
    return newInstance(contextProvider.get());
  }

  public static TTSRepository_Factory create(Provider<Context> contextProvider) {
    return new TTSRepository_Factory(contextProvider);
  }

  public static TtsRepository newInstance(Context context) {
    return new TtsRepository(context);
  }
}
