/*
 * Last step of a language switch: when the fade-in ends, it reads the stored source and target
 * languages and writes each back in the other slot. It then mirrors the swap in TranslateService's
 * static fields, refreshes the control menu and logs the switch for analytics.
 */
package com.sytenia.qualelin;

import android.animation.Animator;

import com.sytenia.qualelin.data.PreferenceStore;
import com.sytenia.qualelin.firebase.AnalyticsLogger;
import com.sytenia.qualelin.logging.AppLog;
import com.sytenia.qualelin.translation.lang.Language;

class SwitchLanguageFadeInListener implements Animator.AnimatorListener {
    final SwitchLanguageFadeOutListener parent;
    SwitchLanguageFadeInListener(SwitchLanguageFadeOutListener parent) {
        this.parent = parent;
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }

    /**
     * A cancelled fade-in still reaches this method, since Animator calls onAnimationEnd after
     * onAnimationCancel.
     */
    @Override
    public void onAnimationEnd(Animator animation) {
        AppLog.debug(parent.parent.service.logger, "fadeInAnimatorSet onAnimationEnd");
        // Both languages are captured before any write, so the second write still uses the
        // original source; for example, source English and target French become source French and
        // target English.
        final Language source_language = PreferenceStore.getSourceLanguage(parent.parent.service.getApplicationContext());
        final Language target_language = PreferenceStore.getTargetLanguage(parent.parent.service.getApplicationContext());
        PreferenceStore.setSourceLanguage(parent.parent.service.getApplicationContext(), target_language);
        PreferenceStore.saveSourceLanguage(parent.parent.service.getApplicationContext(), target_language);

        PreferenceStore.setTargetLanguage(parent.parent.service.getApplicationContext(), source_language);
        PreferenceStore.saveTargetLanguage(parent.parent.service.getApplicationContext(), source_language);

        TranslateService.sourceLanguage = target_language;
        TranslateService.targetLanguage = source_language;

        parent.parent.service.setControlMenu2();

        // logLanguageSwitch receives the new source first, then the new target.
        AnalyticsLogger.logLanguageSwitch(parent.parent.service.getApplicationContext(), target_language, source_language);
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
};
