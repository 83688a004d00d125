/*
 * Click listener tied to one list position; each click forwards that fixed position and the
 * clicked view to an ItemClickCallback.
 */
package com.sytenia.qualelin.listener;

import android.view.View;

public final class IndexedClickListener implements View.OnClickListener
{
    final ItemClickCallback callback;
    final int position;

    public IndexedClickListener(ItemClickCallback callback, int position)
    {
        this.callback = callback;
        this.position = position;
    }

    @Override
    public void onClick(View v)
    {
        callback.onItemClick(position, v);
    }

    public interface ItemClickCallback
    {
        void onItemClick(int position, View v);
    }
}
