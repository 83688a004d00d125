/*
 * Swaps the source and target languages when its menu item is clicked, animating the two language
 * labels as they trade places. A click disables the button and both labels, then starts one of two
 * background animations, alternating between clicks. It then runs a fade-out set. The fade-out's
 * end handler writes the swapped label texts and starts a fade-in set. The fade-in's end handler
 * stores the swap through RI, updates TranslateService's static languages, rebuilds the control
 * menu and records an analytics event. Stored and static languages change only at the end of this
 * chain, never at the moment of the click.
 */
package com.qualelin.common;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.view.View;
import android.widget.TextView;

import com.qualelin.common.data.RI;
import com.qualelin.common.firebase.MyFirebaseAnalytics;
import com.qualelin.common.log.Log;
import com.qualelin.common.translation.lang.Language;
import com.qualelin.common.ui.anim.ObjectAnimatortList;
import com.qualelin.common.ui.settings.SettingsMainActivity;

import java.util.ArrayList;
import java.util.List;

class SwapLanguageMenuItem extends TranslateService.ClickableMenuItem {

    final TranslateService service;
    /**
     * This is fixed at construction; when it is false, every click returns before any animation or
     * state change.
     */
    final boolean canSwap;
    final TextView sourceView;
    final TextView targetView;

    /**
     * Unlike the other menu items, this one uses the single-argument superclass constructor, and
     * its background hooks below are empty.
     */
    SwapLanguageMenuItem(TranslateService service, View view, boolean canSwap, TextView sourceView,
                         TextView targetView) {
        service.super(view);
        this.service = service;
        this.canSwap = canSwap;
        this.sourceView = sourceView;
        this.targetView = targetView;
    }

    @Override
    void onItemClicked(View view) {

        Log.d(service.TAG, "--- top menu click : btn_switch_translate_language");

        // Clicks are ignored while the settings screen reports that it is running.
        if (SettingsMainActivity.isRunning()) return;

        if (!canSwap) return;


        // Disabling the button and both labels blocks further clicks on them while the swap
        // animates; this class does not enable them again.
        view.setEnabled(false);
        sourceView.setEnabled(false);
        targetView.setEnabled(false);

        // swap_direction picks which drawable is set as the background and then started. Flipping
        // it afterwards makes consecutive swaps alternate between swapAnimation and
        // swapAnimationRevers.
        view.setBackground(
                service.swap_direction ? service.swapAnimation : service.swapAnimationRevers
        );
        (service.swap_direction ? service.swapAnimation : service.swapAnimationRevers).start();
        service.swap_direction = !service.swap_direction;

        // Fade both labels out, swap their texts, fade them back in, then store the swapped languages.
        List<Animator> animators = new ArrayList<>();
        // Both label animations play together in one set, so the fade-in below starts only after
        // both have ended.
        animators.add(ObjectAnimatortList.goRightAndfadeOut(service.getApplicationContext(), sourceView));
        animators.add(ObjectAnimatortList.goLeftAndfadeOut(service.getApplicationContext(), targetView));
        AnimatorSet fadeOutAnimatorSet = new AnimatorSet();
        fadeOutAnimatorSet.playTogether(animators);
        fadeOutAnimatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                Log.d(service.TAG, "fadeOutAnimatorSet onAnimationEnd");
                // The labels are filled from the static languages, which are not yet swapped, so
                // the source label gets the current target name and the target label gets the
                // current source name.
                sourceView.setText(TranslateService.targetLanguage.name);
                targetView.setText(TranslateService.sourceLanguage.name);
                List<Animator> animators = new ArrayList<>();
                animators.add(ObjectAnimatortList.retrunFromRightAndfadeIn(service.getApplicationContext(), sourceView));
                animators.add(ObjectAnimatortList.retrunFromLeftAndfadeIn(service.getApplicationContext(), targetView));
                AnimatorSet fadeInAnimatorSet = new AnimatorSet();
                fadeInAnimatorSet.playTogether(animators);
                fadeInAnimatorSet.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        Log.d(service.TAG, "fadeInAnimatorSet onAnimationEnd");
                        // The current pair is read back from RI rather than from the static
                        // fields. Each language is then written to the opposite side and added to
                        // that side's history.
                        Language tmpSource = RI.getSourceLanguage(service.getApplicationContext());
                        Language tmpTarget = RI.getTargetLanguage(service.getApplicationContext());

                        RI.setSourceLanguage(service.getApplicationContext(), tmpTarget);
                        RI.addSourceLanguageHistory(service.getApplicationContext(), tmpTarget);
                        RI.setTargetLanguage(service.getApplicationContext(), tmpSource);
                        RI.addTargetLanguageHistory(service.getApplicationContext(), tmpSource);

                        // The static fields are brought in line with storage before setControlMenu
                        // runs.
                        TranslateService.sourceLanguage = tmpTarget;
                        TranslateService.targetLanguage = tmpSource;
                        service.setControlMenu();

                        // The new source is passed first, followed by the new target.
                        MyFirebaseAnalytics.SWAP_LANGS(service.getApplicationContext(), tmpTarget, tmpSource);
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {
                    }
                });
                fadeInAnimatorSet.start();
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
        fadeOutAnimatorSet.start();

    }

    /**
     * Both background hooks are empty overrides, so this item never shows or hides a background
     * through them.
     */
    @Override
    void showBackground() {

    }

    @Override
    void hideBackground() {

    }

}
