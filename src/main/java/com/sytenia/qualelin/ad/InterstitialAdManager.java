/*
 * Manages five interstitial ad units held in a list that serves as a rotation queue, and relays
 * every ad event from each unit to the registered AdListeners. The singleton is built on the first
 * getInstance call, which creates units A to E from string resources and starts loading them all.
 * showLoadedAd shows the first loaded unit in list order and moves it to the back of the list.
 * When an ad closes, its own listener reloads that unit before notifying the others, and each
 * failed load schedules a retry for its unit after a delay. Each unit's listener creates a Handler
 * with no arguments, so the first getInstance must run on a thread that has a Looper, such as the
 * main thread.
 */
package com.sytenia.qualelin.ad;

import android.content.Context;
import android.os.Handler;

import com.sytenia.qualelin.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class InterstitialAdManager
{
    static
    {
        Thread.currentThread();
    }
    
    /**
     * Created lazily by getInstance and then shared by every caller for the life of the process.
     */
    private static InterstitialAdManager instance;
    /**
     * The order of this list is the show priority: the front is tried first, and showLoadedAd
     * moves each shown unit to the end.
     */
    private List<InterstitialAd> ads = new ArrayList<>();
    /**
     * The callbacks below iterate this ArrayList directly, so a listener must not add or remove
     * listeners from inside a callback, or the loop throws ConcurrentModificationException.
     */
    private List<AdListener> listeners = new ArrayList<>();
    
    /**
     * Each unit gets its own InterstitialAdListener bound to that unit, so reloads and retries
     * always go to the unit that raised the event.
     */
    private InterstitialAdManager(Context context)
    {
        InterstitialAd interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(context.getString(R.string.admob_unit_id_interstitial_a));
        interstitialAd.setAdListener(new InterstitialAdListener("[A]", interstitialAd));
        ads.add(interstitialAd);
        InterstitialAd interstitialAd1 = new InterstitialAd(context);
        interstitialAd1.setAdUnitId(context.getString(R.string.admob_unit_id_interstitial_b));
        interstitialAd1.setAdListener(new InterstitialAdListener("[B]", interstitialAd1));
        ads.add(interstitialAd1);
        InterstitialAd interstitialAd2 = new InterstitialAd(context);
        interstitialAd2.setAdUnitId(context.getString(R.string.admob_unit_id_interstitial_c));
        interstitialAd2.setAdListener(new InterstitialAdListener("[C]", interstitialAd2));
        ads.add(interstitialAd2);
        InterstitialAd interstitialAd3 = new InterstitialAd(context);
        interstitialAd3.setAdUnitId(context.getString(R.string.admob_unit_id_interstitial_d));
        interstitialAd3.setAdListener(new InterstitialAdListener("[D]", interstitialAd3));
        ads.add(interstitialAd3);
        InterstitialAd interstitialAd4 = new InterstitialAd(context);
        interstitialAd4.setAdUnitId(context.getString(R.string.admob_unit_id_interstitial_e));
        interstitialAd4.setAdListener(new InterstitialAdListener("[E]", interstitialAd4));
        ads.add(interstitialAd4);
        loadMissingAds();
    }
    
    /**
     * Resets the global MobileAds request configuration to defaults and then builds a plain
     * request; every load in this class goes through it.
     */
    public static AdRequest buildAdRequest()
    {
        MobileAds.setRequestConfiguration(new RequestConfiguration.Builder().build());
        return new AdRequest.Builder().build();
    }
    
    /**
     * Double-checked creation: only the first call's context is used to build the units, and
     * contexts passed later are ignored.
     */
    public static InterstitialAdManager getInstance(Context context)
    {
        if (instance == null)
        {
            synchronized (InterstitialAdManager.class)
            {
                if (instance == null)
                {
                    instance = new InterstitialAdManager(context);
                }
            }
        }
        return instance;
    }
    
    private void loadMissingAds()
    {
        for (InterstitialAd interstitialAd : ads)
        {
            // Units that are already loaded or still loading are skipped, so this never starts a
            // duplicate request for the same unit.
            if (!interstitialAd.isLoaded() && !interstitialAd.isLoading())
            {
                interstitialAd.loadAd(buildAdRequest());
            }
        }
    }
    
    public void addListener(AdListener adListener)
    {
        listeners.add(adListener);
    }
    
    /**
     * Only reads the load state and changes nothing, unlike showLoadedAd.
     */
    public boolean isAnyAdLoaded()
    {
        for (InterstitialAd interstitialAd : ads)
        {
            if (interstitialAd.isLoaded())
            {
                return true;
            }
        }
        return false;
    }
    
    public void removeListener(AdListener adListener)
    {
        listeners.remove(adListener);
    }
    
    /**
     * Example: with order [A,B,C,D,E] and only C loaded, C is shown, the list becomes [A,B,D,E,C]
     * and the method returns true. With nothing loaded it returns false and the order stays the
     * same.
     */
    public boolean showLoadedAd()
    {
        Iterator<InterstitialAd> iterator = ads.iterator();
        InterstitialAd interstitialAd = null;
        while (true)
        {
            if (!iterator.hasNext())
            {
                // Needed because the variable still holds the last unit examined, which was not
                // loaded and must not be shown.
                interstitialAd = null;
                break;
            }
            interstitialAd = iterator.next();
            if (interstitialAd.isLoaded())
            {
                break;
            }
        }
        if (interstitialAd != null)
        {
            // Removing before re-adding keeps each unit in the list exactly once while moving it
            // to the back.
            ads.remove(interstitialAd);
            interstitialAd.show();
            // The shown ad goes to the end so the other units get their turn next
            ads.add(ads.size(), interstitialAd);
            return true;
        }
        return false;
    }
    
    private class InterstitialAdListener extends AdListener
    {
        /**
         * Each unit has its own Handler and Runnable, so cancelling one unit's pending retry never
         * affects another unit.
         */
        private final android.os.Handler handler = new android.os.Handler();
        private final Runnable retryRunnable = new Runnable()
        {
            @Override
            public void run()
            {
                interstitialAd.loadAd(buildAdRequest());
            }
        };
        private InterstitialAd interstitialAd;
        
        InterstitialAdListener(String str, InterstitialAd interstitialAd)
        {
            this.interstitialAd = interstitialAd;
        }
        
        @Override
        public void onAdClicked()
        {
            for (AdListener adListener : listeners)
            {
                adListener.onAdClicked();
            }
        }
        
        @Override
        public void onAdClosed()
        {
            // The closed unit is reloaded before listeners hear of the close, so it is already
            // loading before anything reacts to the close.
            interstitialAd.loadAd(buildAdRequest());
            for (AdListener adListener : listeners)
            {
                adListener.onAdClosed();
            }
        }
        
        @Override
        public void onAdFailedToLoad(LoadAdError adError)
        {
            // Retry loading after 10 seconds
            handler.removeCallbacks(retryRunnable);
            // Clearing any pending retry first leaves at most one scheduled per unit. For example,
            // a failure at 0 s retries at 10 s, and if that retry fails, the next one runs at 20
            // s.
            handler.postDelayed(retryRunnable, 10000);
            adError.getDomain();
            adError.getCode();
            adError.getMessage();
            adError.getResponseInfo();
            adError.getCause();
            // Failures are forwarded for every attempt, including background retries, so listeners
            // can receive several failures for one unit.
            for (AdListener adListener : listeners)
            {
                adListener.onAdFailedToLoad(adError);
            }
        }
        
        @Override
        public void onAdImpression()
        {
            for (AdListener adListener : listeners)
            {
                adListener.onAdImpression();
            }
        }
        
        @Override
        public void onAdLoaded()
        {
            // Listeners hear that some unit loaded, but not which one; they can call showLoadedAd
            // to use it.
            for (AdListener adListener : listeners)
            {
                adListener.onAdLoaded();
            }
        }
        
        @Override
        public void onAdOpened()
        {
            for (AdListener adListener : listeners)
            {
                adListener.onAdOpened();
            }
        }
    }
}
