package com.chat.messenger.activity;

import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

/**
 * Superclass of every screen. The theme has no action bar, so each screen hands its own toolbar
 * to setupToolbar.
 */
public class BaseActivity extends AppCompatActivity {

    protected void setupToolbar(Toolbar toolbar) {
        setSupportActionBar(toolbar);
    }
}
