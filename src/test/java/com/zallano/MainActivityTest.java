/*
 * Drives MainActivity end to end against the seeded local backend, which setUp restarts before
 * each test. A test launches the activity, waits for the tips to load, clicks menus and buttons
 * and fills fields, then checks the text on screen, the backend's data through ZallaNoServer and
 * the events the backend has counted. Helpers find open dialogs through their fragment tag, which
 * is the fragment's class name. Any step that starts background work is followed by waitUntil,
 * which pumps the main looper until the expected state appears or ten seconds pass.
 */
package com.zallano;

import static com.zallano.TestBackend.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zallano.fragments.DatePickerFragment;
import com.zallano.fragments.account.AccountMenuFragment;
import com.zallano.fragments.account.CreateAccountFragment;
import com.zallano.fragments.account.LogInFragment;
import com.zallano.fragments.account.MyTipsFragment;
import com.zallano.fragments.account.PostTipFragment;
import com.zallano.model.Date;
import com.zallano.server.ZallaNoServer;
import com.zallano.server.authentication.Authentication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * The application context, used to read strings and shared preferences.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Replaced by every launch(); the helpers always read it, so after a second launch they act on
     * the new activity.
     */
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        // Restarts the backend from its seed, clears the app singletons and resets the selected
        // date to today.
        TestBackend.resetApp();
    }

    @Test
    public void startListsRankedTipstersAndOpensTheBest() throws Exception {
        launch();
        ListView tipsters = activity.findViewById(R.id.main_tipsters_list);
        // The order is the ranking order the backend returns.
        assertEquals(Arrays.asList("Alice Martin", "Bruno Costa", "Chloe Dubois"), texts(tipsters, R.id.drawer_element_tipster_name));
        // Points show with two decimals and a percent sign; the seed yields 66.67% for two won out
        // of three validated posts.
        assertEquals(Arrays.asList("66.67%", "0.00%", "0.00%"), texts(tipsters, R.id.drawer_element_tipster_points));
        // A count of one takes the singular, so "1 validated post".
        assertEquals(Arrays.asList("3 validated posts", "1 validated post", "0 validated posts"),
                texts(tipsters, R.id.drawer_element_tipster_posts));
        assertEquals("Alice Martin", activity.getActionBar().getTitle());
        // The subtitle is the selected date, which setUp resets to today.
        assertEquals(Date.getToday().toString(), activity.getActionBar().getSubtitle());
        assertEquals(Arrays.asList("Barcelona", "Lakers"), shownTips(R.id.internal_tip_home_team));
        assertEquals(Arrays.asList("Barcelona to win @ 1.45", "Under 210.5 @ 1.90"), shownTips(R.id.internal_tip_short_description));

        // Row 1 is the second tipster, so the screen switches to Bruno Costa.
        pickTipster(1);
        assertEquals("Bruno Costa", activity.getActionBar().getTitle());
        assertEquals(Arrays.asList("Juventus"), shownTips(R.id.internal_tip_home_team));
    }

    @Test
    public void calendarPicksAnotherDate() throws Exception {
        launch();
        clickMenu(R.id.action_calendar);
        Date yesterday = Date.getDateRelativeToCurrentDate(-1);
        DatePickerDialog picker = (DatePickerDialog) dialogOf(DatePickerFragment.class);
        // The picker counts months from 0, so the model month is lowered by one, as
        // DatePickerFragment does.
        picker.updateDate(yesterday.getYear(), yesterday.getMonth() - 1, yesterday.getDay());
        // The positive button runs onDateSet, which triggers a reload for the new date.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(this::tipsLoaded);

        assertEquals(yesterday.toString(), activity.getActionBar().getSubtitle());
        assertEquals(Arrays.asList("Arsenal", "Nadal"), shownTips(R.id.internal_tip_home_team));
        // Final scores show as "Full time: home - away".
        assertEquals(Arrays.asList("Full time: 3 - 1", "Full time: 1 - 2"), shownTips(R.id.internal_tip_final_score));
    }

    @Test
    public void noNetworkDialogClosesTheApp() throws Exception {
        // Stopping the backend makes the tipster fetch throw, and MainActivity turns that into the
        // no-network dialog.
        TestBackend.backend.stop();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The failure only surfaces after the background task ends, so the test waits for the
        // message.
        waitUntil(() -> message().equals(context.getString(R.string.no_network_message)));
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.one_button_dialog_dismiss_button).performClick();
        // The dialog's one button finishes the activity.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void createAccountRefusesBadInput() throws Exception {
        launch();
        // The three submissions show the form's checks in order: missing fields first, then the
        // email format, then matching passwords.
        Dialog form = openFromAccountMenu(R.id.account_fragment_create_account_button, CreateAccountFragment.class);
        fill(form, R.id.create_account_fragment_display_name_field, "Gina");
        form.findViewById(R.id.create_account_fragment_submit_button).performClick();
        assertEquals(context.getString(R.string.create_account_invalid_credentials_message), message());

        // "gina@localhost" is refused as an email even though it contains an @.
        fill(form, R.id.create_account_fragment_email_field, "gina@localhost");
        fill(form, R.id.create_account_fragment_password_field, "gina-pass");
        fill(form, R.id.create_account_fragment_password_confirmation_field, "gina-pass");
        form.findViewById(R.id.create_account_fragment_submit_button).performClick();
        assertEquals(context.getString(R.string.create_account_invalid_email_message), message());

        fill(form, R.id.create_account_fragment_email_field, "gina@example.com");
        fill(form, R.id.create_account_fragment_password_confirmation_field, "other");
        form.findViewById(R.id.create_account_fragment_submit_button).performClick();
        assertEquals(context.getString(R.string.create_account_passwords_unmatched_message), message());
    }

    @Test
    public void createAccountAddsATipster() throws Exception {
        launch();
        Dialog form = openFromAccountMenu(R.id.account_fragment_create_account_button, CreateAccountFragment.class);
        fill(form, R.id.create_account_fragment_display_name_field, "Gina");
        fill(form, R.id.create_account_fragment_email_field, "gina@example.com");
        fill(form, R.id.create_account_fragment_password_field, "gina-pass");
        fill(form, R.id.create_account_fragment_password_confirmation_field, "gina-pass");
        form.findViewById(R.id.create_account_fragment_submit_button).performClick();
        waitUntil(() -> message().equals(context.getString(R.string.create_account_success_message)));
        // Logging in straight through the server proves the account was stored with the given
        // name.
        assertEquals("Gina", new ZallaNoServer().sendLogInRequest("gina@example.com", "gina-pass").getDisplayName());
    }

    @Test
    public void logInAndOutSwitchTheAccountButtons() throws Exception {
        launch();
        clickMenu(R.id.action_account);
        Dialog menu = dialogOf(AccountMenuFragment.class);
        // Flags are in accountButtons order: create account, log in, log out, my tips, post tip;
        // logged out, only the first two show.
        assertEquals(Arrays.asList(true, true, false, false, false), accountButtons(menu));

        logIn("bruno@example.com", "bruno-pass");
        assertEquals(Arrays.asList(true, false, true, true, true), accountButtons(menu));

        menu.findViewById(R.id.account_fragment_log_out_button).performClick();
        // Logging out finishes asynchronously, so the test waits for the log-in button to show
        // again.
        waitUntil(() -> accountButtons(menu).get(1));
        assertEquals(Arrays.asList(true, true, false, false, false), accountButtons(menu));

        menu.findViewById(R.id.account_fragment_log_in_button).performClick();
        waitUntil(() -> true);
        // Logs out behind the open log-in form; the form stays up and no message dialog appears,
        // so message() gives "".
        Authentication.getInstance().logOut();
        waitUntil(() -> true);
        assertTrue(dialogOf(LogInFragment.class).isShowing());
        assertEquals("", message());
    }

    @Test
    public void postTipRefusesALowOdd() throws Exception {
        // 1.2 is refused and 1.8 accepted, so the lowest allowed odd lies between them.
        Dialog form = fillTip("1.2");
        form.findViewById(R.id.post_tip_fragment_submit_button).performClick();
        assertEquals(context.getString(R.string.post_tip_invalid_odd_message), message());
    }

    @Test
    public void postTipStoresTheTipAndKeepsLeagueSportAndDate() throws Exception {
        Dialog form = fillTip("1.8");
        form.findViewById(R.id.post_tip_fragment_submit_button).performClick();
        waitUntil(() -> message().equals(context.getString(R.string.post_tip_success_message)));

        // After a successful post, league and sport keep their values for the next tip, while
        // teams, bet type and odd are cleared.
        assertEquals("Primeira Liga", field(form, R.id.post_tip_fragment_league_field));
        assertEquals("", field(form, R.id.post_tip_fragment_home_team_field));
        assertEquals("", field(form, R.id.post_tip_fragment_away_team_field));
        assertEquals("", field(form, R.id.post_tip_fragment_bet_type_field));
        assertEquals("", field(form, R.id.post_tip_fragment_odd_field));
        assertEquals(1, ((android.widget.Spinner) form.findViewById(R.id.post_tip_fragment_sport_field)).getSelectedItemPosition());
        // Date spinner position 1 is tomorrow; the new tip is the second of Bruno's tips for that
        // date.
        assertEquals("Porto", new ZallaNoServer().getTipsterData("bruno@example.com",
                Date.getDateRelativeToCurrentDate(1)).get(1).getHomeTeam());
    }

    @Test
    public void myTipsValidatedAsWonLeaveTheList() throws Exception {
        launch();
        clickMenu(R.id.action_account);
        logIn("alice@example.com", "alice-pass");
        Date today = Date.getToday();
        // Posted directly through the server so My Tips lists two tips, the seeded Lakers game and
        // this one; the month is the 1-based model month.
        new ZallaNoServer().postNewTip("SOCCER", "Ligue 1", "Lyon", "Nice", today.getYear(), today.getMonth(),
                today.getDay(), "Lyon to win", "2.0", "alice@example.com");
        Dialog myTips = openFromAccountMenu(R.id.account_fragment_my_tips_button, MyTipsFragment.class);
        ListView list = myTips.findViewById(R.id.my_tips_fragment_list_view);
        waitUntil(() -> list.getChildCount() == 2);
        assertEquals(Arrays.asList("Lakers vs. Celtics", "Lyon vs. Nice"), texts(list, R.id.validate_tip_layout_teams_field));

        // findViewById returns the first matching field, which belongs to the first row, the
        // Lakers game.
        fill(myTips, R.id.validate_tip_layout_home_result_field, "102");
        fill(myTips, R.id.validate_tip_layout_away_result_field, "99");
        myTips.findViewById(R.id.validate_tip_layout_submit_as_won_button).performClick();
        // A tip validated as won leaves the list once the server confirms it.
        waitUntil(() -> list.getAdapter().getCount() == 1);
        assertEquals(Arrays.asList("Lyon vs. Nice"), texts(list, R.id.validate_tip_layout_teams_field));
        // The remaining row's result fields are empty after the list refreshes.
        assertEquals(Arrays.asList("", ""), Arrays.asList(field(myTips, R.id.validate_tip_layout_home_result_field),
                field(myTips, R.id.validate_tip_layout_away_result_field)));
        // Alice goes from two won out of three to three out of four, so her points become 75.0.
        // The check is wrapped because BooleanSupplier cannot throw checked exceptions.
        waitUntil(() -> {
            try {
                return new ZallaNoServer().getRankedTipsters().get(0).getTotalPoints() == 75.0;
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
    }

    @Test
    public void startDialogsReportTheirButtons() throws Exception {
        launch();
        // With fresh preferences neither update nor feedback is due, so the overlay dialog shows.
        assertEquals(context.getString(R.string.overlay_message), message());
        waitUntil(() -> TestBackend.backend.trackedEvents("OVERLAY_FRAGMENT_SHOWN") == 1);

        // Three feedback opportunities make the next start ask for feedback instead.
        context.getSharedPreferences("DIALOGS_SHARED_PREFERENCES", Context.MODE_PRIVATE).edit()
                .putInt("FEEDBACK_OPPORTUNITIES_KEY", 3).commit();
        launch();
        // Item 4 maps to FEEDBACK_ONE_STAR_CLICKED through MainActivity's FEEDBACK_EVENTS.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(4);
        waitUntil(() -> TestBackend.backend.trackedEvents("FEEDBACK_ONE_STAR_CLICKED") == 1);

        // A cached published version of 30 makes the next start show the update dialog, which
        // outranks the feedback request.
        TestBackend.fetchedRemoteConfiguration(context).edit().putInt("PUBLISHED_CODE_VERSION_KEY", 30).commit();
        launch();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> TestBackend.backend.trackedEvents("UPDATE_DIALOG_POSITIVE_BUTTON_CLICKED") == 1);
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.zallano", store.getDataString());
    }

    @Test
    public void adsWaitForTheTrial() throws Exception {
        launch();
        pickTipster(1);
        // On a fresh install the banner stays hidden and opening a tipster brings up no
        // interstitial.
        assertEquals(View.GONE, activity.findViewById(R.id.main_banner).getVisibility());
        assertNotEquals("Ad", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

        // The remote configuration is fetched before the install time is moved back two days; the
        // test needs both for ads to appear.
        TestBackend.fetchedRemoteConfiguration(context);
        context.getSharedPreferences("ANALYTICS_PERSISTENCE_NAME", Context.MODE_PRIVATE).edit()
                .putLong("INSTALL_TIME_KEY", System.currentTimeMillis() - TimeUnit.DAYS.toMillis(2)).commit();
        launch();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.main_banner).getVisibility());
        pickTipster(1);
        AlertDialog ad = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Ad", shadowOf(ad).getMessage());
        // The interstitial dialog is built on the activity's context.
        assertSame(activity, ((ContextWrapper) ad.getContext()).getBaseContext());
        // The backend counts each reported event once.
        waitUntil(() -> TestBackend.backend.trackedEvents("BANNER_SHOWN") == 1
                && TestBackend.backend.trackedEvents("ADBUDDIZ_INTERSTITIAL_SHOWN") == 1);
    }

    /**
     * setup() runs the activity through create, start and resume before the wait for tips.
     */
    private void launch() throws InterruptedException {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitUntil(this::tipsLoaded);
    }

    private boolean tipsLoaded() {
        return TestBackend.tipsLoaded(activity);
    }

    private void pickTipster(int position) throws InterruptedException {
        ListView tipsters = activity.findViewById(R.id.main_tipsters_list);
        // The row view must already be laid out for getChildAt to return it; the position also
        // serves as the item id.
        tipsters.performItemClick(tipsters.getChildAt(position), position, position);
        waitUntil(this::tipsLoaded);
    }

    private List<String> shownTips(int id) {
        return texts(activity.findViewById(R.id.presentation_list_view), id);
    }

    private void clickMenu(int id) throws InterruptedException {
        // performIdentifierAction delivers the item to the activity as if it were tapped.
        shadowOf(activity).getOptionsMenu().performIdentifierAction(id, 0);
        // A condition that is already true still idles the main looper once, running pending
        // fragment transactions.
        waitUntil(() -> true);
    }

    private Dialog dialogOf(Class<? extends DialogFragment> fragment) {
        // Open dialog fragments are tagged with their class name; if the fragment is not showing,
        // this throws NullPointerException.
        return ((DialogFragment) activity.getFragmentManager().findFragmentByTag(fragment.getName())).getDialog();
    }

    private Dialog openFromAccountMenu(int button, Class<? extends DialogFragment> fragment) throws InterruptedException {
        clickMenu(R.id.action_account);
        dialogOf(AccountMenuFragment.class).findViewById(button).performClick();
        waitUntil(() -> true);
        return dialogOf(fragment);
    }

    private void logIn(String email, String password) throws InterruptedException {
        dialogOf(AccountMenuFragment.class).findViewById(R.id.account_fragment_log_in_button).performClick();
        waitUntil(() -> true);
        Dialog form = dialogOf(LogInFragment.class);
        fill(form, R.id.log_in_fragment_email_field, email);
        fill(form, R.id.log_in_fragment_password_field, password);
        form.findViewById(R.id.log_in_fragment_submit_button).performClick();
        // The form closes only on a successful log-in.
        waitUntil(() -> !form.isShowing());
    }

    private Dialog fillTip(String odd) throws InterruptedException {
        launch();
        clickMenu(R.id.action_account);
        logIn("bruno@example.com", "bruno-pass");
        Dialog form = openFromAccountMenu(R.id.account_fragment_post_tip_button, PostTipFragment.class);
        ((android.widget.Spinner) form.findViewById(R.id.post_tip_fragment_sport_field)).setSelection(1);
        ((android.widget.Spinner) form.findViewById(R.id.post_tip_fragment_date_field)).setSelection(1);
        fill(form, R.id.post_tip_fragment_league_field, "Primeira Liga");
        fill(form, R.id.post_tip_fragment_home_team_field, "Porto");
        fill(form, R.id.post_tip_fragment_away_team_field, "Benfica");
        fill(form, R.id.post_tip_fragment_bet_type_field, "Porto to win");
        fill(form, R.id.post_tip_fragment_odd_field, odd);
        return form;
    }

    private List<Boolean> accountButtons(Dialog menu) {
        List<Boolean> visible = new ArrayList<>();
        for (int id : new int[]{R.id.account_fragment_create_account_button, R.id.account_fragment_log_in_button,
                R.id.account_fragment_log_out_button, R.id.account_fragment_my_tips_button,
                R.id.account_fragment_post_tip_button}) {
            // Only VISIBLE counts as shown; GONE and INVISIBLE both give false.
            visible.add(menu.findViewById(id).getVisibility() == View.VISIBLE);
        }
        return visible;
    }

    private static String message() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Only one-button dialogs have this field, so the feedback list, the update dialog and the
        // case of no dialog all give "".
        TextView message = dialog == null ? null : dialog.findViewById(R.id.one_button_dialog_message_field);
        return message == null ? "" : message.getText().toString();
    }

    private static void fill(Dialog dialog, int id, String text) {
        ((EditText) dialog.findViewById(id)).setText(text);
    }

    private static String field(Dialog dialog, int id) {
        return ((EditText) dialog.findViewById(id)).getText().toString();
    }

    /**
     * Reads only rows that are laid out as children, not every adapter item, and skips hidden
     * TextViews, so the list can be shorter than the row count.
     */
    private static List<String> texts(ListView list, int id) {
        List<String> texts = new ArrayList<>();
        for (int row = 0; row < list.getChildCount(); row++) {
            TextView text = list.getChildAt(row).findViewById(id);
            if (text.getVisibility() == View.VISIBLE) {
                texts.add(text.getText().toString());
            }
        }
        return texts;
    }
}
