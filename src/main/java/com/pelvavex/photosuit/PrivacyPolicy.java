package com.pelvavex.photosuit;

import android.os.Bundle;

/**
 * Shows the app's privacy policy text; back returns home.
 */
public class PrivacyPolicy extends LocalBaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);
        setTitle(R.string.privacy_policy);
    }
}
