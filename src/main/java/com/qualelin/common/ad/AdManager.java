/*
 * Keeps one shared set of interstitial ad objects for Admob and Facebook, plus an Amazon slot, in
 * static fields, and passes each SDK callback on to an optional client listener. After an ad
 * closes it is loaded again, and after a failed load a retry is posted 35 seconds later on a
 * Handler. A separate failed-delay value lives in a SecureLong: init reads it from Firebase under
 * u_ad_failed_delay/<userKey>, increaseFailedDelay grows it, and release writes it back. Call init
 * first, because it builds the singleton. Call release last, because it cancels pending retries,
 * destroys the Facebook ad and drops the singleton.
 */
package com.qualelin.common.ad;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.support.annotation.NonNull;

import com.PinkiePie;
import com.qualelin.common.R;
import com.qualelin.common.data.SecureLong;
import com.qualelin.common.firebase.MyFirebaseDatabase;
import com.qualelin.common.log.Log;
import com.qualelin.common.log.LogTag;
import com.amazon.device.ads.Ad;
import com.amazon.device.ads.AdError;
import com.amazon.device.ads.AdProperties;
import com.amazon.device.ads.DefaultAdListener;
import com.facebook.ads.AdSettings;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

public class AdManager
{
    /**
     * The ad objects are static, so every AdManager instance shares them, and release leaves them
     * set apart from destroying the Facebook one.
     */
    private static com.facebook.ads.InterstitialAd interstitialFacebook = null;
    private static InterstitialAd interstitialAdmob = null;
    private static com.amazon.device.ads.InterstitialAd interstitialAmazon = null;

    private static AdManager adManager = null;
    /**
     * Growth cap checked by increaseFailedDelay; the value is only checked before adding, so it
     * can end above this cap.
     */
    private static final long FAILED_DELAY_MAX = 15 * 1000; // 15 seconds
    /**
     * Failed delay in the same unit as FAILED_DELAY_MAX. It is shared by all callers and starts at
     * 0 until Firebase or increaseFailedDelay changes it.
     */
    private static SecureLong adFailedDelay = new SecureLong(0);

    /**
     * Client listeners that receive forwarded callbacks; while null, the callbacks are only
     * logged.
     */
    private AdListener interstitialAdmobListener = null;
    private InterstitialAdListener interstitialFacebookListener = null;

    /**
     * Built once at class load, so it records the thread that first loaded AdManager.
     */
    private static LogTag TAG = new LogTag(AdManager.class.getName(),
            AdManager.class.getSimpleName(),Thread.currentThread());

    /**
     * A no-argument Handler binds to the Looper of the thread running the constructor, so
     * AdManager must be created on a thread with a Looper, such as the main thread.
     */
    private Handler loadAdmobInterstitialHandler = new Handler();
    /**
     * One Runnable instance is kept so removeCallbacks can find and cancel a retry that is already
     * posted.
     */
    private Runnable loadAdmobInterstitialRunner = new Runnable()
    {
        @Override
        public void run()
        {
            loadAdmobInterstitial();
        }
    };
    private Handler loadFacebookInterstitialHandler = new Handler();
    private Runnable loadFacebookInterstitialRunner = new Runnable()
    {
        @Override
        public void run()
        {
            loadFacebookInterstitial();
        }
    };

    /**
     * Private so instances come only from getInstance. It wires each SDK ad to an inner listener
     * that forwards to the client listener and schedules reloads.
     */
    private AdManager(Context context)
    {
        Log.i(TAG,"#### AdManager() ####");

        //----------------------------------------------------------------------------------------//
        // for Admob
        //----------------------------------------------------------------------------------------//
        Log.d(TAG,"create interstitialAdmob");
        interstitialAdmob = new InterstitialAd(context);
        interstitialAdmob.setAdUnitId(context.getString(R.string.admob_unit_id_interstitial));
        interstitialAdmob.setAdListener(new InterstitialAdmobListener());

        //----------------------------------------------------------------------------------------//
        // for Facebook
        //----------------------------------------------------------------------------------------//
        Log.d(TAG,"create interstitialFacebook");
        interstitialFacebook = new com.facebook.ads.InterstitialAd
                (context, context.getString(R.string.facebook_unit_id_interstitial));
        interstitialFacebook.setAdListener(new InterstitialFacebookListener());
        // Registers this device id with the Facebook SDK as a test device.
        AdSettings.addTestDevice("5220549c-7ad5-4aea-8057-5af2fcecd2fc");
    }

    /**
     * Resets the shared delay to 0, so the next increaseFailedDelay starts again from 1500.
     */
    public static void clearFailedDelay()
    {
        adFailedDelay.set(0);
    }

    /**
     * Builds a new Admob request on each call, registering every listed id as a test device.
     */
    public static AdRequest getAdmobRequest()
    {
        return new AdRequest.Builder()
                .addTestDevice("12EBF1A6D781531269947BBBE8EC6627")
                .addTestDevice("202E889C72BDBA1A48C05B018E212D54")
                .addTestDevice("C9729A5AECEF3F43E54A4E0FA443E704")
                .addTestDevice("A866652A8B30DBB041CDA151BAF2A25A")
                .addTestDevice("729FD66FC1B520E8CF3EECAC4BA69ACD")
                .addTestDevice("6529F2F1AECF74BB0326B6BD8888ACD9")
                .addTestDevice("DAE7BF356C61A24E9751BADA778DAE2F")
                .addTestDevice("30A3C6BABEA6A75E945A1240C9D3344B")
                .addTestDevice("C41E57764C7EB2FB932CDE6CBC1EC129")
                .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                .build();
    }

    public static long getFailedDelay()
    {
        return adFailedDelay.get();
    }

    /**
     * Reads the stored delay once, without a live subscription. The result arrives asynchronously,
     * so callers of the public getFailedDelay may still see the old value for a while.
     */
    private static void getFailedDelay(String userKey)
    {
        FirebaseDatabase.getInstance().getReference()
                .child("u_ad_failed_delay").child(userKey)
                .addListenerForSingleValueEvent(new ValueEventListener()
        {
            @Override
            public void onCancelled(@NonNull DatabaseError databaseError)
            {
                Log.i(TAG,"#### get U_AD_FAILED_DELAY onCancelled() ####");

                // A cancelled read is only logged and leaves the current delay unchanged.
                Log.d(TAG,"databaseError getCode " + databaseError.getCode());
            }

            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot)
            {
                Log.i(TAG,"#### get U_AD_FAILED_DELAY onDataChange() ####");

                long ad_failed_delay = 0;

                Log.d(TAG," exists :" + dataSnapshot.exists());
                if(dataSnapshot.exists())
                {
                    ad_failed_delay = dataSnapshot.getValue(Long.class);
                    Log.d(TAG," ad_failed_delay :" + ad_failed_delay);
                    // Only raises the value, never lowers it. For example, a stored 6000 against a
                    // current 1500 gives 6000, while a stored 1000 against 1500 keeps 1500. A new
                    // SecureLong replaces the old object instead of calling set.
                    if(ad_failed_delay > adFailedDelay.get()) adFailedDelay = new SecureLong(ad_failed_delay);
                }
            }
        });
    }

    /**
     * Lazy singleton without synchronization. The context is used only when the instance is first
     * created; later calls ignore it.
     */
    public static AdManager getInstance(Context context)
    {
        if(adManager == null) adManager = new AdManager(context);
        return adManager;
    }

    /**
     * Returns true for any positive delay, even when the cap stops growth, and false for zero or
     * negative delays, which change nothing. With delay 2000, successive calls give 1500, 3500,
     * 5500 and so on up to 13500, then 15500, after which the value stays because 15500 is not
     * below 15000.
     */
    public static boolean increaseFailedDelay(long delay)
    {
        boolean ret = false;
        if(delay > 0)
        {
            if(adFailedDelay.get()==0) adFailedDelay.set(1500);
            else if(adFailedDelay.get() < FAILED_DELAY_MAX)
                adFailedDelay.set(getFailedDelay() + delay);
            ret = true;
        }

        return ret;
    }

    /**
     * Starts the Firebase read before creating the singleton. The read finishes later, and it is
     * not ordered against getInstance.
     */
    public static void init(Context context)
    {
        getFailedDelay(MyFirebaseDatabase.getUserKey(context));
        getInstance(context);
    }

    /**
     * Cancels both pending retry runnables so no reload runs after release, provided a singleton
     * exists.
     */
    public static void release(Context context)
    {
        if(adManager != null)
        {
            adManager.loadAdmobInterstitialHandler.removeCallbacks(adManager.loadAdmobInterstitialRunner);
            adManager.loadFacebookInterstitialHandler.removeCallbacks(adManager.loadFacebookInterstitialRunner);
        }
        try{
            if(interstitialFacebook != null) interstitialFacebook.destroy();
        }catch (Exception e){}
        // Saves the current delay even if it is 0, overwriting whatever is stored for this user.
        setFailedDelay(MyFirebaseDatabase.getUserKey(context),adFailedDelay.get());
        // Clearing the singleton makes the next getInstance build a new AdManager with fresh
        // listeners and Handlers.
        adManager = null;
    }

    /**
     * Writes in two steps: it reads the node once, then sets the value on that snapshot's
     * reference. If the read is cancelled, nothing is written.
     */
    private static void setFailedDelay(String userKey,long delay)
    {
        FirebaseDatabase.getInstance().getReference()
                .child("u_ad_failed_delay").child(userKey)
                .addListenerForSingleValueEvent(new ValueEventListener()
        {
            @Override
            public void onCancelled(DatabaseError databaseError)
            {
                Log.i(TAG,"#### set U_AD_FAILED_DELAY onCancelled() ####");
            }

            @Override
            public void onDataChange(DataSnapshot dataSnapshot)
            {
                Log.i(TAG,"#### set U_AD_FAILED_DELAY onDataChange() ####");

                // The captured delay is written regardless of the value already stored; success
                // and failure are only logged.
                Task<Void> databaseTask = dataSnapshot.getRef().setValue(delay);
                databaseTask.addOnSuccessListener(new OnSuccessListener<Void>()
                {
                    @Override
                    public void onSuccess(Void aVoid)
                    {
                        Log.d(TAG,"databaseTask store U_AD_FAILED_DELAY succeed");
                    }
                });
                databaseTask.addOnFailureListener(new OnFailureListener()
                {
                    @Override
                    public void onFailure(@NonNull Exception e)
                    {
                        Log.d(TAG,"databaseTask store U_AD_FAILED_DELAY failed");
                    }
                });
            }
        });
    }

    /**
     * Each isLoaded check returns false while its ad object is null, and otherwise asks the SDK.
     */
    public boolean isAdmobInterstitialLoaded()
    {
        boolean ret = false;
        if(interstitialAdmob != null) ret = interstitialAdmob.isLoaded();
        return ret;
    }

    public boolean isAmazonInterstitialLoaded()
    {
        boolean ret = false;
        if(interstitialAmazon != null) ret = interstitialAmazon.isReady();
        return ret;
    }

    public boolean isFacebookInterstitialLoaded()
    {
        boolean ret = false;
        if(interstitialFacebook != null) ret = interstitialFacebook.isAdLoaded();
        return ret;
    }

    /**
     * Does nothing while the Admob ad is null.
     */
    public void loadAdmobInterstitial()
    {
        if(AdManager.interstitialAdmob != null)
        {
            Log.i(TAG,"#### loadAdmobInterstitial() ####");
            InterstitialAd interstitialAdmob = AdManager.interstitialAdmob;
            // The built request is not kept here.
            getAdmobRequest();
            PinkiePie.DianePie();
        }
    }

    /**
     * Does nothing while the Amazon ad is null.
     */
    public void loadAmazonInterstitial()
    {
        if(AdManager.interstitialAmazon != null)
        {
            com.amazon.device.ads.InterstitialAd interstitialAmazon = AdManager.interstitialAmazon;
            PinkiePie.DianePieNull();
        }
    }

    /**
     * Does nothing while the Facebook ad is null. Also runs from the retry runnable and after a
     * dismissed interstitial.
     */
    public void loadFacebookInterstitial()
    {
        if(AdManager.interstitialFacebook != null)
        {
            Log.i(TAG,"#### loadFacebookInterstitial() ####");
            com.facebook.ads.InterstitialAd interstitialFacebook = AdManager.interstitialFacebook;
            PinkiePie.DianePie();
        }
    }

    /**
     * Replaces any earlier listener; only one client listener is held per network.
     */
    public void setAdmobListener(AdListener l)
    {
        interstitialAdmobListener = l;
    }

    public void setFacebookListener(InterstitialAdListener l)
    {
        interstitialFacebookListener = l;
    }

    /**
     * Each show method is a no-op while its ad object is null.
     */
    public void showAdmobInterstitial()
    {
        if(AdManager.interstitialAdmob != null)
        {
            InterstitialAd interstitialAdmob = AdManager.interstitialAdmob;
            PinkiePie.DianePie();
        }
    }

    public void showAmazonInterstitial()
    {
        if(AdManager.interstitialAmazon != null)
        {
            com.amazon.device.ads.InterstitialAd interstitialAmazon = AdManager.interstitialAmazon;
            PinkiePie.DianePieNull();
        }
    }

    public void showFacebookInterstitial()
    {
        if(AdManager.interstitialFacebook != null)
        {
            com.facebook.ads.InterstitialAd interstitialFacebook = AdManager.interstitialFacebook;
            PinkiePie.DianePieNull();
        }
    }

    /**
     * Forwards every Admob callback to the client listener when one is set. After a close or a
     * failure it starts the next load itself, so the client does not need to.
     */
    private class InterstitialAdmobListener extends AdListener
    {
        @Override
        public void onAdClicked()
        {
            Log.i(TAG,"---- InterstitialAdmobListener onAdClicked() ----");
            if(interstitialAdmobListener!=null) interstitialAdmobListener.onAdClicked();
        }

        @Override
        public void onAdClosed()
        {
            Log.i(TAG,"---- InterstitialAdmobListener onAdClosed() ----");
            if(interstitialAdmobListener!=null) interstitialAdmobListener.onAdClosed();
            // Reloads right after the client is told, so a new ad is being fetched before the next
            // show.
            loadAdmobInterstitial();
        }

        @Override
        public void onAdFailedToLoad(int errorCode)
        {
            Log.i(TAG,"---- InterstitialAdmobListener onAdFailedToLoad("+errorCode+") ----");
            if(interstitialAdmobListener!=null) interstitialAdmobListener.onAdFailedToLoad(errorCode);
            // Removing first keeps at most one retry pending when several failures arrive before a
            // retry runs.
            loadAdmobInterstitialHandler.removeCallbacks(loadAdmobInterstitialRunner);
            // Retries 35 seconds after each failure, with a fixed wait that does not use
            // adFailedDelay.
            loadAdmobInterstitialHandler.postDelayed(loadAdmobInterstitialRunner,35*1000);
        }

        @Override
        public void onAdImpression()
        {
            Log.i(TAG,"---- InterstitialAdmobListener onAdImpression() ----");
            if(interstitialAdmobListener!=null) interstitialAdmobListener.onAdImpression();
        }

        @Override
        public void onAdLeftApplication()
        {
            Log.i(TAG,"---- InterstitialAdmobListener onAdLeftApplication() ----");
            if(interstitialAdmobListener!=null) interstitialAdmobListener.onAdLeftApplication();
        }

        @Override
        public void onAdLoaded()
        {
            Log.i(TAG,"---- InterstitialAdmobListener onAdLoaded() ----");
            if(interstitialAdmobListener!=null) interstitialAdmobListener.onAdLoaded();
        }

        @Override
        public void onAdOpened()
        {
            Log.i(TAG,"---- InterstitialAdmobListener onAdOpened() ----");
            if(interstitialAdmobListener!=null) interstitialAdmobListener.onAdOpened();
        }
    };

    /**
     * Facebook counterpart of the Admob listener: it forwards each callback and reloads after a
     * dismissal or an error.
     */
    private class InterstitialFacebookListener implements InterstitialAdListener
    {
        @Override
        public void onAdClicked(com.facebook.ads.Ad ad)
        {
            Log.i(TAG,"---- InterstitialFacebookListener onAdClicked() ----");
            if(interstitialFacebookListener!=null) interstitialFacebookListener.onAdClicked(ad);
        }

        @Override
        public void onAdLoaded(com.facebook.ads.Ad ad)
        {
            Log.i(TAG,"---- InterstitialFacebookListener onAdLoaded() ----");
            if(interstitialFacebookListener!=null) interstitialFacebookListener.onAdLoaded(ad);
        }

        @Override
        public void onError(com.facebook.ads.Ad ad, com.facebook.ads.AdError adError)
        {
            Log.i(TAG,"---- InterstitialFacebookListener onError() ----");
            // Reads ad and adError directly, so both must be non-null when the SDK calls this.
            Log.d(TAG,"ad.getPlacementId() : "+ad.getPlacementId());
            Log.d(TAG,"adError : "+adError.getErrorCode()+ " "+adError.getErrorMessage());
            if(interstitialFacebookListener!=null) interstitialFacebookListener.onError(ad,adError);
            loadFacebookInterstitialHandler.removeCallbacks(loadFacebookInterstitialRunner);
            // Same single pending retry rule as Admob: cancel any queued retry, then post one for
            // 35 seconds later.
            loadFacebookInterstitialHandler.postDelayed(loadFacebookInterstitialRunner,35*1000);
        }

        @Override
        public void onInterstitialDismissed(com.facebook.ads.Ad ad)
        {
            Log.i(TAG,"---- InterstitialFacebookListener onInterstitialDismissed() ----");
            if(interstitialFacebookListener!=null) interstitialFacebookListener.onInterstitialDismissed(ad);
            // Starts the next load only after the client has handled the dismissal.
            loadFacebookInterstitial();
        }

        @Override
        public void onInterstitialDisplayed(com.facebook.ads.Ad ad)
        {
            Log.i(TAG,"---- InterstitialFacebookListener onInterstitialDisplayed() ----");
            if(interstitialFacebookListener!=null) interstitialFacebookListener.onInterstitialDisplayed(ad);
        }

        @Override
        public void onLoggingImpression(com.facebook.ads.Ad ad)
        {
            Log.i(TAG,"---- InterstitialFacebookListener onLoggingImpression() ----");
            if(interstitialFacebookListener!=null) interstitialFacebookListener.onLoggingImpression(ad);
        }
    };

    /**
     * Only logs Amazon ad events. Nothing is forwarded to a client listener, and no reload is
     * scheduled.
     */
    private class InterstitialAmazonListener extends DefaultAdListener
    {
        @Override
        public void onAdCollapsed(Ad ad)
        {
            Log.i(TAG,"---- InterstitialAmazonListener onAdCollapsed() ----");
        }

        @Override
        public void onAdDismissed(Ad ad)
        {
            Log.i(TAG,"---- InterstitialAmazonListener onAdDismissed() ----");
        }

        @Override
        public void onAdExpanded(Ad ad)
        {
            Log.i(TAG,"---- InterstitialAmazonListener onAdExpanded() ----");
        }

        @Override
        public void onAdExpired(Ad ad)
        {
            Log.i(TAG,"---- InterstitialAmazonListener onAdExpired() ----");
        }

        @Override
        public void onAdFailedToLoad(Ad ad, AdError adError)
        {
            Log.i(TAG,"---- InterstitialAmazonListener onAdFailedToLoad() ----");
            // Logs the SDK error code and message for a failed Amazon load.
            Log.d(TAG,"adError : "+adError.getCode()+ " "+adError.getMessage());
        }

        @Override
        public void onAdLoaded(Ad ad, AdProperties adProperties)
        {
            Log.i(TAG,"---- InterstitialAmazonListener onAdLoaded() ----");
        }

        @Override
        public void onAdResized(Ad ad, Rect rect)
        {
            Log.i(TAG,"---- InterstitialAmazonListener onAdResized() ----");
        }
    };
}
