/*
 * The home screen. A navigation drawer chooses which list fragment fills `dashboard_content`, the
 * toolbar's add action starts the matching editor, and a tapped list row opens the matching detail
 * screen. `showList` records the shown list's menu id in `shownList`, and `onOptionsItemSelected`
 * reads it to choose the editor. This activity implements both listener interfaces that the list
 * fragments cast their host to. Each one hands the tapped row to `openDetail`, which passes the
 * id, the position and the premium flag as extras.
 */
package com.obnelia.divyansh.passNote;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

/**
 * The home screen: a list of accounts, credit cards or debit cards, chosen in the navigation
 * drawer, with an add action for the list shown.
 */
public class DashboardActivityWithNav extends AppCompatActivity implements
        NavigationView.OnNavigationItemSelectedListener,
        CardListFragment.OnCardListFragmentInteractionListener,
        AccountListFragment.OnAccountListFragmentInteractionListener {

    /**
     * The purchase check is not part of this app, so the user counts as unpaid.
     */
    private final boolean isPremium = false;

    /**
     * Menu item id of the list now shown; it is set only by `showList`.
     */
    private int shownList;
    private DrawerLayout drawer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_dashboard_with_nav);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        // Draws the toolbar's drawer icon to match the drawer's current open or closed state.
        toggle.syncState();

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        // Runs on every creation, including recreation. The accounts list is shown each time,
        // replacing any list fragment the fragment manager restored into the container.
        showList(navigationView.getMenu().findItem(R.id.nav_accounts));
    }

    private void showList(MenuItem item) {
        Fragment list;
        // Any id other than the two card ids, including `nav_accounts`, falls through to the
        // accounts list.
        if (item.getItemId() == R.id.nav_credit_cards) {
            list = new CreditCardListFragment();
        } else if (item.getItemId() == R.id.nav_debit_cards) {
            list = new DebitCardListFragment();
        } else {
            list = new AccountListFragment();
        }
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.dashboard_content, list)
                .commit();
        shownList = item.getItemId();
        setTitle(item.getTitle());
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // About starts a separate screen and leaves the shown list and `shownList` unchanged.
        if (item.getItemId() == R.id.nav_about) {
            startActivity(new Intent(this, AboutActivity.class));
        } else {
            showList(item);
        }
        drawer.closeDrawers();
        // Returning true marks the item as handled, so the navigation view shows it as selected.
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_dashboard, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_add) {
            // With the credit or debit card list shown, `ManageCardsActivity` opens; only the
            // accounts list opens `ManageAccountsActivity`. No id extra is sent, so the editor
            // adds a new row.
            startActivity(new Intent(this, shownList == R.id.nav_accounts
                    ? ManageAccountsActivity.class : ManageCardsActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void openDetail(Class<?> detailActivity, int position, long id) {
        Intent intent = new Intent(this, detailActivity);
        // These extra keys are the ones the detail screens read; the tests build detail intents
        // with the same keys.
        intent.putExtra("id_item", id);
        intent.putExtra("position_item", position);
        intent.putExtra("paramIsPremium", isPremium);
        startActivity(intent);
    }

    @Override
    public String getItemValue(int position, long id) {
        // Opens the card detail screen, then returns the row id as a string, for example 7 becomes
        // "7".
        openDetail(CardDetailActivity.class, position, id);
        return String.valueOf(id);
    }

    @Override
    public void onAccountSelected(int position, long id) {
        openDetail(AccountDetailActivity.class, position, id);
    }
}
