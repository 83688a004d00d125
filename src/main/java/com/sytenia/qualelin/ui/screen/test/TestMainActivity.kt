/*
 * Hosts the main test Compose screen. Hilt injects this activity's dependencies during
 * super.onCreate, before setContent runs.
 */
package com.sytenia.qualelin.ui.screen.test

import android.os.Bundle
import androidx.activity.compose.setContent
import dagger.hilt.android.AndroidEntryPoint
import composables.TestMainComposables

@AndroidEntryPoint
class TestMainActivity : Hilt_TestMainActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent(
            content = TestMainComposables.testMainContent,
        )
    }
}
