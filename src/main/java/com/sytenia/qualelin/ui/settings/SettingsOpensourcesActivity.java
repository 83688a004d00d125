/*
 * Lists the entries of the opensources string array in a RecyclerView with vertical dividers.
 * Tapping a row opens SettingsOpensourceActivity with the row title and the row position as the
 * resource index. That screen's raw-resource table must therefore follow the array's order.
 * Toolbar up goes back, and slide and swing transitions are set on entry and when finishing.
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
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

import com.sytenia.qualelin.R;
import com.sytenia.qualelin.binding.SettingsOpensourcesBinding;

import java.util.ArrayList;
import java.util.Arrays;

public class SettingsOpensourcesActivity extends BaseSettingsActivity {

    private SettingsOpensourcesBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = DataBindingUtil.setContentView(this, R.layout.activity_settings_opensources);
        binding.setActivity(this);

        overridePendingTransition(R.anim.activity_slide_in_right, R.anim.activity_swing_out_left);

        setSupportActionBar(binding.toolbar);

        try {
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_open_source_24dp);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        } catch (Exception e) {
        }

        binding.recyclerView.setAdapter(new OpensourceAdapter());
        DividerItemDecoration decoration = new DividerItemDecoration(getApplicationContext(), DividerItemDecoration.VERTICAL);
        binding.recyclerView.addItemDecoration(decoration);
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (isFinishing())
            overridePendingTransition(R.anim.activity_swing_in_left, R.anim.activity_slide_out_right);
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    public static Intent createIntent(Context context) {
        return new Intent(context, SettingsOpensourcesActivity.class);
    }

    private class OpensourceAdapter extends RecyclerView.Adapter<OpensourceAdapter.ItemViewHolder> {

        /**
         * The list is filled once in the constructor and never changed afterwards, so the adapter
         * needs no change notifications.
         */
        private ArrayList<String> items = new ArrayList<>();

        OpensourceAdapter() {
            // The list uses the enclosing activity's resources, which an inner adapter can reach
            // once the activity has been created.
            String[] test = getResources().getStringArray(R.array.opensources);
            items = new ArrayList<>(Arrays.asList(test));
        }

        @Override
        public void onBindViewHolder(ItemViewHolder holder, final int position) {
            final String title = items.get(position);

            // Holders are recycled across rows, so each bind installs a new listener that replaces
            // the previous row's.
            holder.textView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    Intent intent = SettingsOpensourceActivity.createIntent(getApplicationContext(), title, position);
                    startActivity(intent);
                }
            });

            holder.textView.setText(title);
        }

        @Override
        public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false, so the item gets the parent's layout params while
            // RecyclerView adds the view itself.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_opensource, parent, false);
            ItemViewHolder itemViewHolder = new ItemViewHolder(view);
            return itemViewHolder;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        class ItemViewHolder extends RecyclerView.ViewHolder {

            TextView textView;

            ItemViewHolder(View view) {
                super(view);
                // The TextView is looked up once per holder, so binding avoids repeated
                // findViewById calls.
                textView = view.findViewById(R.id.opensource);
            }
        }
    }
}
