/*
 * Tests the dashboard's list screens under Robolectric by seeding rows straight into the provider,
 * encrypted as the editors store them. They then check what each list shows and which screen a
 * click or the add action starts. Lists are filled by a loader that delivers off the test thread,
 * so the helpers poll, idling the main looper and sleeping, until the adapter has a cursor.
 * Navigation items switch the shown fragment, and show waits for the new list the same way. The
 * insert helpers are also used by CardsTest to seed cards.
 */
package com.obnelia.divyansh.passNote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.app.ListFragment;
import android.support.v4.widget.CursorAdapter;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.obnelia.divyansh.passNote.security.CipherHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

    /** Stores a row as the editors do: text encrypted, the card type as its index. */
    static long insert(Uri uri, String title, String subtitleColumn, String subtitle, int type) {
        Context context = RuntimeEnvironment.getApplication();
        ContentValues values = new ContentValues();
        values.put("title", CipherHelper.encrypt(context, title));
        values.put(subtitleColumn, CipherHelper.encrypt(context, subtitle));
        // A fixed modification time keeps the seeded rows independent of the clock.
        values.put("time_modified", 1500000000L);
        if (type >= 0) {
            values.put("type", type);
            values.put("time_created", 1500000000L);
        }
        // The provider returns the new row's Uri, whose last path segment is its id, so a Uri
        // ending in 5 yields 5. A null Uri from a refused insert would throw here.
        return Long.parseLong(context.getContentResolver().insert(uri, values).getLastPathSegment());
    }

    static long insertAccount(String title, String username) {
        return insert(PassNoteProvider.ACCOUNTS_URI, title, "username", username, -1);
    }

    static long insertCard(String title, String number, int type) {
        return insert(PassNoteProvider.PAYMENT_CARDS_CONTENT_URI, title, "number", number, type);
    }

    /** The shown list, once its loader has delivered. */
    private static ListView shownList(DashboardActivityWithNav dashboard) throws Exception {
        // Polls up to 200 times, 10 ms apart, so about two seconds, for the loader's cursor to
        // reach the adapter. The main looper is idled on each pass so the delivered cursor can be
        // swapped in.
        for (int i = 0; i < 200; ++i) {
            shadowOf(Looper.getMainLooper()).idle();
            ListFragment fragment = (ListFragment)
                    dashboard.getSupportFragmentManager().findFragmentById(R.id.dashboard_content);
            CursorAdapter adapter = (CursorAdapter) fragment.getListAdapter();
            if (adapter != null && adapter.getCursor() != null) {
                return fragment.getListView();
            }
            Thread.sleep(10);
        }
        // Reached only when no cursor arrived within the 200 passes.
        throw new AssertionError("The list did not load");
    }

    private static List<String> rows(ListView list, int textView) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); ++i) {
            // A fresh row view is built for each position (a null convertView) and its given
            // TextView is read, so this reflects what the adapter binds, not what is laid out on
            // screen.
            View row = list.getAdapter().getView(i, null, list);
            rows.add(((TextView) row.findViewById(textView)).getText().toString());
        }
        return rows;
    }

    private static ListView show(DashboardActivityWithNav dashboard, int navItem) throws Exception {
        NavigationView navigation = (NavigationView) dashboard.findViewById(R.id.nav_view);
        // Fires the navigation item as if it had been selected, which replaces the dashboard
        // content with that item's list; the new list is then awaited.
        navigation.getMenu().performIdentifierAction(navItem, 0);
        return shownList(dashboard);
    }

    private static Intent click(DashboardActivityWithNav dashboard, ListView list, int position) {
        // The click is made with the adapter's own id for that position, which is what the
        // dashboard passes on as the id_item extra.
        list.performItemClick(list.getAdapter().getView(position, null, list), position,
                list.getAdapter().getItemId(position));
        // Gives the intent the click started, or null if it started none.
        return shadowOf(dashboard).getNextStartedActivity();
    }

    private static DashboardActivityWithNav dashboard() {
        // setup runs the activity through create, start and resume, so the default list's loader
        // is already started.
        return Robolectric.buildActivity(DashboardActivityWithNav.class).setup().get();
    }

    @Test
    public void theAccountsListShowsDecryptedAccountsAndOpensTheClickedOne() throws Exception {
        insertAccount("Mail", "alice");
        long id = insertAccount("Bank", "bob");
        DashboardActivityWithNav dashboard = dashboard();
        ListView list = shownList(dashboard);

        // The rows come back in insertion order, with titles and usernames decrypted.
        assertEquals(List.of("Mail", "Bank"), rows(list, R.id.credential_list_item_title));
        assertEquals(List.of("alice", "bob"), rows(list, R.id.credential_list_item_subtitle));

        Intent detail = click(dashboard, list, 1);
        assertEquals(AccountDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The defaults are -1 and true, so a missing extra fails these checks instead of passing
        // by chance.
        assertEquals(id, detail.getLongExtra("id_item", -1));
        assertEquals(1, detail.getIntExtra("position_item", -1));
        assertFalse(detail.getBooleanExtra("paramIsPremium", true));

        // The add action depends on the list shown: accounts here open the account editor, while
        // the card lists open the card editor.
        shadowOf(dashboard).clickMenuItem(R.id.action_add);
        assertEquals(ManageAccountsActivity.class.getName(),
                shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void eachCardListShowsOnlyItsTypeAndOpensTheClickedCard() throws Exception {
        // Type 0 appears under the credit cards item and type 1 under the debit cards item, and
        // each list leaves out the other type.
        insertCard("Visa", "4111", 0);
        long debitId = insertCard("Maestro", "6759", 1);
        DashboardActivityWithNav dashboard = dashboard();

        ListView credit = show(dashboard, R.id.nav_credit_cards);
        assertEquals(List.of("Visa"), rows(credit, R.id.credential_list_item_title));
        assertEquals(List.of("4111"), rows(credit, R.id.credential_list_item_subtitle));

        ListView debit = show(dashboard, R.id.nav_debit_cards);
        assertEquals(List.of("Maestro"), rows(debit, R.id.credential_list_item_title));
        Intent detail = click(dashboard, debit, 0);
        assertEquals(CardDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(debitId, detail.getLongExtra("id_item", -1));

        shadowOf(dashboard).clickMenuItem(R.id.action_add);
        assertEquals(ManageCardsActivity.class.getName(),
                shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anEmptyListSaysSoAndARowAddedLaterAppears() throws Exception {
        DashboardActivityWithNav dashboard = dashboard();
        ListView list = show(dashboard, R.id.nav_credit_cards);
        // The empty view carries the empty-list message and is visible while the list has no rows.
        TextView empty = (TextView) list.getEmptyView();
        assertEquals(dashboard.getString(R.string.empty_list_message), empty.getText().toString());
        assertEquals(View.VISIBLE, empty.getVisibility());

        insertCard("Amex", "3782", 0);
        // The row is inserted after the list has loaded, so this waits, up to 200 passes, for the
        // list to reload on its own. Leaving this loop proves nothing; the next assertion does.
        for (int i = 0; i < 200 && list.getAdapter().getCount() == 0; ++i) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(List.of("Amex"), rows(list, R.id.credential_list_item_title));
        // Once the list has a row it is shown again in place of the empty view.
        assertTrue(list.getVisibility() == View.VISIBLE);
    }
}
