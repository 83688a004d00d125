/*
 * Runs the main settings screen. Each onResume reloads choices from RI into the bound layout and
 * wires switches and dialogs that write back through RI and announce the change with a local
 * broadcast. A background chain of RootBeer probes, followed by a stored SafetyNet JSON result,
 * decides whether the purchase section gets filled in. Its failure flags are later read by
 * onRemoveAdsClick and onDestroy. A SAFETYNET local broadcast reruns that chain, so its receiver
 * is registered in onCreate and released in onDestroy. Click handlers reach the layout through
 * binding.setActivity and either open sub-screens or start TranslateService as a foreground
 * service.
 */
package com.qualelin.common.ui.settings;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.databinding.DataBindingUtil;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.speech.tts.TextToSpeech;
import android.speech.tts.Voice;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.qualelin.common.R;
import com.qualelin.common.TranslateService;
import com.qualelin.common.c.C;
import com.qualelin.common.data.RI;
import com.qualelin.common.data.SecureData;
import com.qualelin.common.databinding.ActivitySettingsMainBinding;
import com.qualelin.common.firebase.MyFirebaseAnalytics;
import com.qualelin.common.log.Log;
import com.qualelin.common.ocr.TextDetectMode;
import com.qualelin.common.purchase.PurchaseItem;
import com.qualelin.common.purchase.PurchaseItemManager;
import com.qualelin.common.translation.LanguageManager;
import com.qualelin.common.translation.TranslationEngine;
import com.qualelin.common.translation.lang.Language;
import com.qualelin.common.translation.lang.LanguageId;
import com.qualelin.common.translation.lang.LanguageIdArray;
import com.qualelin.common.ui.LangsActivity;
import com.qualelin.common.ui.PurchaseActivity;
import com.scottyab.rootbeer.RootBeer;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Set;

import org.json.JSONObject;

/**
 * logTag, getAppConfig, rateApp and the two extras hooks overridden below are inherited, not
 * declared here.
 */
public class SettingsMainActivity extends SettingsActivity {
    /**
     * Assigned in onCreate. Every init and click method dereferences it, so none of them may run
     * before onCreate.
     */
    private ActivitySettingsMainBinding binding;
    /**
     * Recreated on every onResume by initTTSVoice. It is shut down before each replacement and
     * again in onDestroy. onTTSVoiceClick reads it and may find an engine whose onInit has not run
     * yet.
     */
    private TextToSpeech tts;
    /**
     * Set when the GOOGLE engine lists exactly one source language. It is only ever set to true
     * here, and it changes the notice chosen in onDestroy.
     */
    private boolean supportOneLanguage = false;
    /**
     * Written from the background check thread through rootBeerReport and never set back to false
     * in this class. Once a probe hits, onRemoveAdsClick stays blocked for the life of this
     * activity.
     */
    private boolean rootBeerCheckFailed = false;
    /**
     * Set from the background thread when the stored SafetyNet JSON has passed == false. Like
     * rootBeerCheckFailed, it is never cleared here.
     */
    private boolean safetyNetCheckFailed = false;

    /**
     * onPostResume reads the restartService flag once and then removes it. A later resume of the
     * same activity therefore does not send STOP_SERVICE again.
     */
    public static Intent getIntent(Context context, boolean restartService) {
        Intent intent = new Intent(context, SettingsMainActivity.class);
        intent.putExtra("galaxy.intent.extra.FORCE_RESTART_SERVICE", restartService);
        return intent;
    }

    /**
     * Returns the view's centre in screen pixels. For example, a view whose top-left is at (100,
     * 200) with size 40x20 gives (120, 210). It needs a laid-out view, because the width and
     * height are 0 before layout.
     */
    private Point getViewPosition(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return new Point(location[0] + view.getWidth() / 2,
                location[1] + view.getHeight() / 2);
    }


    /**
     * The stored value is applied before a listener is attached, so restoring it on first load
     * does not write back or broadcast. Because this runs on every onResume, the listener is
     * replaced each time.
     */
    private void initDockPointer() {
        boolean anchorPointer = RI.getAnchorPointer(getApplicationContext());
        binding.switchDockPointer.setChecked(anchorPointer);
        binding.switchDockPointer.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // The new value is saved before the broadcast, so any in-process receiver that
                // reads RI sees the updated setting.
                RI.setAnchorPointer(getApplicationContext(), b);

                // 전송
                Intent intent = new Intent("galaxy.intent.action.SETTINGS_CHANGED_ANCHOR_POINTER");
                LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
            }
        });
    }


    /**
     * Picks the logo and banner pair for the stored engine. Any value other than GOOGLE, PAPAGO,
     * BAIDU or YANDEX, including null, falls through to the BING pair. It also sets label gravity
     * from the default locale, so it must be rerun when the locale changes; onResume does this.
     */
    private void initEngine() {
        TranslationEngine engine = RI.getTransEngine(getApplicationContext());
        if (engine == TranslationEngine.GOOGLE) {
            binding.ciCurrentEngine.setImageResource(R.drawable.ci_google);
            binding.imgCurrentEngine.setImageResource(R.drawable.img_translation_engine_google);
        } else if (engine == TranslationEngine.PAPAGO) {
            binding.ciCurrentEngine.setImageResource(R.drawable.ci_papago);
            binding.imgCurrentEngine.setImageResource(R.drawable.img_translation_engine_papago);
        } else if (engine == TranslationEngine.BAIDU) {
            binding.ciCurrentEngine.setImageResource(R.drawable.ci_baidu);
            binding.imgCurrentEngine.setImageResource(R.drawable.img_translation_engine_baidu);
        } else if (engine == TranslationEngine.YANDEX) {
            binding.ciCurrentEngine.setImageResource(R.drawable.ci_yandex);
            binding.imgCurrentEngine.setImageResource(R.drawable.img_translation_engine_yandex);
        } else {
            binding.ciCurrentEngine.setImageResource(R.drawable.ci_bing);
            binding.imgCurrentEngine.setImageResource(R.drawable.img_translation_engine_bing);
        }

        // RTL 언어
        final int layoutDirection = TextUtils.getLayoutDirectionFromLocale(Locale.getDefault());
        // With a left-to-right default locale the two labels align to START; otherwise they align
        // to END.
        if (layoutDirection == View.LAYOUT_DIRECTION_LTR) {
            binding.tvTransWindowClose.setGravity(Gravity.START);
            binding.tvDockPointer.setGravity(Gravity.START);
        } else {
            binding.tvTransWindowClose.setGravity(Gravity.END);
            binding.tvDockPointer.setGravity(Gravity.END);
        }
    }


    /**
     * Override hooks from SettingsActivity that add the text-detect mode extra. The default
     * variant always uses TextDetectMode.LINE, and the current variant uses whatever RI returns.
     */
    @Override
    protected Intent applyDefaultExtras(Intent intent) {
        intent.putExtra("galaxy.intent.extra.TEXTDETECTMODE", TextDetectMode.LINE);
        return intent;
    }

    @Override
    protected Intent applyCurrentExtras(Intent intent) {
        intent.putExtra("galaxy.intent.extra.TEXTDETECTMODE", RI.getTextDetectMode(getApplicationContext()));
        return intent;
    }


    /**
     * Same pattern as initDockPointer: restore the switch, then save and broadcast
     * SETTINGS_CHANGED_MENU_SIZE on each user toggle.
     */
    private void initMenu() {
        boolean smallMenu = RI.getSmallMenu(getApplicationContext());
        binding.switchMenuSize.setChecked(smallMenu);
        binding.switchMenuSize.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                RI.setSmallMenu(getApplicationContext(), b);

                // 전송
                Intent intent = new Intent("galaxy.intent.action.SETTINGS_CHANGED_MENU_SIZE");
                LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
            }
        });
    }


    /**
     * When GOOGLE has a single source language, it returns at once with no checks and no
     * setPurchaseInfo call. Otherwise a worker thread runs the RootBeer probes in a fixed order,
     * then reads the stored SafetyNet result, and only a clean pass reaches setPurchaseInfo on the
     * UI thread. This method runs on every onResume and on every SAFETYNET broadcast, and each
     * call starts its own thread.
     */
    private void initPurchaseInfo() {
        Log.i(logTag, "#### initPurchaseInfo() ####");

        if (LanguageManager.getSupportedSourceLanguages(TranslationEngine.GOOGLE).size() == 1) {
            // 언어 지원이 1개 언어인 경우
            supportOneLanguage = true;
            return;
        }

        // RootBeer
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Waits 300 ms, then gives up if the activity is finishing. This skips the probes
                // and the later UI update for a screen that is closing.
                SystemClock.sleep(300);
                if (isFinishing()) {
                    return;
                }

                RootBeer rootBeer = new RootBeer(getApplicationContext());
                rootBeer.setLogging(false);
                boolean detectRootManagementApps = rootBeer.detectRootManagementApps();
                Log.d(logTag, "Root Management Apps " + (detectRootManagementApps ? "detected" : "not detected"));
                // The first probe that hits passes its position in this chain to rootBeerReport
                // and ends the thread. Positions run from 0 for root management apps to 10 for
                // Magisk. Later probes never run, and setPurchaseInfo is not reached.
                if (detectRootManagementApps) {
                    rootBeerReport(0);
                    return;
                }

                boolean detectPotentiallyDangerousApps = rootBeer.detectPotentiallyDangerousApps();
                Log.d(logTag, "PotentiallyDangerousApps " + (detectPotentiallyDangerousApps ? "detected" : "not detected"));
                if (detectPotentiallyDangerousApps) {
                    rootBeerReport(1);
                    return;
                }

                boolean detectTestKeys = rootBeer.detectTestKeys();
                Log.d(logTag, "TestKeys " + (detectTestKeys ? "detected" : "not detected"));
                if (detectTestKeys) {
                    rootBeerReport(2);
                    return;
                }

                boolean checkForBusyBoxBinary = rootBeer.checkForBusyBoxBinary();
                Log.d(logTag, "BusyBoxBinary " + (checkForBusyBoxBinary ? "detected" : "not detected"));
                if (checkForBusyBoxBinary) {
                    rootBeerReport(3);
                    return;
                }

                boolean checkForSuBinary = rootBeer.checkForSuBinary();
                Log.d(logTag, "SU Binary " + (checkForSuBinary ? "detected" : "not detected"));
                if (checkForSuBinary) {
                    rootBeerReport(4);
                    return;
                }

                boolean checkSuExists = rootBeer.checkSuExists();
                Log.d(logTag, "2nd SU Binary check " + (checkSuExists ? "detected" : "not detected"));
                if (checkSuExists) {
                    rootBeerReport(5);
                    return;
                }

                boolean checkForRWPaths = rootBeer.checkForRWPaths();
                Log.d(logTag, "ForRWPaths " + (checkForRWPaths ? "detected" : "not detected"));
                if (checkForRWPaths) {
                    rootBeerReport(6);
                    return;
                }

                boolean checkForDangerousProps = rootBeer.checkForDangerousProps();
                Log.d(logTag, "DangerousProps " + (checkForDangerousProps ? "detected" : "not detected"));
                if (checkForDangerousProps) {
                    rootBeerReport(7);
                    return;
                }

                boolean checkForRootNative = rootBeer.checkForRootNative();
                Log.d(logTag, "Root via native check " + (checkForRootNative ? "detected" : "not detected"));
                if (checkForRootNative) {
                    rootBeerReport(8);
                    return;
                }

                boolean detectRootCloakingApps = rootBeer.detectRootCloakingApps();
                Log.d(logTag, "RootCloakingApps " + (detectRootCloakingApps ? "detected" : "not detected"));
                if (detectRootCloakingApps) {
                    rootBeerReport(9);
                    return;
                }

                boolean checkForMagiskBinary = rootBeer.checkForMagiskBinary();
                Log.d(logTag, "Magisk " + (checkForMagiskBinary ? "deteced" : "not deteced"));
                if (checkForMagiskBinary) {
                    rootBeerReport(10);
                    return;
                }

                // A null result ends the thread without showing purchase info and without setting
                // safetyNetCheckFailed. The SAFETYNET receiver calls this method again when a
                // result arrives.
                String safetyCheckResult = SecureData.getSafetyCheckResult(getApplicationContext());
                if (safetyCheckResult == null) {
                    return;
                }

                try {
                    // For example, {"passed":false} sets safetyNetCheckFailed and stops, while
                    // {"passed":true} goes on to setPurchaseInfo. A malformed string or a missing
                    // "passed" key throws, is printed, and stops the thread without setting either
                    // flag.
                    JSONObject safetyCheckResultJSON = new JSONObject(safetyCheckResult);
                    Log.d(logTag, "safetyCheckResult: " + safetyCheckResultJSON);

                    boolean passed = safetyCheckResultJSON.getBoolean("passed");
                    Log.d(logTag, "passed: " + passed);
                    if (!passed) {
                        safetyNetCheckFailed = true;
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }

                // setPurchaseInfo touches views, so it is posted to the UI thread rather than
                // called from this worker.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // 정상 처리
                        setPurchaseInfo();
                    }
                });
            }
        }).start();
    }


    /**
     * LocalBroadcastManager delivers only broadcasts sent inside this process. The matching
     * unregister is releaseSafetynetReceiver in onDestroy.
     */
    private void initSafetynetReceiver() {
        // galaxy.intent.action.SAFETYNET (safetynet 결과)
        IntentFilter safetyFilter = new IntentFilter();
        safetyFilter.addAction("galaxy.intent.action.SAFETYNET");
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(safetynetReceiver, safetyFilter);
    }


    /**
     * Unlike the other switches, a toggle here only saves the value and sends no broadcast.
     */
    private void initTTSAutoPlay() {
        boolean autoplay = RI.getTTSAutoPlay(getApplicationContext());
        binding.switchTtsAutoPlay.setChecked(autoplay);
        binding.switchTtsAutoPlay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                RI.setTTSAutoPlay(getApplicationContext(), b);
            }
        });
    }


    /**
     * getPitchTitle maps the stored pitch to a string resource. Line breaks are removed so the
     * subtitle reads as one line; the speech-rate title below is used as is.
     */
    private void initTTSPitch() {
        int pitch = RI.getTTSPitch(getApplicationContext());
        int ttsPitchTitleId = SettingsTTSPitchActivity.getPitchTitle(pitch);
        String textUtterance = getString(ttsPitchTitleId);
        textUtterance = textUtterance.replace("\n", "");
        binding.titleSubTTSPitch.setText(textUtterance);
    }


    /**
     * Shows the label resource that SettingsTTSSpeechRateActivity.getSpeechRateTitle picks for the
     * stored rate.
     */
    private void initTTSSpeechRate() {
        int speechRate = RI.getTTSSpeechRate(getApplicationContext());
        int ttsSpeachRateTitleId = SettingsTTSSpeechRateActivity.getSpeechRateTitle(speechRate);
        String textUtterance = getString(ttsSpeachRateTitleId);
        binding.titleSubTTSSpeechRate.setText(textUtterance);
    }

    /**
     * The previous engine is shut down before a new one is built, so repeated onResume calls do
     * not keep several engines alive. The voice row is made visible only inside onInit, and only
     * when the engine reports at least one voice.
     */
    private void initTTSVoice() {
        if (tts != null) {
            tts.shutdown();
        }
        tts = new TextToSpeech(getApplicationContext(), new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                Log.i(logTag, "TextToSpeech.OnInitListener onInit()");

                // Any failure while listing voices or updating the views is caught and printed, so
                // a TTS problem cannot crash the screen.
                try {
                    // 선택 가능한 음성
                    Set<Voice> voices = tts.getVoices();
                    if (voices.isEmpty()) {
                        return;
                    }

                    binding.ttsVoice.setVisibility(View.VISIBLE);

                    String savedTTSVoiceName = RI.getTTSVoiceName(getApplicationContext());
                    Log.d(logTag, " savedTTSVoiceName : " + savedTTSVoiceName);

                    // 저장된 음성 찾기
                    for (Voice voice : voices) {
                        Log.d(logTag, " voice : " + voice.getName() + "-" + voice.toString());
                        String voiceName = voice.getName();
                        // If the saved name matches an installed voice, it is shown and the method
                        // returns early.
                        if (voiceName.equals(savedTTSVoiceName)) {
                            binding.titleSubTTSVoice.setText(voiceName);
                            // 저장된 음성이 있으면 종료
                            return;
                        }
                    }

                    // 저장된 음성이 없는 경우
                    for (Voice voice : voices) {
                        String voiceName = voice.getName();

                        RI.setTTSVoiceName(getApplicationContext(), voiceName);
                        binding.titleSubTTSVoice.setText(voiceName);
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Shows the target label when RI says true and the source label when it says false.
     * onTTStargetClick calls this again after a change.
     */
    private void initTTStarget() {
        boolean target = RI.getTTStarget(getApplicationContext());
        if (target) {
            // R.string.settings_item_text_target
            binding.titleSubTTStarget.setText(R.string.settings_item_text_target);
        } else {
            // R.string.settings_item_text_source
            binding.titleSubTTStarget.setText(R.string.settings_item_text_source);
        }
    }


    /**
     * Same true-target, false-source mapping as initTTStarget, but for the copy setting.
     * onTextCopyClick refreshes it.
     */
    private void initTextCopy() {
        boolean target = RI.getTextCopyTarget(getApplicationContext());
        if (target) {
            // R.string.settings_item_text_target
            binding.titleSubTextCopy.setText(R.string.settings_item_text_target);
        } else {
            // R.string.settings_item_text_source
            binding.titleSubTextCopy.setText(R.string.settings_item_text_source);
        }
    }


    /**
     * Same restore-then-listen pattern as the other switches; user toggles broadcast
     * SETTINGS_CHANGED_TRANS_WINDOW_CLOSE.
     */
    private void initTransWindowClose() {
        boolean transWindowAutoClose = RI.getTransWindowClose(getApplicationContext());
        binding.switchTransWindowClose.setChecked(transWindowAutoClose);
        binding.switchTransWindowClose.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                RI.setTransWindowClose(getApplicationContext(), b);

                // 전송
                Intent intent = new Intent("galaxy.intent.action.SETTINGS_CHANGED_TRANS_WINDOW_CLOSE");
                LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
            }
        });
    }


    /**
     * The remote value is a string, so it is parsed before comparing. For example, with
     * C.VERSION_CODE.get() = 118, "120" shows the badge, while "118", "0", "-1" and "99999" hide
     * it. A missing key or a non-numeric string throws; the exception is logged and the badge
     * keeps its previous visibility.
     */
    private void initVersion() {
        binding.titleSubVersion.setText(C.VERSION_NAME);

        try {
            String config = getAppConfig().getString("app_release_version");
            int releaseVersion = Integer.parseInt(config);
            Log.d(logTag, "app_release_version : " + releaseVersion);

            boolean newRelease;
            if (releaseVersion <= 0 || releaseVersion == 99999) {
                // 0 이하 또는 99999 인 경우 표시하지 않음
                newRelease = false;
            } else if (releaseVersion > C.VERSION_CODE.get()) {
                // 현재 버전보다 큰 경우만 신버전 존재를 표시
                newRelease = true;
            } else {
                newRelease = false;
            }
            binding.newVersionBadge.setVisibility(newRelease ? View.VISIBLE : View.GONE);
        } catch (Exception e) {
            Log.printStackTrace(e);
        }
    }


    // 언어 초기화해야 하는 경우
    private void langSet(TranslationEngine engine) {
        Language sourceLanguage = RI.getSourceLanguage(getApplicationContext());
        Log.d(logTag, "langSet sourceLanguage : " + sourceLanguage);
        LanguageIdArray sourceLanguageIdArray = LanguageManager.getSupportedSourceLanguages(engine);
        Log.d(logTag, "sourceLanguageIdArray : " + sourceLanguageIdArray);
        Log.d(logTag, "sourceLanguageIdArray.contains(sourceLanguage.id) : " + sourceLanguageIdArray.contains(sourceLanguage.id));
        if (!sourceLanguageIdArray.contains(sourceLanguage.id)) {
            Language englishLanguage = LanguageManager.getEnglishLanguage(getApplicationContext(), engine);
            RI.setSourceLanguage(getApplicationContext(), englishLanguage);
        }

        Language targetLanguage = RI.getTargetLanguage(getApplicationContext());
        Log.d(logTag, "langSet targetLanguage : " + targetLanguage);
        LanguageIdArray targetLanguageIdArray = LanguageManager.getSupportedTargetLanguages(engine);
        Log.d(logTag, "targetLanguageIdArray : " + targetLanguageIdArray);
        Log.d(logTag, "targetLanguageIdArray.contains(targetLanguage.id) : " + targetLanguageIdArray.contains(targetLanguage.id));
        if (!targetLanguageIdArray.contains(targetLanguage.id)) {
            Language englishLanguage = LanguageManager.getEnglishLanguage(getApplicationContext(), engine);
            RI.setTargetLanguage(getApplicationContext(), englishLanguage);
        }

        // 전송
        Intent intent = new Intent("galaxy.intent.action.SETTINGS_CHANGED_TRANS_ENGINE");
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
    }


    /**
     * Any SAFETYNET broadcast reruns the whole check chain from the start. Exceptions are logged
     * so a failure there does not propagate out of onReceive.
     */
    private BroadcastReceiver safetynetReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.i(logTag, "#### safetynetReceiver onReceive ####");
            Log.d(logTag, "intent.getAction() : " + intent.getAction());
            try {
                if ("galaxy.intent.action.SAFETYNET".equals(intent.getAction())) {
                    initPurchaseInfo();
                }
            } catch (Exception e) {
                Log.printStackTrace(e);
            }
        }
    };


    /**
     * Errors are printed rather than thrown, so onDestroy still reaches super.onDestroy().
     */
    private void releaseSafetynetReceiver() {
        try {
            LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(safetynetReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Called from the worker thread. It raises the flag that blocks onRemoveAdsClick and sends the
     * probe index to analytics.
     */
    private void rootBeerReport(int num) {
        rootBeerCheckFailed = true;
        MyFirebaseAnalytics.ON_ROOTBEER_FAILURE(getApplicationContext(), num);
    }


    /**
     * The remove-ads category is shown only on this path, which requires all checks to pass. The
     * purchase row appears only when PurchaseItemManager.isAvailable(). For example, a single item
     * whose language id is null hides the remove-ads entry and makes the more-icon INVISIBLE,
     * which keeps its space. Two or more items show the icon.
     */
    private void setPurchaseInfo() {
        Log.i(logTag, "#### setPurchaseInfo() ####");

        binding.catRemoveAdsContainer.setVisibility(View.VISIBLE);

        // 구입 정보 설정
        boolean purchaseItemAvailable = PurchaseItemManager.isAvailable();

        // 구입 정보 컨테이너
        binding.itemPurchaseInfo.setVisibility(purchaseItemAvailable ? View.VISIBLE : View.GONE);
        if (purchaseItemAvailable) {
            ArrayList<PurchaseItem> purchaseItems = PurchaseItemManager.getPurchaseItems();
            int size = purchaseItems.size();
            if (size == 1 && purchaseItems.get(0).getLanguageId() == null) {
                // 언어 구입 없이 광고 제거만 구입한 경우
                binding.itemRemoveAds.setVisibility(View.GONE);
            }

            // 구입 정보 요약 텍스트
            binding.titlePurchaseInfo.setText(PurchaseItemManager.summary());
            // 더보기 다이얼로그 아이콘은 구입 정보가 복수일 경우만 표시
            binding.ivPurchaseInfoMore.setVisibility((size == 1) ? View.INVISIBLE : View.VISIBLE);
        }
    }


    /**
     * binding.setActivity exposes this activity to the layout, which is how the on*Click methods
     * get called. The receiver is registered before SETTINGS_MAIN_STARTED is sent.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = DataBindingUtil.setContentView(this, R.layout.activity_settings_main);
        binding.setActivity(this);

        // Receiver 초기화
        initSafetynetReceiver();

        // 브로드케스트 메시지 전송
        Intent intent = new Intent("galaxy.intent.action.SETTINGS_MAIN_STARTED");
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
    }


    /**
     * The install-age check runs on a worker thread started before teardown. diffhour is whole
     * hours since install. For example, 30 minutes gives 1,800,000 ms and diffhour 0, which takes
     * the first branch only while TranslateService is running. The else branch needs diffhour > 7,
     * which means at least 8 whole hours: 28,800,000 / 3,600,000 = 8.
     */
    @Override
    public void onDestroy() {
        // 백그라운드 쓰레드에서 처리
        new Thread(new Runnable() {
            @Override
            public void run() {
                long installedTime = SecureData.getInstalledTime(getApplicationContext());
                Log.i(logTag, "installedTime : " + installedTime);
                long current = System.currentTimeMillis();
                Log.i(logTag, "current : " + current);
                long diff = (current - installedTime);
                Log.i(logTag, "diff : " + (int) diff);
                Log.i(logTag, "diff sec : " + (int) (diff / 1000L));
                Log.i(logTag, "diff min : " + (int) (diff / (60 * 1000L)));
                Log.i(logTag, "diff hour : " + (int) (diff / (60 * 60 * 1000L)));
                Log.i(logTag, "diff day : " + (int) (diff / (24 * 60 * 60 * 1000L)));
                int diffhour = (int) (diff / (60 * 60 * 1000L));
                if (diffhour < 1 && TranslateService.isRunning()) {
                    // 설치 1시간 미만인 기간
                    if (!PurchaseItemManager.isAvailable()) {
                        String content = getString(R.string.info_excuse_ads);
                        // Any one of the three flags switches the notice text to the
                        // info_excuse_ads_root string.
                        if (supportOneLanguage || rootBeerCheckFailed || safetyNetCheckFailed) {
                            // ROOT 체크 실패 또는 언어가 1개 언어인 경우
                            content = getString(R.string.info_excuse_ads_root);
                        }
                        // 구입 정보 없는 경우 안내 표시
                        Intent intent1 = SettingsDialogActivity.getIntent(getApplicationContext(), content);
                        startActivity(intent1);
                    }
                } else {
                    if (diffhour > 7 && RI.getAppRated(getApplicationContext())) {
                        // 설치 7시간 경과한 경우 표시
                        startActivity(new Intent(getApplicationContext(), SettingsAppRateActivity.class));
                    }
                }
            }
        }).start();

        // Releases the engine created by the last initTTSVoice; it may still be null if no resume
        // has happened.
        if (tts != null) {
            tts.shutdown();
        }

        // safety receiver
        releaseSafetynetReceiver();

        super.onDestroy();
    }


    /**
     * The mailto: data with ACTION_SENDTO limits handlers to mail apps. The body carries model,
     * manufacturer, SDK level and C.VERSION_CODE. The resolveActivity check makes the click do
     * nothing when no mail app is installed, instead of throwing.
     */
    public void onFeedbackClick() {
        Log.i(logTag, "#### onFeedbackClick() ####");

        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setData(Uri.parse("mailto:")); // only email apps should handle this
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@support.example"});
        intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
        intent.putExtra(Intent.EXTRA_TEXT,
                "MODEL : " + Build.MODEL
                        + "\nMANUFACTURER : " + Build.MANUFACTURER
                        + "\nVERSION.SDK_INT : " + Build.VERSION.SDK_INT + " (" + Build.VERSION.RELEASE + ")"
                        + "\nAPP_VERSION : " + C.VERSION_CODE.get()
                        + "\n\n");

        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        }
    }


    /**
     * GOOGLE is always listed. Each option saves the engine, sets the same logo pair initEngine
     * would pick, runs langSet, and dismisses the dialog.
     */
    public void onMenuEngineClick() {
        Log.i(logTag, "#### onMenuEngineClick() ####");

        LayoutInflater inflater = getLayoutInflater();
        final View layout = inflater.inflate(R.layout.view_translate_engines, null);

        final AlertDialog dialog = new AlertDialog.Builder(this, R.style.AlertDialog)
                .setView(layout)
                .setCancelable(true)
                .create();

        // Google
        layout.findViewById(R.id.item_google).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(logTag, "onClick item_google");
                RI.setTransEngine(getApplicationContext(), TranslationEngine.GOOGLE);
                binding.ciCurrentEngine.setImageResource(R.drawable.ci_google);
                binding.imgCurrentEngine.setImageResource(R.drawable.img_translation_engine_google);
                langSet(TranslationEngine.GOOGLE);
                dialog.dismiss();
            }
        });

        boolean showBaidu = true;
        boolean showYandex = true;
        boolean showPapago = true;
        boolean showBing = true;
        // Only when GOOGLE supports exactly one source language is that language's id looked up in
        // each other engine's list. Engines lacking it are hidden. With more than one language,
        // all five options stay visible.
        if (LanguageManager.getSupportedSourceLanguages(TranslationEngine.GOOGLE).size() == 1) {
            // 지원 언어가 1개인 경우 해당 언어를 지원하는 엔진만 표시
            final LanguageId languageId = (LanguageManager.getSupportedSourceLanguages(TranslationEngine.GOOGLE)).get(0);
            showBing = (LanguageManager.getSupportedSourceLanguages(TranslationEngine.BING)).contains(languageId);
            showYandex = (LanguageManager.getSupportedSourceLanguages(TranslationEngine.YANDEX)).contains(languageId);
            showBaidu = (LanguageManager.getSupportedSourceLanguages(TranslationEngine.BAIDU)).contains(languageId);
            showPapago = (LanguageManager.getSupportedSourceLanguages(TranslationEngine.PAPAGO)).contains(languageId);
        }

        // Bing
        final View itemBing = layout.findViewById(R.id.item_bing);
        itemBing.setVisibility(showBing ? View.VISIBLE : View.GONE);
        itemBing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(logTag, "onClick item_bing");

                RI.setTransEngine(getApplicationContext(), TranslationEngine.BING);
                binding.ciCurrentEngine.setImageResource(R.drawable.ci_bing);
                binding.imgCurrentEngine.setImageResource(R.drawable.img_translation_engine_bing);
                langSet(TranslationEngine.BING);
                dialog.dismiss();
            }
        });

        // Yandex
        final View itemYandex = layout.findViewById(R.id.item_yandex);
        itemYandex.setVisibility(showYandex ? View.VISIBLE : View.GONE);
        itemYandex.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(logTag, "onClick item_yandex");
                RI.setTransEngine(getApplicationContext(), TranslationEngine.YANDEX);
                binding.ciCurrentEngine.setImageResource(R.drawable.ci_yandex);
                binding.imgCurrentEngine.setImageResource(R.drawable.img_translation_engine_yandex);
                langSet(TranslationEngine.YANDEX);
                dialog.dismiss();
            }
        });

        // Baidu
        final View itemBaidu = layout.findViewById(R.id.item_baidu);
        itemBaidu.setVisibility(showBaidu ? View.VISIBLE : View.GONE);
        itemBaidu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(logTag, "onClick item_bing");
                RI.setTransEngine(getApplicationContext(), TranslationEngine.BAIDU);
                binding.ciCurrentEngine.setImageResource(R.drawable.ci_baidu);
                binding.imgCurrentEngine.setImageResource(R.drawable.img_translation_engine_baidu);
                langSet(TranslationEngine.BAIDU);
                dialog.dismiss();
            }
        });

        // Papago
        final View itemPapago = layout.findViewById(R.id.item_papago);
        itemPapago.setVisibility(showPapago ? View.VISIBLE : View.GONE);
        itemPapago.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(logTag, "onClick item_papago");

                RI.setTransEngine(getApplicationContext(), TranslationEngine.PAPAGO);
                binding.ciCurrentEngine.setImageResource(R.drawable.ci_papago);
                binding.imgCurrentEngine.setImageResource(R.drawable.img_translation_engine_papago);
                langSet(TranslationEngine.PAPAGO);
                dialog.dismiss();
            }
        });

        dialog.show();
    }


    /**
     * The menu-transparency screen receives the centre of its label as its anchor point. If the
     * service is already running, it is told by broadcast to show and anchor its menu. Otherwise
     * the service is started with no extras.
     */
    public void onMenuTransparencyClick() {
        Log.i(logTag, "#### onMenuTransparencyClick() ####");

        Point point = getViewPosition(binding.tvMenuTransparency);
        Intent settingsMenuTransparencyIntent = SettingsMenuTransparencyActivity.getIntent(getApplicationContext(), point);
        startActivity(settingsMenuTransparencyIntent);

        if (TranslateService.isRunning()) {
            // 전송
            Intent intent = new Intent("galaxy.intent.action.SETTINGS_MENU_ANCHOR");
            intent.putExtra("galaxy.intent.extra.MENU_VISIBLE", true);
            intent.putExtra("galaxy.intent.extra.MENU_ANCHOR", true);
            LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
        } else {
            // 서비스를 시작한다.
            Intent intent = new Intent(getApplicationContext(), TranslateService.class);
            ContextCompat.startForegroundService(getApplicationContext(), intent);
        }
    }


    public void onOpensourceClick() {
        Log.i(logTag, "#### onOpensourceClick() ####");
        Intent intent = SettingsOpensourcesActivity.getIntent(getApplicationContext());
        startActivity(intent);
    }


    /**
     * Sent on every pause. onResume sends the same action as well, so receivers get it on both
     * transitions.
     */
    @Override
    protected void onPause() {
        super.onPause();
        // 전송
        Intent endVisibilityIntent = new Intent("galaxy.intent.action.SETTINGS_END_VISIBILITY");
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(endVisibilityIntent);
    }


    /**
     * With FORCE_RESTART_SERVICE, the stop broadcast goes out first and the extra is removed, so
     * it fires once. After 600 ms on this thread's Handler, the service is started again unless it
     * is running or LangsActivity is running. Its start extras are English for the current engine,
     * INDICATE_ITEM false, and the LINE detect mode.
     */
    @Override
    protected void onPostResume() {
        super.onPostResume();

        if (getIntent() != null && getIntent().getBooleanExtra("galaxy.intent.extra.FORCE_RESTART_SERVICE", false)) {
            getIntent().removeExtra("galaxy.intent.extra.FORCE_RESTART_SERVICE");

            // 서비스를 종료한다.
            Intent intent = new Intent("galaxy.intent.action.STOP_SERVICE");
            LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
        }

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Log.i(logTag, "TranslateService.isRunning() : " + TranslateService.isRunning());
                Log.i(logTag, "LangsActivity.isRunning() : " + LangsActivity.isRunning());
                if (!TranslateService.isRunning() && !LangsActivity.isRunning()) {
                    // 서비스를 재시작한다.
                    Intent startServiceIntent = new Intent(getApplicationContext(), TranslateService.class);
                    startServiceIntent.putExtra("galaxy.intent.extra.LANG_CODE",
                            LanguageManager.getLanguageCode(RI.getTransEngine(getApplicationContext()), LanguageId.ENGLISH));
                    startServiceIntent.putExtra("galaxy.intent.extra.INDICATE_ITEM", false);
                    startServiceIntent.putExtra("galaxy.intent.extra.TEXTDETECTMODE", TextDetectMode.LINE);
                    ContextCompat.startForegroundService(getApplicationContext(), startServiceIntent);
                }
            }
        }, 600);
    }


    public void onPrivacyPolicyClick() {
        Log.i(logTag, "#### onPrivacyPolicyClick() ####");
        Intent intent = SettingsPrivacyPolicyActivity.getIntent(getApplicationContext());
        startActivity(intent);
    }


    /**
     * Only a count of exactly 1 is ignored. Any other count, including 0, opens the
     * purchased-items list.
     */
    public void onPurchaseInfoClick() {
        Log.i(logTag, "#### onPurchaseInfoClick() ####");

        // 구입 정보가 1개인 경우 표시하지 않음
        if (PurchaseItemManager.getSize() == 1) {
            return;
        }

        // 구입 정보가 1개가 아닌 경우 표시한다.
        Intent intent = SettingsPurchasedItemsActivity.getIntent(getApplicationContext());
        startActivity(intent);
    }


    public void onRateTheAppClick() {
        Log.i(logTag, "#### onRateTheAppClick() ####");

        rateApp();
    }


    /**
     * Either failure flag turns this click into a no-op. Both flags are written only by the
     * background check, so a click before that thread finishes is not blocked.
     */
    public void onRemoveAdsClick() {
        Log.i(logTag, "#### onRemoveAdsClick() ####");
        if (rootBeerCheckFailed) {
            // 체크 실패시 이동 하지 않음
            return;
        }

        if (safetyNetCheckFailed) {
            // 체크 실패시 이동 하지 않음
            return;
        }

        // purchaseActivity 로 이동
        Intent intent = PurchaseActivity.getIntent(getApplicationContext());
        startActivity(intent);
    }


    /**
     * The order matters only where steps share state: initPurchaseInfo starts a new check thread
     * and initTTSVoice replaces tts on each resume. The other steps just refresh labels and
     * listeners.
     */
    @Override
    protected void onResume() {
        super.onResume();

        // 전송
        Intent sendIntent = new Intent("galaxy.intent.action.SETTINGS_END_VISIBILITY");
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(sendIntent);

        // 현재 엔진
        initEngine();
        // 복사 대상
        initTextCopy();
        // 메뉴 크기
        initMenu();
        // 구입 목록
        initPurchaseInfo();
        // Dock Pointer
        initDockPointer();
        // 번역창 닫기 버튼
        initTransWindowClose();
        // TTS 대상
        initTTStarget();
        // TTS Pitch
        initTTSPitch();
        // TTS Speech Rate
        initTTSSpeechRate();
        // TTS 음성 선택
        initTTSVoice();
        // TTS 자동재생
        initTTSAutoPlay();
        // 버전 확인
        initVersion();
    }


    public void onTTSPitchClick() {
        Log.i(logTag, "#### onTTSPitchClick() ####");
        Intent intent = SettingsTTSPitchActivity.getIntent(getApplicationContext());
        startActivity(intent);
    }


    public void onTTSSpeechRateClick() {
        Log.i(logTag, "#### onTTSSpeechRateClick() ####");
        Intent intent = SettingsTTSSpeechRateActivity.getIntent(getApplicationContext());
        startActivity(intent);
    }


    /**
     * tts may not have finished onInit yet, in which case getVoices may fail. That failure is
     * caught and printed, so the click does nothing. With zero or one voice, nothing opens,
     * because there is no choice to make.
     */
    public void onTTSVoiceClick() {
        Log.i(logTag, "#### onTTSVoiceClick() ####");

        try {
            // 선택가능한 음성
            Set<Voice> voices = tts.getVoices();
            if (voices.isEmpty()) {
                return;
            }
            if (voices.size() == 1) {
                // 선택할게 없는 음성
                return;
            }
            Intent intent = SettingsTTSVoicesActivity.getIntent(getApplicationContext());
            startActivity(intent);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


    /**
     * The stored choice is applied to a radio button before the group listener is attached, so
     * preselection does not save or broadcast. The checked id is compared with radioTarget, so any
     * other button stores false. The subtitle is then refreshed and the dialog dismissed.
     */
    public void onTTStargetClick() {
        Log.i(logTag, "#### onTTStargerClick() ####");

        LayoutInflater inflater = getLayoutInflater();
        final View layout = inflater.inflate(R.layout.view_translate_text_target, null);
        final AlertDialog dialog = new AlertDialog.Builder(this, R.style.AlertDialog)
                .setView(layout)
                .setCancelable(true)
                .create();

        boolean target = RI.getTTStarget(getApplicationContext());
        final RadioButton radioSource = layout.findViewById(R.id.radio_source);
        final RadioButton radioTarget = layout.findViewById(R.id.radio_target);
        if (target) {
            radioTarget.setChecked(true);
        } else {
            radioSource.setChecked(true);
        }

        RadioGroup radioGroup = layout.findViewById(R.id.radio);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RI.setTTStarget(getApplicationContext(), (checkedId == radioTarget.getId()));

                initTTStarget();
                dialog.dismiss();

                Intent intent = new Intent("galaxy.intent.action.SETTINGS_CHANGED_TTS_TARGET");
                LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
            }
        });

        dialog.show();
    }


    public void onTermsOfServiceClick() {
        Log.i(logTag, "#### onTermsOfServiceClick() ####");
        Intent intent = SettingsEULAActivity.getIntent(getApplicationContext());
        startActivity(intent);
    }


    /**
     * Reuses the same two-button layout as onTTStargetClick but reads and writes the copy-target
     * setting and broadcasts SETTINGS_CHANGED_TEXT_COPY.
     */
    public void onTextCopyClick() {
        Log.i(logTag, "#### onTextCopyClick() ####");
        LayoutInflater inflater = getLayoutInflater();
        final View layout = inflater.inflate(R.layout.view_translate_text_target, null);
        final AlertDialog dialog = new AlertDialog.Builder(this, R.style.AlertDialog)
                .setView(layout)
                .setCancelable(true)
                .create();

        boolean target = RI.getTextCopyTarget(getApplicationContext());
        final RadioButton radioSource = layout.findViewById(R.id.radio_source);
        final RadioButton radioTarget = layout.findViewById(R.id.radio_target);
        if (target) {
            radioTarget.setChecked(true);
        } else {
            radioSource.setChecked(true);
        }

        RadioGroup radioGroup = layout.findViewById(R.id.radio);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RI.setTextCopyTarget(getApplicationContext(), (checkedId == radioTarget.getId()));

                initTextCopy();
                dialog.dismiss();

                Intent intent = new Intent("galaxy.intent.action.SETTINGS_CHANGED_TEXT_COPY");
                LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
            }
        });

        dialog.show();
    }


    /**
     * Two points come from the label's top-left. The settings screen opens at top plus height,
     * just below the label. The preview point is top minus height, just above it. For example, a
     * label at y=500 with height 60 gives 560 for the screen and 440 for the preview. The preview
     * text goes by broadcast to a running service, or as start extras when the service must be
     * started.
     */
    public void onTranslationFontClick() {
        Log.i(logTag, "#### onTranslationFontClick() ####");

        // Settings 컨텐츠 표시
        int[] location = new int[2];
        binding.tvTranslationFont.getLocationOnScreen(location);
        Intent settingsTranslationFontSizeIntent = SettingsTranslationFontSizeActivity.getIntent(
                getApplicationContext(),
                new Point(location[0], location[1] + binding.tvTranslationFont.getHeight()));
        startActivity(settingsTranslationFontSizeIntent);
        // TransllationView 컨텐츠 표시
        if (TranslateService.isRunning()) {
            Intent intent = new Intent(Intent.ACTION_PROCESS_TEXT);
            intent.putExtra(Intent.EXTRA_PROCESS_TEXT, getText(R.string.settings_item_visibility_traslation_fontsize));
            intent.putExtra("galaxy.intent.extra.POINT", new Point(location[0], location[1] - binding.tvTranslationFont.getHeight()));
            LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
        } else {
            // 서비스를 재시작한다.
            Intent intent = new Intent(getApplicationContext(), TranslateService.class);
            intent.putExtra(Intent.EXTRA_PROCESS_TEXT, getText(R.string.settings_item_visibility_traslation_fontsize));
            intent.putExtra("galaxy.intent.extra.POINT", new Point(location[0], location[1] - binding.tvTranslationFont.getHeight()));
            ContextCompat.startForegroundService(getApplicationContext(), intent);
        }
    }


    /**
     * Same point arithmetic and running-or-start split as onTranslationFontClick, using the
     * transparency label and its preview string.
     */
    public void onTranslationTransparencyClick() {
        Log.i(logTag, "#### onTranslationTransparencyClick() ####");

        // Settings 컨텐츠 표시
        int[] location = new int[2];
        binding.tvTranslationTransparency.getLocationOnScreen(location);
        Intent settingsTranslationTransparencyIntent = SettingsTranslationTransparencyActivity.getIntent(
                getApplicationContext(),
                new Point(location[0], location[1] + binding.tvTranslationTransparency.getHeight()));
        startActivity(settingsTranslationTransparencyIntent);
        // TransllationView 컨텐츠 표시
        if (TranslateService.isRunning()) {
            Intent intent = new Intent(Intent.ACTION_PROCESS_TEXT);
            intent.putExtra(Intent.EXTRA_PROCESS_TEXT, getText(R.string.settings_item_visibility_traslation_transparency));
            intent.putExtra("galaxy.intent.extra.POINT", new Point(location[0], location[1] - binding.tvTranslationTransparency.getHeight()));
            LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
        } else {
            // 서비스를 재시작한다.
            Intent intent = new Intent(getApplicationContext(), TranslateService.class);
            intent.putExtra(Intent.EXTRA_PROCESS_TEXT, getText(R.string.settings_item_visibility_traslation_transparency));
            intent.putExtra("galaxy.intent.extra.POINT", new Point(location[0], location[1] - binding.tvTranslationTransparency.getHeight()));
            ContextCompat.startForegroundService(getApplicationContext(), intent);
        }
    }


    /**
     * Opens the store listing only when the remote version parses to a positive number greater
     * than C.VERSION_CODE.get(). Unlike initVersion, 99999 is not excluded here. A parse failure,
     * or a missing handler for the market URI, throws; the exception is caught and logged.
     */
    public void onVersionClick() {
        Log.i(logTag, "#### onVersionClick() ####");

        try {
            String config = getAppConfig().getString("app_release_version");
            int releaseVersion = Integer.parseInt(config);
            Log.d(logTag, "app_release_version : " + releaseVersion);

            if (releaseVersion > 0) {
                if (releaseVersion > C.VERSION_CODE.get()) {
                    // 현재 버전보다 큰 경우만 마켓으로 이동
                    Intent marketIntent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=com.sytenia.qualelin"));
                    startActivity(marketIntent);
                }
            }
        } catch (Exception e) {
            Log.printStackTrace(e);
        }
    }
}
