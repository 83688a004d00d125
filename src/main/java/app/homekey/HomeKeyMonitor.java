package app.homekey;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Tells when the home or the recent-apps key is pressed, from the reason the system gives in its
 * close-system-dialogs broadcast. It listens only between register and unregister.
 */
public class HomeKeyMonitor {

    public interface Callback {
        void onRecentApps();

        void onHomeKey();
    }

    private final Context context;
    private Callback callback;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String reason = intent.getStringExtra("reason");
            if (callback == null || reason == null) {
                return;
            }
            if (reason.equals("homekey")) {
                callback.onHomeKey();
            } else if (reason.equals("recentapps")) {
                callback.onRecentApps();
            }
        }
    };

    public HomeKeyMonitor(Context context) {
        this.context = context;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void register() {
        context.registerReceiver(receiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
    }

    public void unregister() {
        context.unregisterReceiver(receiver);
    }
}
