/*
 * Tests push-message handling by giving data maps to FirebaseMessagingService.deliver and reading
 * the effects: the purchased items, the realtime database and local broadcasts. Stored items are
 * keyed by the advertising id that the app's start fetches, so @Before clears it and waits until
 * the start fills it again. Database reads go through a single-value listener and
 * MainThread.await, which waits for the callback.
 */
package com.sytenia.qualelin.firebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static standin.MainThread.await;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.lorraria.language.LanguageCode;
import com.sytenia.qualelin.Start;
import com.sytenia.qualelin.config.PrefsStore;
import com.sytenia.qualelin.purchase.Order;
import com.sytenia.qualelin.purchase.PurchasedItem;
import com.sytenia.qualelin.purchase.PurchasedItemManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.PlayServicesDevice;

/** Push messages as the messaging stand-in delivers them to the service the manifest registers. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Start.Device.class, shadows = PlayServicesDevice.Availability.class)
public class MyFirebaseMessagingServiceTest {
    private final Start.Device app = (Start.Device) RuntimeEnvironment.getApplication();
    private final DatabaseReference root = FirebaseDatabase.getInstance().getReference();

    /** The advertising id that the app's start fetches keys the stored items. */
    @Before
    public void started() throws InterruptedException {
        // The id is cleared first, so the wait below ends on the value this test's start fetched
        // and not on one left by an earlier test.
        PurchasedItemManager.advertisingId = null;
        await(() -> PurchasedItemManager.advertisingId != null);
    }

    /**
     * This returns null when nothing is stored at the path, since getValue on an empty snapshot
     * gives null. A cancelled read leaves the reference unset, so await has no value to wait for.
     */
    private static Order read(DatabaseReference ref) throws InterruptedException {
        AtomicReference<DataSnapshot> read = new AtomicReference<>();
        ref.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                read.set(snapshot);
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        await(() -> read.get() != null);
        return read.get().getValue(Order.class);
    }

    @Test
    public void cancelOrderMovesTheOrderToTheCancelledList() throws Exception {
        PurchasedItemManager.addItem(app, new PurchasedItem("GPA.7-1", PurchasedItem.REMOVE_AD_TYPE_600, LanguageCode.JAPANESE));
        await(() -> PurchasedItemManager.findItem(LanguageCode.JAPANESE) != null);
        // The database key swaps the order id's dot for a hyphen, because realtime database keys
        // can't contain a dot.
        root.child("u_orders").child("GPA-7-1").setValue(new Order(PurchasedItemManager.advertisingId, "token",
                "GPA.7-1", PurchasedItem.REMOVE_AD_TYPE_600, System.currentTimeMillis(), 0));

        FirebaseMessagingService.deliver(app, Collections.singletonMap("message", "{\"type\":\"cancel_order\",\"order_id\":\"GPA.7-1\"}"));
        // Waiting for the item to disappear shows that the message reached the purchase list
        // before the database is checked.
        await(() -> PurchasedItemManager.findItem(LanguageCode.JAPANESE) == null);

        Order cancelled = null;
        // Up to 20 reads are made, because the copy to the cancelled list may land after the item
        // is removed.
        for (int i = 0; i < 20 && cancelled == null; i++) {
            cancelled = read(root.child("u_orders_canceled").child("GPA-7-1"));
        }
        assertNotNull(cancelled);
        assertEquals("GPA.7-1", cancelled.order_id);
        assertEquals(PurchasedItem.REMOVE_AD_TYPE_600, cancelled.sku);
        // The order must be gone from the live list, not only copied to the cancelled one.
        assertNull(read(root.child("u_orders").child("GPA-7-1")));
    }

    @Test
    public void remoteConfigMessageIsBroadcast() throws Exception {
        List<Intent> received = new ArrayList<>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent);
            }
        }, new IntentFilter("galaxy.intent.action.REMOTE_CONFIG_CHANGED"));

        FirebaseMessagingService.deliver(app, Collections.singletonMap("message", "{\"type\":\"remote_config\"}"));
        // The broadcast is dispatched on the main looper, so it is idled before counting.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, received.size());
    }

    @Test
    public void aNewTokenIsStored() throws Exception {
        // The renewed token is expected to be stored synchronously, since no looper is idled
        // before the check.
        FirebaseMessagingService.renewToken(app);
        assertEquals(FirebaseMessaging.getInstance().getToken().getResult(), PrefsStore.getFcmToken(app));
    }
}
