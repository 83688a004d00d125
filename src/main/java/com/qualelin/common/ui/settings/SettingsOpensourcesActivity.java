/*
 * Lists the open source components named in the R.array.opensources string array, in a
 * RecyclerView with vertical dividers. Tapping a row opens SettingsOpensourceActivity with that
 * row's text as the title and its position as the resource index. The adapter reads the array once
 * when constructed, so the list stays fixed for the life of the screen. Entering and leaving use
 * mirrored slide animations, and up acts as back.
 */
package com.qualelin.common.ui.settings;

import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qualelin.common.R;
import com.qualelin.common.databinding.ActivitySettingsOpensourcesBinding;
import com.qualelin.common.log.Log;

import java.util.ArrayList;
import java.util.Arrays;

public class SettingsOpensourcesActivity extends SettingsActivity {

    private ActivitySettingsOpensourcesBinding binding;

    public static Intent getIntent(Context context) {
        return new Intent(context, SettingsOpensourcesActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_settings_opensources);
        binding.setActivity(this);
        overridePendingTransition(R.anim.activity_slide_in_right, R.anim.activity_swing_out_left);

        setSupportActionBar(binding.toolbar);
        // Any failure while setting up the action bar is swallowed, so the list is still attached
        // below.
        try {
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_open_source_24dp);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        } catch (Exception e) {
        }

        binding.openSources.setAdapter(new OpensourceAdapter());
        // Draws a divider line between the rows of the vertical list.
        DividerItemDecoration itemDecoration = new DividerItemDecoration(getApplicationContext(), DividerItemDecoration.VERTICAL);
        binding.openSources.addItemDecoration(itemDecoration);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // The reverse animation is applied only when the screen is finishing.
        if (isFinishing()) {
            overridePendingTransition(R.anim.activity_swing_in_left, R.anim.activity_slide_out_right);
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * A non-static inner class, so it can call the activity's getResources, getApplicationContext
     * and startActivity directly.
     */
    private class OpensourceAdapter extends RecyclerView.Adapter<OpensourceAdapter.LanguageItemHolder> {

        // constructor
        OpensourceAdapter() {
            // Java runs the field initializer below before this body, whatever their textual
            // order. This assignment therefore replaces the empty list rather than being
            // overwritten by it. Copying into an ArrayList turns the fixed-size Arrays.asList view
            // into a resizable list.
            String[] strings = getResources().getStringArray(R.array.opensources);
            opensources = new ArrayList<>(Arrays.asList(strings));
            Log.d(logTag, "opensources : " + opensources.size());
        }

        private ArrayList<String> opensources = new ArrayList<>();

        @Override
        public int getItemCount() {
            return opensources.size();
        }

        @Override
        public void onBindViewHolder(LanguageItemHolder holder, final int position) {
            final String source = opensources.get(position);
            // A fresh listener is set on each bind, so a recycled holder always opens the entry it
            // currently shows.
            holder.textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.d(logTag, "onClick : " + position);
                    // The position doubles as the resource index. For example, the third row
                    // (position 2) opens opensource_text_2.
                    Intent intent = SettingsOpensourceActivity.getIntent(getApplicationContext(), source, position);
                    startActivity(intent);
                }
            });
            holder.textView.setText(source);
        }

        @Override
        public LanguageItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View view = inflater.inflate(R.layout.list_item_opensource, parent, false);
            return new LanguageItemHolder(view);
        }

        class LanguageItemHolder extends RecyclerView.ViewHolder {

            TextView textView;

            LanguageItemHolder(View rootView) {
                super(rootView);
                // The text view is looked up once per holder, so binding needs no further
                // findViewById calls.
                this.textView = (TextView) rootView.findViewById(R.id.opensource);
            }
        }
    }
}
