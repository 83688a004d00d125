/*
 * Keeps one provider for each of the ten repository fields of OverlayService and writes their
 * values into a service instance. injectMembers asks each provider for a value and passes it to a
 * static setter that assigns the field directly. The setters are public and static, so callers can
 * also use them alone: Hilt_OverlayService does this, passing values taken from the singleton
 * component's providers. create and the constructor are interchangeable, and the provider fields
 * are final once set.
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

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;

@QualifierMetadata
@DaggerGenerated
public final class OverlayService_MembersInjector implements MembersInjector<OverlayService> {
  /**
   * Each provider field is read only in injectMembers. A provider's get() runs on every injection,
   * so whether instances share one repository object depends on that provider's scope.
   */
  private final Provider<SecureRepository> secureRepositoryProvider;

  private final Provider<RemoteConfigRepository> remoteConfigRepositoryProvider;

  private final Provider<BillingRepository> billingRepositoryProvider;

  private final Provider<PreferenceRepository> preferenceRepositoryProvider;

  private final Provider<AppState> captureRepositoryProvider;

  private final Provider<VisionRepository> visionRepositoryProvider;

  private final Provider<CorrectionRepository> correctionRepositoryProvider;

  private final Provider<TranslationRepository> translationRepositoryProvider;

  private final Provider<TtsRepository> ttsRepositoryProvider;

  private final Provider<AnalyticsRepository> analyticsRepositoryProvider;

  /**
   * Stores the providers as given, with no null checks. A null provider only fails later, when
   * injectMembers calls get() on it.
   */
  public OverlayService_MembersInjector(
      Provider<SecureRepository> secureRepositoryProvider,
      Provider<RemoteConfigRepository> remoteConfigRepositoryProvider,
      Provider<BillingRepository> billingRepositoryProvider,
      Provider<PreferenceRepository> preferenceRepositoryProvider,
      Provider<AppState> captureRepositoryProvider,
      Provider<VisionRepository> visionRepositoryProvider,
      Provider<CorrectionRepository> correctionRepositoryProvider,
      Provider<TranslationRepository> translationRepositoryProvider,
      Provider<TtsRepository> ttsRepositoryProvider,
      Provider<AnalyticsRepository> analyticsRepositoryProvider) {
    this.secureRepositoryProvider = secureRepositoryProvider;
    this.remoteConfigRepositoryProvider = remoteConfigRepositoryProvider;
    this.billingRepositoryProvider = billingRepositoryProvider;
    this.preferenceRepositoryProvider = preferenceRepositoryProvider;
    this.captureRepositoryProvider = captureRepositoryProvider;
    this.visionRepositoryProvider = visionRepositoryProvider;
    this.correctionRepositoryProvider = correctionRepositoryProvider;
    this.translationRepositoryProvider = translationRepositoryProvider;
    this.ttsRepositoryProvider = ttsRepositoryProvider;
    this.analyticsRepositoryProvider = analyticsRepositoryProvider;
  }

  /**
   * Static factory that simply forwards to the constructor, with the arguments in the same order.
   */
  public static MembersInjector<OverlayService> create(
      Provider<SecureRepository> secureRepositoryProvider,
      Provider<RemoteConfigRepository> remoteConfigRepositoryProvider,
      Provider<BillingRepository> billingRepositoryProvider,
      Provider<PreferenceRepository> preferenceRepositoryProvider,
      Provider<AppState> captureRepositoryProvider,
      Provider<VisionRepository> visionRepositoryProvider,
      Provider<CorrectionRepository> correctionRepositoryProvider,
      Provider<TranslationRepository> translationRepositoryProvider,
      Provider<TtsRepository> ttsRepositoryProvider,
      Provider<AnalyticsRepository> analyticsRepositoryProvider) {
    return new OverlayService_MembersInjector(secureRepositoryProvider, remoteConfigRepositoryProvider, billingRepositoryProvider, preferenceRepositoryProvider, captureRepositoryProvider, visionRepositoryProvider, correctionRepositoryProvider, translationRepositoryProvider, ttsRepositoryProvider, analyticsRepositoryProvider);
  }

  /**
   * Fills the fields in a fixed order, from secureRepository first to analyticsRepository last. If
   * a provider's get() throws, the fields earlier in the list are already written and the later
   * ones keep their previous values.
   */
  @Override
  public void injectMembers(OverlayService instance) {
    injectSecureRepository(instance, secureRepositoryProvider.get());
    injectRemoteConfigRepository(instance, remoteConfigRepositoryProvider.get());
    injectBillingRepository(instance, billingRepositoryProvider.get());
    injectPreferenceRepository(instance, preferenceRepositoryProvider.get());
    injectCaptureRepository(instance, captureRepositoryProvider.get());
    injectVisionRepository(instance, visionRepositoryProvider.get());
    injectCorrectionRepository(instance, correctionRepositoryProvider.get());
    injectTranslationRepository(instance, translationRepositoryProvider.get());
    injectTtsRepository(instance, ttsRepositoryProvider.get());
    injectAnalyticsRepository(instance, analyticsRepositoryProvider.get());
  }

  /**
   * The annotation names the OverlayService field this setter writes. The value is assigned as is:
   * a null is stored, and any earlier value is overwritten.
   */
  @InjectedFieldSignature("com.sytenia.qualelin.ui.screen.overlay.OverlayService.secureRepository")
  public static void injectSecureRepository(OverlayService instance,
      SecureRepository secureRepository) {
    instance.secureRepository = secureRepository;
  }

  /**
   * Writes remoteConfigRepository directly, so the field must stay visible to this package.
   */
  @InjectedFieldSignature("com.sytenia.qualelin.ui.screen.overlay.OverlayService.remoteConfigRepository")
  public static void injectRemoteConfigRepository(OverlayService instance,
      RemoteConfigRepository remoteConfigRepository) {
    instance.remoteConfigRepository = remoteConfigRepository;
  }

  /**
   * Assigns billingRepository with no check and no copy; the service holds the same object the
   * caller passed.
   */
  @InjectedFieldSignature("com.sytenia.qualelin.ui.screen.overlay.OverlayService.billingRepository")
  public static void injectBillingRepository(OverlayService instance,
      BillingRepository billingRepository) {
    instance.billingRepository = billingRepository;
  }

  /**
   * Writes preferenceRepository and replaces whatever was there, so calling it again re-points the
   * field.
   */
  @InjectedFieldSignature("com.sytenia.qualelin.ui.screen.overlay.OverlayService.preferenceRepository")
  public static void injectPreferenceRepository(OverlayService instance,
      PreferenceRepository preferenceRepository) {
    instance.preferenceRepository = preferenceRepository;
  }

  /**
   * The field is named captureRepository but typed AppState, so callers pass an AppState value
   * here.
   */
  @InjectedFieldSignature("com.sytenia.qualelin.ui.screen.overlay.OverlayService.captureRepository")
  public static void injectCaptureRepository(OverlayService instance, AppState captureRepository) {
    instance.captureRepository = captureRepository;
  }

  /**
   * Stores the given VisionRepository in visionRepository; a null argument leaves the field null.
   */
  @InjectedFieldSignature("com.sytenia.qualelin.ui.screen.overlay.OverlayService.visionRepository")
  public static void injectVisionRepository(OverlayService instance,
      VisionRepository visionRepository) {
    instance.visionRepository = visionRepository;
  }

  /**
   * Assigns correctionRepository directly; nothing here checks whether injection already happened.
   */
  @InjectedFieldSignature("com.sytenia.qualelin.ui.screen.overlay.OverlayService.correctionRepository")
  public static void injectCorrectionRepository(OverlayService instance,
      CorrectionRepository correctionRepository) {
    instance.correctionRepository = correctionRepository;
  }

  /**
   * Writes translationRepository from the argument, with no validation.
   */
  @InjectedFieldSignature("com.sytenia.qualelin.ui.screen.overlay.OverlayService.translationRepository")
  public static void injectTranslationRepository(OverlayService instance,
      TranslationRepository translationRepository) {
    instance.translationRepository = translationRepository;
  }

  /**
   * Assigns ttsRepository as passed, overwriting any earlier value.
   */
  @InjectedFieldSignature("com.sytenia.qualelin.ui.screen.overlay.OverlayService.ttsRepository")
  public static void injectTtsRepository(OverlayService instance, TtsRepository ttsRepository) {
    instance.ttsRepository = ttsRepository;
  }

  /**
   * Last field in injectMembers' order, so it is set only if every earlier provider call
   * succeeded.
   */
  @InjectedFieldSignature("com.sytenia.qualelin.ui.screen.overlay.OverlayService.analyticsRepository")
  public static void injectAnalyticsRepository(OverlayService instance,
      AnalyticsRepository analyticsRepository) {
    instance.analyticsRepository = analyticsRepository;
  }
}
