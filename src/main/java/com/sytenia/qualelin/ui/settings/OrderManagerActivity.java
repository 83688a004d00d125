/*
 * Shows the activity_order_manager layout and otherwise relies on standard Activity lifecycle
 * behaviour.
 */
package com.sytenia.qualelin.ui.settings;

import android.app.Activity;
import android.os.Bundle;

import com.sytenia.qualelin.R;

public class OrderManagerActivity extends Activity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_manager);
    }


    @Override
    protected void onStart()
    {
        super.onStart();
    }
}
