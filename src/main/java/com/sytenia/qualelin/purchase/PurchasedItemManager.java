/*
 * Keeps the device's purchased items as a static in-memory list, backed by a SecuredFile entry
 * named purchased_items and keyed by the first six characters of the advertising id. init fetches
 * that id on a worker thread, syncs the trial language from the Firebase database and loads the
 * list. addItem, reloadItems and removeBySku reload from the file under one shared lock, change
 * the list and write it back. findItem, getItems, getSummary and the prune methods read or edit
 * the static list directly, without the lock.
 */
package com.sytenia.qualelin.purchase;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.log.AppLog;
import app.log.LogSource;
import app.security.SecuredFile;
import app.util2.MiscUtils;

import com.lorraria.language.LanguageCode;
import com.lorraria.safety.SafetyLevel;
import com.lorraria.secure.var.limitative.LimitativeString;
import com.sytenia.qualelin.SafetyChecker;
import com.sytenia.qualelin.config.PrefsStore;
import com.sytenia.qualelin.config.RemoteConfig;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * manage all purchased information on device.
 * Get the purchased-item-list in memory on initializing and update if the item is consumed
 */
public class PurchasedItemManager
{
    private static LogSource logger = new LogSource(PurchasedItemManager.class.getName(), PurchasedItemManager.class.getSimpleName(), Thread.currentThread());
    /**
     * Reassigned by every reload and edited in place by the prune methods, so a list obtained
     * earlier from getItems is a stale instance after the next reload.
     */
    private static ArrayList<PurchasedItem> items = new ArrayList<>();
    /**
     * Serialises the load, change and save cycles of addItem, reloadItems, removeBySku and init.
     */
    private static Lock lock = new ReentrantLock();
    /**
     * A cached pool may run each task on its own thread, so the order of tasks comes from who
     * takes the lock first, not from submission order.
     */
    private static ExecutorService executor = Executors.newCachedThreadPool();
    /**
     * Set by init; storageKey and the Order built in VerifyJobIntentService.saveOrder both read
     * it.
     */
    public static String advertisingId;

    /**
     * Returns before the item is stored. The list is reloaded from the file first, so the item is
     * appended to the saved state and not to an older memory copy.
     */
    public static void addItem(@NonNull Context context, @NonNull PurchasedItem item)
    {
        executor.execute(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    lock.lock();

                    items = loadItems(context);
                    items.add(item);
                    saveItems(context, items);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                finally
                {
                    lock.unlock();
                }
            }
        });
    }


    /**
     * @return true when an item served the language, using one unit of it
     */
    public static boolean reloadItems(@NonNull Context context, @NonNull LanguageCode language)
    {
        // The answer, and the unit it consumes, come from the current in-memory list before the
        // background task runs.
        boolean served = hasItemFor(language, items);

        executor.execute(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    lock.lock();

                    // The task reloads from the file, consumes again on that fresh list and saves
                    // it, which is what persists a use.
                    items = loadItems(context);
                    hasItemFor(language, items);
                    saveItems(context, items);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                finally
                {
                    lock.unlock();
                }
            }
        });

        return served;
    }

    /**
     * Returns on the first item whose consumeOne succeeds, so at most one unit is used per call.
     * Example: with items [EN, no language] and FR requested, nothing matches and the result is
     * false.
     */
    private static boolean hasItemFor(LanguageCode language, ArrayList<PurchasedItem> items)
    {
        // A lone item without a language serves any language. If its consumeOne fails, false is
        // returned without trying the loops below.
        if (items.size() == 1)
        {
            PurchasedItem item = items.get(0);
            if (item.getLanguageId() == null)    // purchase list has only one item without a language
                return item.consumeOne();
        }

        // AUTO takes the first item in list order that still has a unit to spend.
        if (LanguageCode.AUTO  == language)
        {
            for (PurchasedItem itm : items)
            {
                if (itm.consumeOne())        // check in regardless of language
                    return true;
            }
        }
        else
        {
            for (PurchasedItem itm : items)
            {
                if (itm.getLanguageId() == language && itm.consumeOne())        // has item for the parameter language
                    return true;
            }
        }

        return false;
    }

    /**
     * Compares by identity, so a null language finds the first item without a language. Returns
     * null when nothing matches, including before init has loaded.
     */
    public static PurchasedItem findItem(@Nullable LanguageCode language)
    {

        for (PurchasedItem item : items)
        {
            if (item.getLanguageId() == language)
                return item;
        }
        return null;
    }

    public static ArrayList<PurchasedItem> getItems()
    {
        // Returns the live list, not a copy, so a caller's changes show up in the manager.
        return items;
    }


    /**
     * Keeps only items for which isValid holds, so failing items drop out on each load and leave
     * the file at the next save. A null read gives an empty list. A parse error stops the loop,
     * but items parsed before it are kept.
     */
    private static ArrayList<PurchasedItem> loadItems(Context context)
    {
        ArrayList<PurchasedItem> items = new ArrayList<>();

        try
        {
            String json = (String) SecuredFile.read(context, storageKey(), "purchased_items");
            if (json != null)
            {
                JSONArray jsonArray = new JSONArray(json);
                for (int i = 0; i < jsonArray.length(); ++i)
                {
                    JSONObject jObject = jsonArray.getJSONObject(i);
                    String typeValue = jObject.getString("purchaseType");
                    PurchaseType purchaseType = PurchaseType.PERIOD;
                    // Any other purchaseType value, unknown ones included, is read as PERIOD.
                    if ("NUMBER".equals(typeValue))
                        purchaseType = PurchaseType.NUMBER;
                    String orderId = jObject.getString("orderId");
                    String sku = jObject.getString("sku");
                    long orderTime = jObject.getLong("purchasedTime");
                    String lid = jObject.getString("languageId");
                    LanguageCode lang = LanguageCode.fromId(lid);
                    long purchaseValue = jObject.getLong("purchaseValue");
                    long remainValue = jObject.getLong("remainValue");
                    PurchasedItem item = new PurchasedItem(purchaseType, orderId, sku, orderTime, lang, purchaseValue, remainValue);
                    if (item.isValid())
                        items.add(item);
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return items;
    }

    /**
     * available item count
     */
    public static int getItemCount()
    {
        // Counts the list as last loaded or pruned, without re-checking validity.
        return items.size();
    }


    /**
     * use the first 6 characters of advertisingId
     *
     * @return valid key or null
     */
    private static String storageKey()
    {
        try
        {
            // Gives null both while advertisingId is null and when it is shorter than six
            // characters, because substring then throws.
            return advertisingId.substring(0, 6);
        }
        catch (Exception e)
        {
        }
        return null;
    }


    /**
     * 무료 생성된 item인지 판단
     */
    public static PurchasedItem findTrialOffer()
    {
        // A trial item is recognised only by an orderId starting with trial_offer.
        for (PurchasedItem item : items)
        {
            if (item.getOrderId().startsWith("trial_offer"))
                return item;
        }

        return null;
    }


    public static void init(@NonNull Context context)
    {
        AppLog.debug(logger, "#### PurchasedItemManager.init() ####");

        // Returns at once; the id fetch, trial sync and list load run on the executor.
        executor.execute(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    // getAdvertisingIdInfo blocks, so it has to run off the calling thread.
                    AdvertisingIdClient.Info advertisingIdInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
                    advertisingId = advertisingIdInfo.getId();
                    if (advertisingId != null)
                    {
                        syncTrialData(context);
                    }
                    else
                        throw new Exception("ADVERTISING_ID is null");
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    // A failed or null id raises the safety level and skips the trial sync, but
                    // loading still goes ahead below.
                    SafetyChecker.updateLevel(context, new SafetyLevel("DEVICE_ID null", 3));
                }

                if (!SecuredFile.isAvailable(context, storageKey()))
                    SafetyChecker.updateLevel(context, new SafetyLevel("SecuredFile unavailable", 3));

                try
                {
                    lock.lock();
                    // Loaded last, so until this finishes the list may still be the empty one
                    // created at class load.
                    items = loadItems(context);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                finally
                {
                    lock.unlock();
                }
            }
        });

    }

    private static void syncTrialData(@NonNull Context context)
    {
        AppLog.debug(logger, "getTrialRefreshInterval 1: " + RemoteConfig.getTrialRefreshInterval());
        AppLog.debug(logger, "getTrialRefreshInterval 2: " + RemoteConfig.getTrialRefreshInterval());
        AppLog.debug(logger, "getTrialRefreshInterval 3: " + RemoteConfig.getTrialRefreshInterval());
        AppLog.debug(logger, "getTrialOffer : " + RemoteConfig.getTrialOffer());
        AppLog.debug(logger, "getTranslationCost : " + RemoteConfig.getTranslationCost(true));

        // The database is read only when no trial value is stored locally.
        if (PrefsStore.getLanguageTrial(context) == null)
        {
            DatabaseReference dr = FirebaseDatabase.getInstance().getReference().child("u_language_trial").child(advertisingId);
            dr.addListenerForSingleValueEvent(new ValueEventListener()
            {
                @Override
                public void onDataChange(@NonNull DataSnapshot dataSnapshot)
                {
                    // The expiry is the time MiscUtils.endOfDay gives for now, plus (interval - 1)
                    // days. Example: an interval of 3 adds two days; an interval of 1 adds
                    // nothing.
                    long expiredDate = MiscUtils.endOfDay(new Date()).getTime() + RemoteConfig.getTrialRefreshInterval() * 86400000L - 86400000L;
                    if (dataSnapshot.exists())
                    {
                        String langId = dataSnapshot.getValue(String.class);
                        PrefsStore.setLanguageTrial(context, new LimitativeString(langId, expiredDate));
                    }
                    else
                    {
                        // An absent node stores an empty language with the same expiry, so this
                        // lookup is not repeated while that value is held.
                        PrefsStore.setLanguageTrial(context, new LimitativeString("", expiredDate));
                    }
                }

                // Nothing is stored when the read is cancelled, so the null check above passes
                // again on the next sync.
                @Override
                public void onCancelled(@NonNull DatabaseError databaseError)
                {
                }
            });
        }
    }

    /**
     * Removes invalid items from the front of the in-memory list up to the first valid one, then
     * stops. Changes are not saved. True when a valid item is left, false when none is.
     */
    public static boolean pruneInvalid()
    {
        for (Iterator<PurchasedItem> it = items.iterator(); it.hasNext(); )
        {
            PurchasedItem item = it.next();
            if (item.isValid())
                return true;

            it.remove();
        }

        return false;
    }

    /**
     * Like pruneInvalid, but only items of this language count; stops at the first valid one of
     * that language. AUTO counts any item, as in hasItemFor.
     */
    public static boolean pruneInvalidFor(@Nullable LanguageCode language)
    {
        if (LanguageCode.AUTO == language)
            return pruneInvalid();

        for (Iterator<PurchasedItem> it = items.iterator(); it.hasNext(); )
        {
            PurchasedItem item = it.next();

            // Items of other languages are skipped untouched, valid or not.
            if (item.getLanguageId() == language)
            {
                if (item.isValid())
                    return true;

                it.remove();
            }
        }

        return false;
    }


    /**
     * @param context context
     * @param orderId order id to be removed
     * @return removed item counts
     */
    public static int removeBySku(@NonNull Context context, @NonNull String orderId)
    {
        int removed = 0;

        try
        {
            lock.lock();

            items = loadItems(context);
            for (Iterator<PurchasedItem> it = items.iterator(); it.hasNext(); )
            {
                PurchasedItem item = it.next();

                if (item.getOrderId().equals(orderId))
                {
                    it.remove();
                    removed++;
                }
            }

            saveItems(context, items);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            lock.unlock();
        }

        return removed;
    }

    private static boolean saveItems(Context context, @NonNull ArrayList<PurchasedItem> items)
    {
        // An empty list is written as such, so a removed item stays removed; every path returns true.
        try
        {
            JSONArray jsonArray = new JSONArray();
            for (PurchasedItem item : items)
            {
                JSONObject jObject = new JSONObject();
                // These keys must match the ones loadItems reads; otherwise loading stops at the
                // first entry it cannot parse.
                jObject.put("purchaseType", item.getPurchaseType().toString());
                jObject.put("orderId", item.getOrderId());
                jObject.put("sku", item.getSku());
                jObject.put("purchasedTime", item.getPurchasedTime());
                jObject.put("languageId", item.getLanguageId().toString());
                jObject.put("purchaseValue", item.getPurchaseValue());
                jObject.put("remainValue", item.getRemaining());

                jsonArray.put(jObject);
            }

            String str = jsonArray.toString();
            SecuredFile.write(context, storageKey(), "purchased_items", str);
            return true;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return true;
        }
    }

    /**
     * One item gives its own description; several give a bold HTML count; an empty list gives
     * null.
     */
    public static Spanned getSummary()
    {
        String summary = null;
        if (items.size() > 0)
        {
            if (items.size() == 1)
                return items.get(0).buildDescription();
            else
                summary = "<strong>" + items.size() + "</strong> ads removal items available";
            return Html.fromHtml(summary);
        }

        return null;
    }
}
