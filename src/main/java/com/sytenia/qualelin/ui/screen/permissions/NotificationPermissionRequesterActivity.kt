/*
 * Opens the system notification settings for this app's package, pointed at one notification
 * channel, as soon as the activity is created. The empty callback discards the result.
 */
package com.sytenia.qualelin.ui.screen.permissions

import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult
import com.sytenia.qualelin.ui.screen.AVDActivity

class NotificationPermissionRequesterActivity : AVDActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The launcher is registered in onCreate because the Activity Result API requires
        // registration before the activity reaches the started state.
        val resultLauncher = registerForActivityResult(StartActivityForResult()) {}
        val intent = Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            .putExtra(
                Settings.EXTRA_APP_PACKAGE,
                packageName
            ).putExtra(Settings.EXTRA_CHANNEL_ID, "screen_translator_channel_id")
        resultLauncher.launch(intent)

    }
}
