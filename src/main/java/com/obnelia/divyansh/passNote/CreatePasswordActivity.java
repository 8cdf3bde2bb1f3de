/*
 * Sets up the master password. The button handler requires both fields to match and to hold at
 * least eight characters. It then hashes the password, encrypts the hash, stores it with a
 * timestamp in seconds through the provider, and opens the dashboard. When a check fails, the
 * error is attached to the relevant input field instead.
 */
package com.obnelia.divyansh.passNote;

import android.content.ContentValues;
import android.content.Intent;
import android.database.SQLException;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;

import com.obnelia.divyansh.passNote.security.CipherHelper;
import com.obnelia.divyansh.passNote.security.Hasher;

public final class CreatePasswordActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_create_password);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
    }

    public void onCreatePassButtonClick(View v) {
        EditText passwordBox = (EditText) findViewById(R.id.passwordTextBox);
        EditText confPasswordBox = (EditText) findViewById(R.id.confPasswordTextBox);
        String errorMessage;
        if (passwordBox != null && confPasswordBox != null) {
            String password = passwordBox.getText().toString();
            String confPassword = confPasswordBox.getText().toString();
            // Both conditions must hold to save; the else branch works out which of them failed.
            if(password.equals(confPassword) && password.length() >= 8) {
                Hasher passHasher = Hasher.getInstance();
                String passwordHash = passHasher.hash(password);
                // Only the hash, further encrypted through CipherHelper, is written; the plain
                // password is not stored.
                String encryptedPass = CipherHelper.encrypt(this, passwordHash);
                // Integer division drops the milliseconds, for example 1500000000123 ms becomes
                // 1500000000 s.
                Long time = System.currentTimeMillis() / 1000L;
                String timeStamp = time.toString();

                // Put password and time details to store in content provider.
                ContentValues contentValues = new ContentValues();
                contentValues.put("password", encryptedPass);
                contentValues.put("time", timeStamp);

                try {
                    // Insert password and timestamp in password table
                    getContentResolver().insert(PassNoteProvider.PASSWORD_URI, contentValues);
                }
                catch (SQLException e) {
                }
                Intent intent = new Intent(this, DashboardActivityWithNav.class);

                // Start next activity and close this one
                startActivity(intent);

                // Finishing removes this screen from the back stack, so back from the dashboard
                // does not return to password creation.
                finish();
            }
            else {
                // Checks run in this order: empty, then too short, then mismatch. "abc" gets the
                // length message on the password box. "abcdefgh" against "abcdefgx" puts the
                // mismatch error on the confirm box and returns early.
                if (password.isEmpty())
                    errorMessage = "Password must not be empty.";
                else if (password.length() < 8)
                    errorMessage = "Choose strong password of minimum 8 characters.";
                else {
                    confPasswordBox.setError("Passwords do not match.");
                    return;
                }
                passwordBox.setError(errorMessage);
            }
        }

    }

}
