/*
 * Background job run for a cancel-order push. It removes local purchased items matching the order
 * id. Only if at least one was removed does it start the chain of database listeners that moves
 * the order record from u_orders to u_orders_canceled.
 */
package com.sytenia.qualelin.firebase;

import com.sytenia.qualelin.purchase.PurchasedItemManager;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

class CancelOrderTask implements Runnable
{
    final String orderId;
    final MyFirebaseMessagingService service;

    CancelOrderTask(MyFirebaseMessagingService service, String orderId)
    {
        this.service = service;
        this.orderId = orderId;
    }

    @Override
    public void run()
    {
        // The order id is passed as the sku. A count of zero ends the task here and leaves the
        // database untouched.
        int removedCount = PurchasedItemManager.removeBySku(service.getApplicationContext(), orderId);
        if (removedCount > 0)
        {
            // database keys may not contain '.'
            String modifiedPath = orderId.replace('.', '-');

            // The dash-substituted key, not the raw id, is used for both the lookup and later for
            // the canceled entry.
            DatabaseReference root = FirebaseDatabase.getInstance().getReference();
            DatabaseReference orderRef = root.child("u_orders").child(modifiedPath);

            OrderLookupListener orderLookupListener = new OrderLookupListener(this, orderRef, root, modifiedPath);
            orderRef.addListenerForSingleValueEvent(orderLookupListener);
        }
    }
}
