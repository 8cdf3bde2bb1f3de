package com.obnelia.divyansh.passNote;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;

import com.obnelia.divyansh.passNote.security.CipherHelper;
import com.obnelia.divyansh.passNote.security.Hasher;

/**
 * The app's start. With no master password stored yet it hands over to CreatePasswordActivity;
 * otherwise it opens the dashboard once the typed password's hash matches the stored one, and
 * locks the form for a few seconds after a wrong one.
 */
public class LoginActivity extends AppCompatActivity {

    private String passwordHash;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The newest row holds the password in force.
        Cursor cursor = getContentResolver().query(PassNoteProvider.PASSWORD_URI,
                new String[] {"password"}, null, null, "_id DESC");
        if (cursor.moveToFirst()) {
            passwordHash = CipherHelper.decrypt(this, cursor.getString(0));
        }
        cursor.close();

        if (passwordHash == null) {
            startActivity(new Intent(this, CreatePasswordActivity.class));
            finish();
            return;
        }
        setContentView(R.layout.activity_login);
    }

    public void onLoginButtonClick(View v) {
        EditText passwordBox = (EditText) findViewById(R.id.login_password_textbox);
        String typed = passwordBox.getText().toString();
        if (Hasher.getInstance().hash(typed).equals(passwordHash)) {
            startActivity(new Intent(this, DashboardActivityWithNav.class));
            finish();
        } else {
            new LoginFormController(this).showErrorState();
        }
    }
}
