/*
 * Shows the vision-text test Compose screen full-screen, with the layout running under the status
 * and navigation bars. The Compose content is attached before the window flags change. Finishing
 * in onPause means the screen is never resumed. A later visit recreates it.
 */
package com.sytenia.qualelin.ui.screen.test

import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import androidx.activity.compose.setContent
import com.sytenia.qualelin.ui.screen.AVDActivity
import composables.TestVisionTextComposables

class TestVisionTextActivity : AVDActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent(
            content = TestVisionTextComposables.testVisionTextContent,
        )

        // Full-screen layout with hidden navigation and a transparent status bar
        window.apply {
            clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            // Overwrites all previous visibility flags. Status-bar icons turn dark for a light
            // background, and the navigation bar is hidden.
            decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            // On API 34 and later, the status bar colour is not set here.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                statusBarColor = Color.TRANSPARENT
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // Closes the activity on every pause.
        finish()
    }
}
