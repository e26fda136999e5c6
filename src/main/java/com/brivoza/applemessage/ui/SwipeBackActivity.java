package com.brivoza.applemessage.ui;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of SwipeBackParentActivity.
 */
public class SwipeBackActivity extends AppCompatActivity {
}
