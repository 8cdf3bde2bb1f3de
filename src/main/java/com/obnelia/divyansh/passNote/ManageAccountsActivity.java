package com.obnelia.divyansh.passNote;

/**
 * Adds a website account, or edits the one whose id comes in the extra "_id".
 */
public class ManageAccountsActivity extends CredentialEditorActivity {

    public ManageAccountsActivity() {
        super(R.layout.activity_manage_accounts, PassNoteProvider.ACCOUNTS_URI, "_id",
                new String[] {"title", "host_url", "username", "email", "sec_email", "password"},
                new int[] {R.id.manage_account_title, R.id.manage_account_host_url,
                        R.id.manage_account_username, R.id.manage_account_email,
                        R.id.manage_account_sec_email, R.id.manage_account_password},
                1);
    }
}
