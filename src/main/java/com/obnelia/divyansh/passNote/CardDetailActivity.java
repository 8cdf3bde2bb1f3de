/*
 * Displays one stored payment card and lets the user edit or delete it. onCreate reads the card id
 * and premium flag from the intent. loadCardDetails then queries the provider for that row,
 * decrypts the text columns through CipherHelper, maps the numeric type to a display name and
 * fills the matching views, hiding sections that have no value. Editing hands the id and premium
 * flag to ManageCardsActivity and closes this screen. Deleting goes through ConfirmDeleteDialog
 * and its onDeleteConfirmed callback. A banner ad loads only when the user is not premium.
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

public class CardDetailActivity extends AppCompatActivity implements ConfirmDeleteDialog.ConfirmDeleteListener {

    /**
     * Set in onCreate before loadCardDetails, which relies on it for the query.
     */
    ContentResolver contentResolver;

    /**
     * Card row id from the "id_item" extra, -1 if absent; it is used for the lookup, the edit
     * intent and the delete.
     */
    long cardId;
    int position;
    private boolean isPremium;

    /**
     * A true value shows the ad view and requests an ad. A false value hides it with GONE so the
     * layout closes the gap. The listener's callbacks do nothing, so a loaded or failed ad needs
     * no handling here.
     */
    private void setAdVisible(boolean value) {
        AdView mAdView = (AdView) findViewById(R.id.adView_act_card_detail);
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

    // Load and display the card details
    private void loadCardDetails() {
        // Column list for query
        String[] projection = new String[] {
                "title",
                "number",
                "expiry",
                "cvv",
                "type",
                "issuer",
                "company",
                "time_modified"
        } ;

        // Item id to fetch details for
        Uri cardsUri = Uri.withAppendedPath(PassNoteProvider.CARDS_URI, String.valueOf(cardId));

        // Query the cards table
        Cursor cursor = contentResolver.query(cardsUri, projection, null, null, null);
        // Only the first row is read because the URI identifies exactly one card.
        cursor.moveToFirst();

        // Seven slots follow the order of the view and section arrays below: number, expiry, cvv,
        // type, issuer, company and last modified. A new field must be added at the same index in
        // all three arrays.
        String[] text_values = new String[7];

        // The title is decrypted separately because it goes to the toolbar, not into a field row.
        String cardTitle = CipherHelper.decrypt(this, cursor.getString(cursor.getColumnIndexOrThrow("title")));

        text_values[0] = CipherHelper.decrypt(this, cursor.getString(cursor.getColumnIndexOrThrow("number")));
        text_values[1] = CipherHelper.decrypt(this, cursor.getString(cursor.getColumnIndexOrThrow("expiry")));
        text_values[2] = CipherHelper.decrypt(this, cursor.getString(cursor.getColumnIndexOrThrow("cvv")));

        // Unlike the text columns, type is stored unencrypted as an integer index into
        // card_types_array; for example, 0 picks that array's first entry.
        int cardType = cursor.getInt(cursor.getColumnIndexOrThrow("type"));
        String[] cardTypes = getResources().getStringArray(R.array.card_types_array);
        text_values[3] = cardTypes[cardType];

        text_values[4] = CipherHelper.decrypt(this, cursor.getString(cursor.getColumnIndexOrThrow("issuer")));
        text_values[5] = CipherHelper.decrypt(this, cursor.getString(cursor.getColumnIndexOrThrow("company")));

        Long timeStamp = cursor.getLong(cursor.getColumnIndexOrThrow("time_modified"));
        // For example, a stored 1500000000 seconds becomes 1500000000000 milliseconds before being
        // turned into a Date.
        Date date = new Date(timeStamp * 1000L);     // Convert timestamp in seconds to milliseconds for conversion to date
        // Formats with the default locale's short date and time style.
        String lastModified = DateFormat.getInstance().format(date);
        text_values[6] = lastModified;

        // The cursor is released after all columns are read and before any view handling or early
        // return.
        cursor.close();

        // Display card title in toolbar
        setTitle(cardTitle);

        // Display credentials
        TextView[] cardDetailTextViews = new TextView[7];
        LinearLayout[] cardDetailItemSections = new LinearLayout[7];

        cardDetailTextViews[0] = (TextView) findViewById(R.id.card_detail_number_text_view);
        cardDetailTextViews[1] = (TextView) findViewById(R.id.card_detail_expiry_text_view);
        cardDetailTextViews[2] = (TextView) findViewById(R.id.card_detail_cvv_text_view);
        cardDetailTextViews[3] = (TextView) findViewById(R.id.card_detail_type_text_view);
        cardDetailTextViews[4] = (TextView) findViewById(R.id.card_detail_issuer_text_view);
        cardDetailTextViews[5] = (TextView) findViewById(R.id.card_detail_company_text_view);
        cardDetailTextViews[6] = (TextView) findViewById(R.id.card_detail_last_modified_text_view);

        cardDetailItemSections[0] = (LinearLayout) findViewById(R.id.card_detail_number_section);
        cardDetailItemSections[1] = (LinearLayout) findViewById(R.id.card_detail_expiry_section);
        cardDetailItemSections[2] = (LinearLayout) findViewById(R.id.card_detail_cvv_section);
        cardDetailItemSections[3] = (LinearLayout) findViewById(R.id.card_detail_type_section);
        cardDetailItemSections[4] = (LinearLayout) findViewById(R.id.card_detail_issuer_section);
        cardDetailItemSections[5] = (LinearLayout) findViewById(R.id.card_detail_company_section);
        cardDetailItemSections[6] = (LinearLayout) findViewById(R.id.card_detail_last_modified_section);

        boolean cardDetailEmpty = true;
        // Each of the seven slots is checked in turn. A missing section shows a toast and abandons
        // the remaining slots. A null or empty value hides its section. A non-empty value is
        // displayed and clears cardDetailEmpty.
        for (int i = 0; i < 7; ++i) {
            if (cardDetailItemSections[i] == null) {
                Toast.makeText(this, getString(R.string.err_draw_layout), Toast.LENGTH_SHORT).show();
                return;
            }
            if (text_values[i] == null || text_values[i].isEmpty()) {
                cardDetailItemSections[i].setVisibility(View.GONE);
            }
            else {
                cardDetailTextViews[i].setText(text_values[i]);
                cardDetailEmpty = false;
            }
        }
        if (cardDetailEmpty)
            findViewById(R.id.card_detail_no_data_section).setVisibility(View.GONE);
    }

    /**
     * Called once the user confirms deletion; the card id is the single bound argument, so the
     * delete is limited to that card's row.
     */
    @Override
    public void onDeleteConfirmed(DialogFragment dialog) {
        String rowID = String.valueOf(cardId);
        String whereCondition = "_id LIKE ?";
        String[] whereArgs = { rowID };
        getContentResolver().delete(PassNoteProvider.CARDS_URI, whereCondition, whereArgs);

        // Notify user that the card has been deleted.
        Toast.makeText(this, R.string.deleted, Toast.LENGTH_SHORT).show();
        // The screen closes because the card it shows has been removed.
        finish();
    }

    @Override
    public void onDeleteCancelled(DialogFragment dialog) {
        // Dialog cancelled by user, do nothing.
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_card_detail);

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
        // Both values fall back to -1 if their extras are absent, but the bundle returned by
        // getExtras is used without a null check and must exist.
        position = bundle.getInt("position_item", -1);
        cardId = bundle.getLong("id_item", -1);

        // Absent flag means non-premium, which makes ads visible by default.
        isPremium = getIntent().getBooleanExtra("paramIsPremium", false);

        // Get a reference to the ContentResolver
        contentResolver = getContentResolver();

        // Fetch and display card details
        loadCardDetails();

        // Reached even if loadCardDetails stopped early on a layout error, since that early return
        // leaves only that method.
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
            // The editor receives the id under the "card_id" key along with the premium flag.
            Intent i = new Intent(this, ManageCardsActivity.class);

            // Pass the item to be edited in the intent.
            i.putExtra("card_id", cardId);
            i.putExtra("paramIsPremium", isPremium);

            // Start the activity.
            startActivity(i);
            // Closing this screen means back from the editor does not show details loaded before
            // the edit.
            finish();
            return true;
        }
        else if (id == R.id.action_delete_credentials) {
            // Create a new dialog fragment instance
            ConfirmDeleteDialog deleteDialog = new ConfirmDeleteDialog();

            // Display the dialog to confirm delete operation
            deleteDialog.show(getFragmentManager(), "DeleteCardAlertDialog");
            return true;
        }

        // The up button and any other unhandled item use the default behaviour.
        return super.onOptionsItemSelected(item);
    }
}
