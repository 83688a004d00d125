/*
 * Swaps the source and target languages with an animation. onHidden disables the switch and both
 * labels, starts a loading drawable, and fades both labels out together.
 * SwitchLanguageFadeOutListener then sets the label text and fades them back in, and
 * SwitchLanguageFadeInListener stores the swap. The fadeIn and fadeOut overrides are empty,
 * replacing the base fader's versions with no-ops.
 */
package com.sytenia.qualelin;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.view.View;
import android.widget.TextView;

import com.sytenia.qualelin.logging.AppLog;
import com.sytenia.qualelin.ui.animation.LangAnimations;

import java.util.ArrayList;
import java.util.List;

class SwitchLanguageClickHandler extends TranslateService.BackgroundFader {
    final TranslateService service; final boolean enabled; final TextView targetText; final TextView sourceText;
    SwitchLanguageClickHandler(TranslateService service, View triggerView, boolean enabled, TextView targetText, TextView sourceText) {
        service.super(triggerView);
        this.service = service; this.enabled = enabled; this.targetText = targetText; this.sourceText = sourceText;
    }
    @Override
    void fadeIn() {
    }
    @Override
    void onHidden(View view) {
        AppLog.debug(service.logger, "--- top menu click : btn_switch_translate_language");

        // enabled is fixed at construction, so a handler built with false ignores every click.
        if (!enabled) return;
        // Disabling the switch and both labels here keeps a second switch from starting while the
        // fade chain runs.
        view.setEnabled(false);
        targetText.setEnabled(false);
        sourceText.setEnabled(false);

        // captureEnabled picks which loading drawable to show and start, and is then flipped, so
        // consecutive switches alternate between loadingAnimation and loadingAnimation2.
        view.setBackground(service.captureEnabled ? service.loadingAnimation : service.loadingAnimation2);
        (service.captureEnabled ? service.loadingAnimation : service.loadingAnimation2).start();
        service.captureEnabled = !service.captureEnabled;

        List<Animator> list = new ArrayList<>();
        list.add(LangAnimations.fadeOutTarget(service.getApplicationContext(), targetText));
        list.add(LangAnimations.fadeOutSource(service.getApplicationContext(), sourceText));

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(list);
        animatorSet.addListener(new SwitchLanguageFadeOutListener(this));
        animatorSet.start();
    }
    @Override
    void fadeOut() {
    }
};
