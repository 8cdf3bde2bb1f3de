/*
 * Displays one stored account and lets the user edit or delete it. onCreate reads the row id and
 * premium flag from the intent. loadAccountDetails then queries the provider for that single row,
 * decrypts each column through CipherHelper and fills the matching views, hiding the section of
 * any empty field. The edit menu item passes the id and premium flag to ManageAccountsActivity and
 * closes this screen. The delete item opens ConfirmDeleteDialog, whose onDeleteConfirmed callback
 * removes the row and finishes. A banner ad is requested only for non-premium users.
 */
package com.obnelia.divyansh.passNote;

import android.app.DialogFragment;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.obnelia.divyansh.passNote.security.CipherHelper;

import java.text.DateFormat;
import java.util.Date;

public class AccountDetailActivity extends AppCompatActivity implements ConfirmDeleteDialog.ConfirmDeleteListener {

    /**
     * Assigned in onCreate before loadAccountDetails runs, because that method queries through it.
     */
    ContentResolver contentResolver;

    /**
     * Row id taken from the "id_item" extra, or -1 if that extra is missing; the same value drives
     * the query, the edit intent and the delete.
     */
    long itemId;
    int position;
    private boolean isPremium;

    /**
     * When value is true, makes the ad view visible and starts an ad request. Otherwise it
     * collapses the view with GONE so it takes no layout space. The listener callbacks are empty,
     * so a load result or failure changes nothing on screen.
     */
    private void setAdVisible(boolean value) {
        AdView mAdView = (AdView) findViewById(R.id.adView_act_account_detail);
        if (value) {
            mAdView.setVisibility(View.VISIBLE);
            // AdMob ad integration
            MobileAds.initialize(this.getApplicationContext(), getString(R.string.adMod_app_id));
            mAdView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {

                }

                @Override
                public void onAdFailedToLoad(int errorCode) {

                }

            });
            AdRequest adRequest = new AdRequest.Builder()
                    .build();
            mAdView.loadAd(adRequest);

        } else {
            mAdView.setVisibility(View.GONE);
        }
    }

    // Load and display the account details
    private void loadAccountDetails() {
        // Column list for query
        String[] projection = new String[] {
                "title",
                "host_url",
                "username",
                "email",
                "sec_email",
                "password",
                "time_modified"
        } ;

        // Item id to fetch details for
        Uri accountUri = Uri.withAppendedPath(PassNoteProvider.ACCOUNTS_URI, String.valueOf(itemId));

        // Query the accounts table
        Cursor cursor = contentResolver.query(accountUri, projection, null, null, null);
        // Only the first row is read, since the URI names a single id.
        cursor.moveToFirst();

        // Slots 0 to 4 hold decrypted fields and slot 5 the formatted modification time, in the
        // same order as the view and section arrays below, so these indexes must stay aligned with
        // them.
        String[] text_values = new String[6];

        // The title is kept out of the field arrays because it is shown in the toolbar instead.
        String accountName = CipherHelper.decrypt(this, cursor.getString(cursor.getColumnIndexOrThrow("title")));

        text_values[0] = CipherHelper.decrypt(this,cursor.getString(cursor.getColumnIndexOrThrow("host_url")));
        text_values[1] = CipherHelper.decrypt(this,cursor.getString(cursor.getColumnIndexOrThrow("username")));
        text_values[2] = CipherHelper.decrypt(this,cursor.getString(cursor.getColumnIndexOrThrow("email")));
        text_values[3] = CipherHelper.decrypt(this,cursor.getString(cursor.getColumnIndexOrThrow("sec_email")));
        text_values[4] = CipherHelper.decrypt(this,cursor.getString(cursor.getColumnIndexOrThrow("password")));

        Long timeStamp = cursor.getLong(cursor.getColumnIndexOrThrow("time_modified"));
        // For example, 1500000000 seconds becomes 1500000000000 milliseconds; without the factor
        // the date would fall near the epoch.
        Date date = new Date(timeStamp * 1000L);     // Convert timestamp in seconds to milliseconds for conversion to date
        // getInstance gives the default locale's short date and time style.
        String lastModified = DateFormat.getInstance().format(date);
        text_values[5] = lastModified;

        // Closed once every value has been copied out, before the view work and any early return.
        cursor.close();

        // Display account title in toolbar
        setTitle(accountName);

        // Display credentials
        TextView[] accountDetailTextViews = new TextView[6];
        LinearLayout[] accountDetailItemSections = new LinearLayout[6];

        accountDetailTextViews[0] = (TextView) findViewById(R.id.account_detail_credential_host_url);
        accountDetailTextViews[1] = (TextView) findViewById(R.id.account_detail_credential_username);
        accountDetailTextViews[2] = (TextView) findViewById(R.id.account_detail_credential_email);
        accountDetailTextViews[3] = (TextView) findViewById(R.id.account_detail_credential_sec_email);
        accountDetailTextViews[4] = (TextView) findViewById(R.id.account_detail_credential_password);
        accountDetailTextViews[5] = (TextView) findViewById(R.id.account_detail_last_modified_text_view);

        accountDetailItemSections[0] = (LinearLayout) findViewById(R.id.account_detail_url_section);
        accountDetailItemSections[1] = (LinearLayout) findViewById(R.id.account_detail_username_section);
        accountDetailItemSections[2] = (LinearLayout) findViewById(R.id.account_detail_email_section);
        accountDetailItemSections[3] = (LinearLayout) findViewById(R.id.account_detail_sec_email_section);
        accountDetailItemSections[4] = (LinearLayout) findViewById(R.id.account_detail_password_section);
        accountDetailItemSections[5] = (LinearLayout) findViewById(R.id.account_detail_last_modified_section);

        boolean credentials_empty = true;
        // For each of the six slots, a missing section stops the loop with a toast and leaves the
        // later fields unset. An empty or null value hides its whole section, label included. Any
        // other value is shown and marks the record as having data.
        for (int i = 0; i <= 5; ++i) {
            if (accountDetailItemSections[i] == null) {
                Toast.makeText(this, getString(R.string.err_draw_layout), Toast.LENGTH_SHORT).show();
                return;
            }
            if (text_values[i] == null || text_values[i].isEmpty()) {
                accountDetailItemSections[i].setVisibility(View.GONE);
            }
            else {
                accountDetailTextViews[i].setText(text_values[i]);
                credentials_empty = false;
            }
        }
        if (credentials_empty)
            findViewById(R.id.account_detail_no_data_section).setVisibility(View.GONE);
    }

    /**
     * Runs after the user confirms in ConfirmDeleteDialog; the id is bound as the only where
     * argument, so the delete is limited to this account's row.
     */
    @Override
    public void onDeleteConfirmed(DialogFragment dialog) {
        String rowID = String.valueOf(itemId);
        String whereCondition = "_id LIKE ?";
        String[] whereArgs = { rowID };
        getContentResolver().delete(PassNoteProvider.ACCOUNTS_URI, whereCondition, whereArgs);

        // Notify user that the account has been deleted.
        Toast.makeText(this, R.string.deleted, Toast.LENGTH_SHORT).show();
        // Finishing leaves a screen whose row no longer exists.
        finish();
    }

    @Override
    public void onDeleteCancelled(DialogFragment dialog) {
        // Dialog cancelled by user, do nothing.
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_account_detail);

        // Modify status bar color to match app for Android 5.0 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
        }

        // Find the toolbar view inside the activity layout
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
        }

        // Get reference to item from ID passed in the intent
        Bundle bundle = getIntent().getExtras();
        // Both extras default to -1 when absent, but the extras bundle itself is dereferenced
        // directly and must be present.
        position = bundle.getInt("position_item", -1);
        itemId = bundle.getLong("id_item", -1);

        // A missing flag counts as non-premium, so ads are shown by default.
        isPremium = getIntent().getBooleanExtra("paramIsPremium", false);

        // Get a reference to the ContentResolver
        contentResolver = getContentResolver();

        // Fetch and display account details
        loadAccountDetails();

        // Runs after loadAccountDetails even when that method returned early with a layout error
        // toast, because its return only leaves that method.
        setAdVisible(!isPremium);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_credential_detail_activity, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_edit_credentials) {
            // The id is passed under the "_id" key, not the "id_item" key this screen was started
            // with.
            Intent i = new Intent(this, ManageAccountsActivity.class);

            // Pass the item to be edited in the intent.
            i.putExtra("_id", itemId);
            i.putExtra("paramIsPremium", isPremium);

            // Start the activity.
            startActivity(i);
            // Closing here means that pressing back in the editor does not return to details
            // loaded before the edit.
            finish();
            return true;
        }
        else if (id == R.id.action_delete_credentials) {
            // Create a new dialog fragment instance
            ConfirmDeleteDialog deleteDialog = new ConfirmDeleteDialog();

            // Display the dialog to confirm delete operation
            deleteDialog.show(getFragmentManager(), "DeleteAccountsAlertDialog");
            return true;
        }

        // Items not handled above, such as the up button, go to the default handling.
        return super.onOptionsItemSelected(item);
    }
}
