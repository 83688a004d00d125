/*
 * Lists text-to-speech voices sorted by name, followed by a footer row that opens the system
 * screen for installing voice data. onResume calls loadVoices, which on first use creates the
 * TextToSpeech engine and returns. The engine's init callback calls loadVoices again, which now
 * fills the shared voices list and refreshes the adapter. Tapping a voice saves its name as the
 * preferred voice and closes the screen, and onDestroy shuts the engine down.
 */
package com.sytenia.qualelin.ui.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.speech.tts.Voice;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

import app.util2.MiscUtils;

import com.sytenia.qualelin.R;
import com.sytenia.qualelin.binding.VoicesBinding;
import com.sytenia.qualelin.config.AppPreferences;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class SettingsTTSVoicesActivity extends BaseSettingsActivity {
    private VoicesBinding binding;
    /**
     * Created by the first loadVoices call; null until the first resume.
     */
    private TextToSpeech textToSpeech;

    /**
     * Owned by the activity and read directly by the adapter, so it must be refilled before
     * notifyDataSetChanged is called.
     */
    private ArrayList<Voice> voices = new ArrayList<>();

    public static Intent newIntent(Context context) {
        Intent i = new Intent(context, SettingsTTSVoicesActivity.class);
        return i;
    }

    /**
     * Called once from onCreate, so the adapter exists before loadVoices refreshes it.
     */
    private void setupList() {
        binding.rvVoices.setHasFixedSize(false);

        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(
                getApplicationContext(),
                DividerItemDecoration.VERTICAL);

        binding.rvVoices.addItemDecoration(dividerItemDecoration);
        binding.rvVoices.setAdapter(new VoicesAdapter());
    }

    private void loadVoices() {
        // First call starts the engine asynchronously. On success onInit re-enters this method
        // with the engine set and loads the list; on any other status the screen closes.
        if (textToSpeech == null) {
            textToSpeech = new TextToSpeech(getApplicationContext(), new TextToSpeech.OnInitListener() {
                @Override
                public void onInit(int status) {
                    if (status == TextToSpeech.SUCCESS) {
                        loadVoices();
                    }

                    else {
                        finish();
                    }
                }
            });

            return;
        }

        try {
            // Cleared before refilling so repeated resumes do not duplicate voices.
            voices.clear();
            voices.addAll(textToSpeech.getVoices());

            Collections.sort(voices, new Comparator<Voice>() {
                @Override
                public int compare(Voice lhs, Voice rhs) {
                    return lhs.getName().compareTo(rhs.getName());
                }
            });
        } catch (Throwable e) {
            // If getVoices or the sort throws, the list keeps whatever was added so far, possibly
            // nothing, and the adapter is still refreshed to show it.
            e.printStackTrace();
        }

        binding.rvVoices.getAdapter().notifyDataSetChanged();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = DataBindingUtil.setContentView(this, R.layout.activity_settings_tts_voices);
        binding.setActivity(this);

        setupList();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        textToSpeech.shutdown();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();

        loadVoices();
    }

    private class VoicesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public int getItemCount() {
            // One row per voice plus the footer, so an empty list still shows the footer.
            return voices.size() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            int viewType = 0;

            // The last position is the footer, type 1; with 3 voices, positions 0 to 2 are voices
            // and position 3 is the footer.
            if (position == voices.size()) {
                viewType = 1;
            }

            return viewType;
        }

        class VoiceViewHolder extends RecyclerView.ViewHolder {
            View itemView;
            ImageView genderView;
            TextView nameView;
            TextView localeView;
            TextView qualityView;
            TextView latencyView;

            VoiceViewHolder(View itemView) {
                super(itemView);
                // This field hides RecyclerView.ViewHolder.itemView and points to the v_voice
                // child, so the click listener is set on that child rather than on the row root.
                this.itemView = (View) itemView.findViewById(R.id.v_voice);
                genderView = (ImageView) itemView.findViewById(R.id.iv_gender);
                nameView = (TextView) itemView.findViewById(R.id.tv_name);
                localeView = (TextView) itemView.findViewById(R.id.tv_locale);
                qualityView = (TextView) itemView.findViewById(R.id.tv_quality);
                latencyView = (TextView) itemView.findViewById(R.id.tv_latency);
            }
        }

        class FooterViewHolder extends RecyclerView.ViewHolder {
            View moreView;

            FooterViewHolder(View itemView) {
                super(itemView);
                this.moreView = (View) itemView.findViewById(R.id.v_more);
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof VoiceViewHolder) {
                VoiceViewHolder viewHolder = (VoiceViewHolder)holder;
                final Voice voice = voices.get(position);

                viewHolder.nameView.setText(voice.getName());
                viewHolder.localeView.setText(
                        "Locale : " + voice.getLocale().getDisplayLanguage()
                );
                viewHolder.qualityView.setText(
                        "Quality : " + voice.getQuality()
                );
                viewHolder.latencyView.setText(
                        "Latency : " + voice.getLatency()
                );

                // Reset to the unknown icon first because holders are reused and may still show an
                // earlier voice's icon.
                viewHolder.genderView.setImageResource(R.drawable.ic_na);

                // The first feature ending in "=female" or "=male" picks the icon; if neither is
                // found, the unknown icon stays.
                for (String feature : voice.getFeatures()) {
                    if (feature.endsWith("=female")) {
                        viewHolder.genderView.setImageResource(R.drawable.ic_female);
                        break;
                    }

                    else if (feature.endsWith("=male")) {
                        viewHolder.genderView.setImageResource(R.drawable.ic_male);
                        break;
                    }
                }

                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The voice is captured as final, so each row saves the name of the voice
                        // it was bound to.
                        AppPreferences.setTtsVoiceName(
                                getApplicationContext(), voice.getName()
                        );

                        finish();
                    }
                });
            }

            else {
                FooterViewHolder viewHolder = (FooterViewHolder)holder;
                viewHolder.moreView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // If no activity handles the install action, the exception text is shown
                        // in a short toast instead.
                        try {
                            Intent intent = new Intent();
                            intent.setAction(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);
                            startActivity(intent);
                        }

                        catch(android.content.ActivityNotFoundException e) {
                            e.printStackTrace();

                            MiscUtils.showShortToast(
                                    getApplicationContext(), e.toString()
                            );
                        }
                    }
                });
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Type 0 inflates a voice row and any other type inflates the footer.
            if (viewType == 0) {
                View v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.list_item_voice, parent, false);
                return new VoiceViewHolder(v);
            } else {
                View v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.list_item_voice_footer, parent, false);

                return new FooterViewHolder(v);
            }

        }
    }
}
