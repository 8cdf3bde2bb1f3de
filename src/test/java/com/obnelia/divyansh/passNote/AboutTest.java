/*
 * Robolectric tests for the about screen. They check that the dashboard drawer opens it, that it
 * shows the version and an up arrow, and that an expired activation shows a notice with no up
 * arrow. They also check that its two links start the licence web page and the privacy policy
 * screen. Screens are started with `AccountsTest`'s shared `start` helper, and started intents are
 * read back from Robolectric's activity shadows.
 */
package com.obnelia.divyansh.passNote;

import static com.obnelia.divyansh.passNote.AccountsTest.start;
import static com.obnelia.divyansh.passNote.AccountsTest.text;
import static com.obnelia.divyansh.passNote.AccountsTest.visibility;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class AboutTest {

    /**
     * Every about screen built here carries an explicit `activation_expired` flag.
     */
    private static Intent about(boolean expired) {
        return new Intent(RuntimeEnvironment.getApplication(), AboutActivity.class)
                .putExtra("activation_expired", expired);
    }

    private static boolean showsUp(AppCompatActivity activity) {
        // The flag bit that `setDisplayHomeAsUpEnabled(true)` sets.
        return (activity.getSupportActionBar().getDisplayOptions()
                & ActionBar.DISPLAY_HOME_AS_UP) != 0;
    }

    /** Clicks the link that reads {@code label} and returns the screen that it starts. */
    private static Intent clickLink(Activity activity, String label) {
        ArrayList<View> links = new ArrayList<>();
        // Collects the views whose text matches `label`. `get(0)` throws if none is found, which
        // fails the test.
        activity.getWindow().getDecorView().findViewsWithText(links, label, View.FIND_VIEWS_WITH_TEXT);
        links.get(0).performClick();
        // Returns and removes the next recorded started intent, so each link click is read
        // separately.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void theDashboardOpensAboutWhichShowsTheVersionAndUpArrow() {
        DashboardActivityWithNav dashboard = start(DashboardActivityWithNav.class, null);
        ((NavigationView) dashboard.findViewById(R.id.nav_view)).getMenu()
                .performIdentifierAction(R.id.nav_about, 0);
        Intent opened = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), opened.getComponent().getClassName());

        AboutActivity about = start(AboutActivity.class, opened);
        assertEquals("1.0.0.1", text(about, R.id.about_activity_version_subheading_textview));
        assertEquals(View.GONE, visibility(about, R.id.about_activity_reg_expired_msg_section));
        assertTrue(showsUp(about));
    }

    @Test
    public void anExpiredActivationShowsItsSectionWithoutUpArrow() {
        AboutActivity about = start(AboutActivity.class, about(true));
        assertEquals(View.VISIBLE, visibility(about, R.id.about_activity_reg_expired_msg_section));
        // An expired activation hides the up arrow, unlike the normal case checked above.
        assertFalse(showsUp(about));
    }

    @Test
    public void theLinksOpenTheLicencePageAndThePrivacyPolicy() {
        AboutActivity about = start(AboutActivity.class, about(false));

        Intent eula = clickLink(about, "End User Licence Agreement");
        assertEquals(Intent.ACTION_VIEW, eula.getAction());
        assertEquals("http://www.vendor.example/products/passnote-app/", eula.getDataString());

        Intent privacy = clickLink(about, "Privacy Policy");
        // Started with the intent the link fired, so this checks the screen that the link really
        // leads to.
        PrivacyPolicyActivity policy = start(PrivacyPolicyActivity.class, privacy);
        assertEquals(policy.getString(R.string.privacy_policy_text),
                text(policy, R.id.privacy_policy_textview));
        assertTrue(showsUp(policy));
    }
}
