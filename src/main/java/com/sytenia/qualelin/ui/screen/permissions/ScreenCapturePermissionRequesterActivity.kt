/*
 * Shows the system screen-capture consent dialog as soon as the activity is created. The empty
 * callback drops whether the user granted or denied capture.
 */
package com.sytenia.qualelin.ui.screen.permissions

import android.media.projection.MediaProjectionManager
import android.os.Bundle
import androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult
import com.sytenia.qualelin.ui.screen.AVDActivity

class ScreenCapturePermissionRequesterActivity : AVDActivity() {


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val mediaProjectionManager =
            getSystemService(MEDIA_PROJECTION_SERVICE) as MediaProjectionManager
        // The launcher is registered before launch, as the Activity Result API requires, even
        // though its callback ignores the result.
        val resultLauncher = registerForActivityResult(StartActivityForResult()) {}
        val intent = mediaProjectionManager.createScreenCaptureIntent()
        resultLauncher.launch(intent)

    }
}
