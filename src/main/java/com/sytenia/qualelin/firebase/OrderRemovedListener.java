/*
 * Third step of the cancel chain. After the removal from u_orders completes, it reads
 * u_orders_canceled/<key> once and lets a CanceledOrderWriter store the kept Order there.
 */
package com.sytenia.qualelin.firebase;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sytenia.qualelin.purchase.Order;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;

class OrderRemovedListener implements DatabaseReference.CompletionListener
{
    final Order order;
    final OrderLookupListener lookup;

    OrderRemovedListener(OrderLookupListener lookup, Order order)
    {
        this.lookup = lookup;
        this.order = order;
    }

    @Override
    public void onComplete(@Nullable DatabaseError databaseError, @NonNull DatabaseReference databaseReference)
    {
        // Runs whether or not databaseError is set, so the canceled copy is written even when the
        // removal failed.
        lookup.rootRef
                .child("u_orders_canceled")
                .child(lookup.orderId)
                .addListenerForSingleValueEvent(new CanceledOrderWriter(this));
    }
}
