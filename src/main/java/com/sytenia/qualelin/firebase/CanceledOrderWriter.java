/*
 * Last step of the cancel chain. Once the u_orders_canceled entry for the key has been read, it
 * writes the Order carried by the OrderRemovedListener to that same location.
 */
package com.sytenia.qualelin.firebase;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

class CanceledOrderWriter implements ValueEventListener
{
    final OrderRemovedListener listener;

    CanceledOrderWriter(OrderRemovedListener listener)
    {
        this.listener = listener;
    }

    @Override
    public void onDataChange(@NonNull DataSnapshot dataSnapshot)
    {
        // setValue writes at the snapshot's own reference and replaces whatever was there, whether
        // or not the snapshot existed. The success and failure handlers below take no action.
        Task<Void> task = dataSnapshot.getRef().setValue(listener.order);
        task.addOnSuccessListener(
                new OnSuccessListener<Void>()
                {
                    @Override
                    public void onSuccess(Void aVoid)
                    {
                    }
                });

        task.addOnFailureListener(
                new OnFailureListener()
                {
                    @Override
                    public void onFailure(@NonNull Exception e)
                    {
                    }
                });
    }

    @Override
    public void onCancelled(@NonNull DatabaseError databaseError)
    {
    }
}
