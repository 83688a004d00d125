/*
 * Lists purchased items, one summary per row, in a RecyclerView. The list is fetched from
 * PurchaseItemManager once in onCreate and given to the adapter by reference. Every onPostResume
 * tells the adapter to rebind from that same list. With more than six items the window height is
 * capped at half of C.height.
 */
package com.qualelin.common.ui.settings;

import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qualelin.common.R;
import com.qualelin.common.c.C;
import com.qualelin.common.databinding.ActivitySettingsPurchasedItemsBinding;
import com.qualelin.common.log.Log;
import com.qualelin.common.purchase.PurchaseItem;
import com.qualelin.common.purchase.PurchaseItemManager;

import java.util.ArrayList;

public class SettingsPurchasedItemsActivity extends SettingsActivity {
    private ActivitySettingsPurchasedItemsBinding binding;
    /**
     * The same list object the adapter holds. It is set in onCreate before loadPurchases runs.
     */
    private ArrayList<PurchaseItem> purchaseItems;

    public static Intent getIntent(Context context) {
        return new Intent(context, SettingsPurchasedItemsActivity.class);
    }

    /**
     * Needs binding and purchaseItems to be set already, which is why it runs last in onCreate.
     * setHasFixedSize(false) lets the RecyclerView resize as its contents change.
     */
    private void loadPurchases() {
        Log.i(logTag, "#### loadPurchases() ####");

        binding.rvPurchases.setHasFixedSize(false);
        binding.rvPurchases.setAdapter(new PurchaseAdapter(purchaseItems));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.i(logTag, "#### onCreate() ####");
        super.onCreate(savedInstanceState);

        binding = DataBindingUtil.setContentView(this, R.layout.activity_settings_purchased_items);
        binding.setActivity(this);

        purchaseItems = PurchaseItemManager.getPurchaseItems();

        // Six or fewer items keep the window's default layout. With seven, the width wraps its
        // content and the height becomes C.height / 2.
        if (purchaseItems.size() > 6) {
            getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, C.height / 2);
        }

        loadPurchases();
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // Rebinds every row from the shared list each time the screen returns to the front.
        binding.rvPurchases.getAdapter().notifyDataSetChanged();
    }

    private class PurchaseAdapter extends RecyclerView.Adapter<PurchaseAdapter.ItemHolder> {
        private ArrayList<PurchaseItem> items;

        /**
         * Keeps the caller's list reference rather than a copy, which is what lets
         * notifyDataSetChanged in the activity pick up the list's current contents.
         */
        PurchaseAdapter(@NonNull ArrayList<PurchaseItem> items) {
            this.items = items;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onBindViewHolder(ItemHolder holder, int position) {
            Object object = items.get(position);
            Log.d(logTag, "item instanceof " + object.getClass().getSimpleName());

            PurchaseItem purchaseItem = (PurchaseItem) object;
            holder.summaryView.setText(purchaseItem.getSummary());
            // INVISIBLE hides the first row's divider but keeps its space; every later row shows
            // its divider.
            holder.divider.setVisibility((position == 0) ? View.INVISIBLE : View.VISIBLE);
        }

        @Override
        public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View view = inflater.inflate(R.layout.list_item_purchase, parent, false);
            return new ItemHolder(view);
        }

        class ItemHolder extends RecyclerView.ViewHolder {
            View rootView;
            TextView summaryView;
            View divider;

            ItemHolder(View rootView) {
                super(rootView);
                this.rootView = rootView;
                this.summaryView = (TextView) rootView.findViewById(R.id.tv_purchase);
                this.divider = rootView.findViewById(R.id.v_divider);
            }
        }
    }
}
