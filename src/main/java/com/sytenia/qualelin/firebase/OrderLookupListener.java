/*
 * Second step of the cancel chain. It reads the order at u_orders/<key> once. If the record exists
 * and maps to an Order, it deletes that record and passes the Order to an OrderRemovedListener.
 */
package com.sytenia.qualelin.firebase;

import androidx.annotation.NonNull;

import com.sytenia.qualelin.purchase.Order;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;

class OrderLookupListener implements ValueEventListener
{
    final DatabaseReference orderRef;
    final DatabaseReference rootRef;
    final String orderId;

    OrderLookupListener(CancelOrderTask task, DatabaseReference orderRef, DatabaseReference rootRef, String orderId)
    {
        this.orderRef = orderRef;
        this.rootRef = rootRef;
        // Holds the dash-substituted key, not the raw order id, and is reused as the key under
        // u_orders_canceled.
        this.orderId = orderId;
    }

    @Override
    public void onDataChange(@NonNull DataSnapshot dataSnapshot)
    {
        if (dataSnapshot.exists())
        {
            // The Order is read before the removal, because the record is gone afterwards and this
            // copy is what CanceledOrderWriter stores.
            Order order = dataSnapshot.getValue(Order.class);
            if (order != null)
            {
                DatabaseReference.CompletionListener completionListener = new OrderRemovedListener(this, order);
                orderRef.removeValue(completionListener);
            }
        }
    }

    @Override
    public void onCancelled(@NonNull DatabaseError databaseError)
    {
    }
}
