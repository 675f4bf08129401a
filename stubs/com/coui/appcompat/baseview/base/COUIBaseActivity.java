package com.coui.appcompat.baseview.base;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Stand-in for the COUI (ColorOS UI) library's {@code COUIBaseActivity} (not served by any public registry):
 * AppCompat's activity.
 */
public class COUIBaseActivity extends AppCompatActivity {
}
