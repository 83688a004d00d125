/*
 * Middle step of a language switch: once both labels have faded out, it sets the target label to
 * TranslateService.targetLanguage's name and the source label to sourceLanguage's name. It then
 * fades both labels in together, with SwitchLanguageFadeInListener attached to finish the swap.
 */
package com.sytenia.qualelin;

import android.animation.Animator;
import android.animation.AnimatorSet;

import com.sytenia.qualelin.logging.AppLog;
import com.sytenia.qualelin.ui.animation.LangAnimations;

import java.util.ArrayList;
import java.util.List;

class SwitchLanguageFadeOutListener implements Animator.AnimatorListener {
    final SwitchLanguageClickHandler parent;
    SwitchLanguageFadeOutListener(SwitchLanguageClickHandler parent) {
        this.parent = parent;
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        AppLog.debug(parent.service.logger, "fadeOutAnimatorSet onAnimationEnd");
        // The static language fields are still unswapped at this point;
        // SwitchLanguageFadeInListener swaps them only after the fade-in ends.
        parent.targetText.setText(TranslateService.targetLanguage.name);
        parent.sourceText.setText(TranslateService.sourceLanguage.name);

        List<Animator> list = new ArrayList<>();
        list.add(LangAnimations.fadeInTarget(parent.service.getApplicationContext(), parent.targetText));
        list.add(LangAnimations.fadeInSource(parent.service.getApplicationContext(), parent.sourceText));

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(list);
        animatorSet.addListener(new SwitchLanguageFadeInListener(this));
        animatorSet.start();
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
};
