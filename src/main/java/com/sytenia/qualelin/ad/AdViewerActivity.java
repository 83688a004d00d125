/*
 * Hosts the interstitial ad flow in a full-screen activity that fades in and registers a close
 * listener with the shared InterstitialAdManager. After the first layout pass it asks the manager
 * to show a loaded ad. If an ad is shown, the activity stays open until the listener reports the
 * ad closed or a load failure, and then finishes. If no ad is loaded, it starts AVDService as a
 * foreground service and finishes at once. The listener is unregistered in onDestroy.
 */
package com.sytenia.qualelin.ad;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.core.content.ContextCompat;

import com.lorraria.language.LanguageCode;
import com.lorraria.language.LanguageRegistry;
import com.sytenia.qualelin.AVDService;
import com.sytenia.qualelin.BaseActivity;
import com.sytenia.qualelin.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;

import app.layout.SegmentType;

public class AdViewerActivity extends BaseActivity
{
    /**
     * Kept in a field so that onDestroy can remove exactly the instance registered in onCreate;
     * otherwise the process-wide manager would keep calling finish() on a dead activity.
     */
    private AdCloseListener adCloseListener;
    
    public static Intent createIntent(Context context){ return new Intent(context, AdViewerActivity.class); }
    
    // Shows a loaded interstitial; when none is ready, starts the service right away and closes.
    private void startOverlayService()
    {
        // A true result means an ad is now on screen, and this activity then waits for
        // AdCloseListener to finish it. The application context is passed because the first
        // caller's context is the one the singleton keeps.
        if (!InterstitialAdManager.getInstance(getApplicationContext()).showLoadedAd())
        {
            Intent intent = new Intent(getApplicationContext(), AVDService.class);
            // These three extras give AVDService its starting setup: the English language tag,
            // horizontal-line text detection and the item indicator turned off.
            intent.putExtra("galaxy.intent.extra.LANG_CODE", LanguageRegistry.getTag(LanguageCode.ENGLISH));
            intent.putExtra("galaxy.intent.extra.INDICATE_ITEM", false);
            intent.putExtra("galaxy.intent.extra.TEXTDETECTMODE", SegmentType.LINE_H);
            // startForegroundService requires the service to promote itself to the foreground soon
            // after it starts, or the platform stops it.
            ContextCompat.startForegroundService(getApplicationContext(), intent);
            finish();
        }
    }
    
    @Override
    public void finish()
    {
        super.finish();
        // Applying the reverse fade here gives the same exit animation whether the close comes
        // from the back key, the ad listener or the no-ad path.
        overridePendingTransition(R.anim.fade_out, R.anim.fade_in);
    }
    
    @Override
    protected void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        setContentView(R.layout.activity_ad_viewer);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        InterstitialAdManager interstitialAdManager = InterstitialAdManager.getInstance(getApplicationContext());
        // The listener is registered before any ad can be shown, so the close event of that ad is
        // sure to reach this activity.
        interstitialAdManager.addListener(adCloseListener = new AdCloseListener());
        final View decorView = getWindow().getDecorView();
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
        {
            @Override
            public void onGlobalLayout()
            {
                // Global layout fires on every layout pass, so the listener removes itself first;
                // without this, a later relayout could show a second ad or start the service
                // again.
                decorView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                startOverlayService();
            }
        });
    }
    
    @Override
    public void onDestroy()
    {
        InterstitialAdManager.getInstance(getApplicationContext()).removeListener(adCloseListener);
        super.onDestroy();
    }
    
    @Override
    public boolean onKeyDown(int i, KeyEvent keyEvent)
    {
        // Back closes this activity through finish(), so it gets the same fade transition; all
        // other keys get the default handling.
        if (i == KeyEvent.KEYCODE_BACK)
        {
            finish();
            return true;
        }
        return super.onKeyDown(i, keyEvent);
    }
    
    @Override
    public void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        // Sets the window to a 32-bit RGBA surface once it is attached.
        getWindow().setFormat(PixelFormat.RGBA_8888);
    }
    
    /**
     * The manager forwards events from all of its ad units, so a load failure on any unit finishes
     * this activity while it is registered, not only a failure of the ad being shown.
     */
    private class AdCloseListener extends AdListener
    {
        @Override
        public void onAdClosed()
        {
            finish();
        }
        
        @Override
        public void onAdFailedToLoad(LoadAdError adError)
        {
            finish();
        }
    }
}
