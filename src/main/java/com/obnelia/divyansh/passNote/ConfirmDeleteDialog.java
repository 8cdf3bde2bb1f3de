/*
 * Asks the user with a two-button alert before a delete, and reports the answer to the host
 * activity through `ConfirmDeleteListener`. Each callback passes this dialog fragment to the host.
 * The host is cast on attach, so a host without the interface fails as soon as the dialog is
 * attached.
 */
package com.obnelia.divyansh.passNote;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

/**
 * Asks before a record is deleted, and reports the answer to the host activity.
 */
public class ConfirmDeleteDialog extends DialogFragment {

    /**
     * Set on attach; the host activity must implement ConfirmDeleteListener or attaching throws.
     */
    ConfirmDeleteListener listener;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            listener = (ConfirmDeleteListener) activity;
        } catch (ClassCastException e) {
            // Rethrows with the activity's description, so the error names the host that lacks the
            // interface.
            throw new ClassCastException(activity.toString()
                    + " must implement ConfirmDeleteListener");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setMessage(R.string.confirm_delete)
                .setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Neither callback dismisses the dialog itself; an AlertDialog button
                        // closes the dialog after its click listener runs.
                        listener.onDeleteConfirmed(ConfirmDeleteDialog.this);
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onDeleteCancelled(ConfirmDeleteDialog.this);
                    }
                })
                .create();
    }

    public interface ConfirmDeleteListener {
        void onDeleteConfirmed(DialogFragment dialog);
        void onDeleteCancelled(DialogFragment dialog);
    }
}
