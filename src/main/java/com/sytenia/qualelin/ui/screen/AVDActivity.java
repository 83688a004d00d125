/*
 * Compose activity base that stores its runtime class's simple name, so each subclass sees its own
 * name.
 */
package com.sytenia.qualelin.ui.screen;

import androidx.activity.ComponentActivity;
import androidx.compose.runtime.internal.StabilityInferred;

@StabilityInferred(
    parameters = 0
)
public class AVDActivity extends ComponentActivity {
   public final String simpleClassName = getClass().getSimpleName();
}
