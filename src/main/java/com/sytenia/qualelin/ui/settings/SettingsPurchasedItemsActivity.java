/*
 * Lists purchased items from PurchasedItemManager in a RecyclerView, with one text row per item
 * showing its built description. onCreate loads the list, sizes the window and attaches an adapter
 * that holds the same list reference. onPostResume asks the adapter to redraw every row from that
 * list each time the screen comes back.
 */
package com.sytenia.qualelin.ui.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import app.util.DisplayInfo;

import com.sytenia.qualelin.R;
import com.sytenia.qualelin.binding.ActivitySettingsPurchasedItemsBinding;
import com.sytenia.qualelin.purchase.PurchasedItem;
import com.sytenia.qualelin.purchase.PurchasedItemManager;

import java.util.ArrayList;

public class SettingsPurchasedItemsActivity extends BaseSettingsActivity {
    private ActivitySettingsPurchasedItemsBinding binding;
    /**
     * Loaded once in onCreate and shared with the adapter; it is not fetched again on resume.
     */
    private ArrayList<PurchasedItem> purchasedItems;

    public static Intent newIntent(Context context) {
        Intent i = new Intent(context, SettingsPurchasedItemsActivity.class);
        return i;
    }

    private void populateList() {
        // The list view's own size may change with its contents, so fixed sizing is turned off.
        binding.mPurchases.setHasFixedSize(false);
        binding.mPurchases.setAdapter(
                new PurchasedItemsAdapter(purchasedItems)
        );
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = DataBindingUtil.setContentView(this, R.layout.activity_settings_purchased_items);
        binding.setActivity(this);

        purchasedItems = PurchasedItemManager.getItems();

        // With seven or more items the window height is capped at half the display height, for
        // example 960 on a 1920-pixel display, and its width wraps its content; six or fewer items
        // keep the layout's own size.
        if (purchasedItems.size() > 6) {
            getWindow().setLayout(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    DisplayInfo.height / 2);
        }

        populateList();
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();

        binding.mPurchases.getAdapter().notifyDataSetChanged();
    }

    private class PurchasedItemsAdapter extends RecyclerView.Adapter<PurchasedItemsAdapter.PurchasedItemViewHolder> {
        private ArrayList<PurchasedItem> items;

        PurchasedItemsAdapter(ArrayList<PurchasedItem> items) {
            this.items = items;
        }

        class PurchasedItemViewHolder extends RecyclerView.ViewHolder {
            View itemView;
            TextView titleView;
            View dividerView;

            PurchasedItemViewHolder(View itemView) {
                super(itemView);

                this.itemView = itemView;
                titleView = (TextView) itemView.findViewById(R.id.tv_purchase);
                dividerView = (View) itemView.findViewById(R.id.v_divider);
            }
        }

        @Override
        public void onBindViewHolder(PurchasedItemViewHolder holder, int position) {
            PurchasedItem item = items.get(position);

            holder.titleView.setText(item.buildDescription());

            // Every row hides its divider, including rows between items.
            holder.dividerView.setVisibility(View.INVISIBLE);
        }

        @Override
        public PurchasedItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.list_item_purchase, parent, false);
            return new PurchasedItemViewHolder(v);
        }

        @Override
        public int getItemCount() {
            // An empty list gives zero rows.
            return items.size();
        }
    }
}
