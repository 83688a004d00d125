/*
 * Shows the captured-test Compose screen in a full-screen window drawn behind the system bars. The
 * content is set first, then the window is reconfigured. The activity finishes whenever it is
 * paused, so coming back to it always starts a new instance.
 */
package com.sytenia.qualelin.ui.screen.test

import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import androidx.activity.compose.setContent
import com.sytenia.qualelin.ui.screen.AVDActivity
import composables.TestCapturedComposables

class TestCapturedActivity : AVDActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent(
            content = TestCapturedComposables.testCapturedContent,
        )

        // Full-screen layout with hidden navigation and a transparent status bar
        window.apply {
            clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            // Assignment replaces every earlier flag: dark status-bar icons, layout extended under
            // both bars, navigation bar hidden.
            decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            // The status bar colour is set only below API 34.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                statusBarColor = Color.TRANSPARENT
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // Any pause, even a partial cover such as a dialog, ends this screen.
        finish()
    }
}
