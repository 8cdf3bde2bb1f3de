/*
 * Shows one payment card's stored fields on a detail screen. A host creates the fragment with
 * newInstance, which puts the card id into the arguments that onCreate reads back. The host must
 * also call setContentResolver before the view is created, because onCreateView runs
 * loadCardDetails at once and that method queries the resolver. loadCardDetails reads a single
 * row, decrypts the text fields through CipherHelper, and fills seven sections. Attaching to a
 * context that does not implement OnFragmentInteractionListener throws.
 */
package com.obnelia.divyansh.passNote;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obnelia.divyansh.passNote.security.CipherHelper;

import java.text.DateFormat;
import java.util.Date;

/**
 * A simple {@link android.support.v4.app.Fragment} subclass.
 * Displays the detailed information of a credit or debit card.
 */
public class CardDetailFragment extends android.support.v4.app.Fragment {

    /**
     * Held only between onAttach and onDetach; onDetach clears it.
     */
    private OnFragmentInteractionListener listener;
    /**
     * Id of the row to show; stays 0 when the fragment was created without arguments.
     */
    private long cardId;
    /**
     * Must be set through setContentResolver before onCreateView, or loadCardDetails has no
     * resolver to query.
     */
    private ContentResolver contentResolver;

    /**
     * Use this factory method to create a new instance of this fragment using the provided parameters.
     *
     * @param id The id of the card to display.
     * @return A new instance of fragment CardDetailFragment.
     */
    public static CardDetailFragment newInstance(long id) {
        CardDetailFragment fragment = new CardDetailFragment();
        Bundle args = new Bundle();
        // The "id" key must match the key onCreate reads. Keeping the id in the arguments lets it
        // be read again when the system recreates the fragment.
        args.putLong("id", id);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Loads and sets the details of the card with the {@code cardId} into the respective views
     * @param view The parent view for finding the child views
     */
    private void loadCardDetails(View view) {
        final String[] PROJECTION = {
                "title",
                "number",
                "expiry",
                "cvv",
                "type",
                "issuer",
                "company",
                "time_modified"
        };

        // Appending the id addresses a single row, so a card with id 5 is queried at the payment
        // cards URI followed by /5.
        Uri uri = Uri.withAppendedPath(PassNoteProvider.PAYMENT_CARDS_CONTENT_URI, String.valueOf(cardId));
        Log.i("id", cardId + "");

        Cursor cursor = contentResolver.query(uri, PROJECTION, null, null, null);

        // Only the first row is read, since the URI names a single card.
        cursor.moveToFirst();
        // Slots 0 to 6 hold number, expiry, cvv, type, issuer, company and last-modified text. The
        // textViews and linearLayouts arrays below use the same order, and the loop relies on the
        // indexes lining up.
        final String[] data = new String[7];
        data[0] = CipherHelper.decrypt(getActivity(),
                cursor.getString(cursor.getColumnIndexOrThrow("number")));
        data[1] = CipherHelper.decrypt(getActivity(),
                cursor.getString(cursor.getColumnIndexOrThrow("expiry")));
        data[2] = CipherHelper.decrypt(getActivity(),
                cursor.getString(cursor.getColumnIndexOrThrow("cvv")));
        // The type is stored as a plain integer and used directly as an index into
        // card_types_array, so it must lie within that array; 0 gives its first entry.
        int index = cursor.getInt(cursor.getColumnIndexOrThrow("type"));
        data[3] = getResources().getStringArray(R.array.card_types_array)[index];
        data[4] = CipherHelper.decrypt(getActivity(),
                cursor.getString(cursor.getColumnIndexOrThrow("issuer")));
        data[5] = CipherHelper.decrypt(getActivity(),
                cursor.getString(cursor.getColumnIndexOrThrow("company")));
        // The stored value is treated as seconds and multiplied by 1000 because Date takes
        // milliseconds; a stored 60 becomes 60000 ms, one minute after the epoch.
        Long timeStamp = cursor.getLong(cursor.getColumnIndexOrThrow("time_modified"));
        Date date = new Date(timeStamp * 1000);
        data[6] = DateFormat.getInstance().format(date);
        // Closed once every value has been copied into data, before any view work starts.
        cursor.close();

        final TextView[] textViews = new TextView[7];
        final LinearLayout[] linearLayouts = new LinearLayout[7];
        boolean isAllNull = true;

        textViews[0] = (TextView) view.findViewById(R.id.card_detail_number_text_view);
        textViews[1] = (TextView) view.findViewById(R.id.card_detail_expiry_text_view);
        textViews[2] = (TextView) view.findViewById(R.id.card_detail_cvv_text_view);
        textViews[3] = (TextView) view.findViewById(R.id.card_detail_type_text_view);
        textViews[4] = (TextView) view.findViewById(R.id.card_detail_issuer_text_view);
        textViews[5] = (TextView) view.findViewById(R.id.card_detail_company_text_view);
        textViews[6] = (TextView) view.findViewById(R.id.card_detail_last_modified_text_view);

        linearLayouts[0] = (LinearLayout) view.findViewById(R.id.card_detail_number_section);
        linearLayouts[1] = (LinearLayout) view.findViewById(R.id.card_detail_expiry_section);
        linearLayouts[2] = (LinearLayout) view.findViewById(R.id.card_detail_cvv_section);
        linearLayouts[3] = (LinearLayout) view.findViewById(R.id.card_detail_type_section);
        linearLayouts[4] = (LinearLayout) view.findViewById(R.id.card_detail_issuer_section);
        linearLayouts[5] = (LinearLayout) view.findViewById(R.id.card_detail_company_section);
        linearLayouts[6] = (LinearLayout) view.findViewById(R.id.card_detail_last_modified_section);

        // Each section is hidden when its value is null or empty and filled otherwise, so a card
        // without a cvv shows no cvv row.
        for (int i = 0; i <= 6; i++) {
            // A missing layout shows a toast and stops the loop; sections earlier in the order
            // have already been filled or hidden.
            if (linearLayouts[i] == null) {
                Toast.makeText(getActivity(),
                        getString(R.string.err_draw_layout), Toast.LENGTH_SHORT).show();
                return;
            }

            if (data[i] == null || data[i].isEmpty()) {
                linearLayouts[i].setVisibility(View.GONE);
            } else {
                isAllNull = false;
                textViews[i].setText(data[i]);
            }
        }

        if (isAllNull) {
            view.findViewById(R.id.card_detail_no_data_section).setVisibility(View.GONE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(
                R.layout.fragment_card_detail, container, false);
        // Loading runs here on the freshly inflated view, so the card id from onCreate and the
        // resolver must already be set.
        loadCardDetails(view);
        return view;
    }

    public void setContentResolver(ContentResolver contentResolver) {
        this.contentResolver = contentResolver;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            listener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            cardId = getArguments().getLong("id");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    public interface OnFragmentInteractionListener {
    }

}
