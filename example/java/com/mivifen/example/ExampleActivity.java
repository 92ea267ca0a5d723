/*
 * Creates the library's set-up and consent objects when the screen is created, starts the set-up
 * load and the checks that show dialogs, and releases both objects when the screen is destroyed.
 */
package com.mivifen.example;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.mivifen.ads.InitBuild;
import com.mivifen.ads.InitConsents;
import com.mivifen.house.R;

/** The example host's one screen, using the library as a host app does. */
public class ExampleActivity extends AppCompatActivity {
    private InitBuild initBuild;
    private InitConsents initConsents;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so that the window is built with it.
        setTheme(R.style.Theme_AppCompat_Light_NoActionBar);
        super.onCreate(savedInstanceState);
        initBuild = new InitBuild(this);
        initBuild.setmOnSuksesLoadData(() -> System.out.println("onSukses: the first set-up is loaded"));
        initBuild.loadRequestDataServer();
        // A null text gives the default deactivation message.
        initBuild.checkAppAntiBadai(this, null);
        initBuild.showRateUsDialog(this, android.R.drawable.sym_def_app_icon);
        initConsents = new InitConsents(this, "pub-0000000000000000", "https://example.com/privacy");
        initConsents.checkForConsent();
    }

    @Override
    protected void onDestroy() {
        initBuild.release();
        initConsents.release();
        super.onDestroy();
    }
}
