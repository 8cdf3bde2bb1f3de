/*
 * Shows the about screen with a fixed version string, and reads the "activation_expired" intent
 * extra to choose between two states: showing an expiry notice and removing the up button, or
 * hiding the notice and keeping up navigation. The two click handlers are wired from the layout
 * and open an external web page or the in-app privacy policy screen.
 */
package com.obnelia.divyansh.passNote;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AboutActivity extends AppCompatActivity {
    private boolean activationExpired;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_about);

        // Find the toolbar view inside the activity layout
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        final String APP_VERSION = "1.0.0.1";
        // Defaults to false, so an intent started without this extra is treated as not expired.
        activationExpired = getIntent().getBooleanExtra("activation_expired", false);

        // Set version information text
        TextView versionTextView = (TextView) findViewById(R.id.about_activity_version_subheading_textview);
        LinearLayout regExpiredSection = (LinearLayout) findViewById(R.id.about_activity_reg_expired_msg_section);

        versionTextView.setText(APP_VERSION);

        // Activation has expired
        if (activationExpired) {
            // In the expired state the up button is removed, so the toolbar offers no way back to
            // a parent screen.
            regExpiredSection.setVisibility(View.VISIBLE);
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        }
        else {
            regExpiredSection.setVisibility(View.GONE);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    // Display the EULA
    public void onEULATextViewClick(View v) {
        // ACTION_VIEW with a web URI lets the system pick whichever installed app can display the
        // page.
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse("http://www.vendor.example/products/passnote-app/"));
        startActivity(i);
    }

    // Display the Privacy Policy
    public void onPrivacyPolicyTextViewClick(View v) {
        Intent i = new Intent(this, PrivacyPolicyActivity.class);
        startActivity(i);
    }
}
