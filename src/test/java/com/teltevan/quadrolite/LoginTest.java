/*
 * Exercises the sign-in screen against the test driver service and Realm. The tests cover sign-in,
 * with its stored driver row, notices and request log; the version check run on create and on each
 * resume; and the language, theme and service-mode settings. Most steps are asynchronous, so each
 * test first waits for the waiting dialog (found by its txtDialog view) to close, or waits for a
 * started activity. Helpers find dialogs by a view they hold, read toasts through their custom
 * txtNotice view, and count requests by their exact "METHOD path" text.
 */
package com.teltevan.quadrolite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.teltevan.quadrolite.activity.Login;
import com.teltevan.quadrolite.activity.MainPage;
import com.teltevan.quadrolite.database.DbProperties;

import io.realm.Realm;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Sign-in, the version check and the settings of the sign-in screen. */
public class LoginTest extends AppTestBase {

    // ------------------------------------------------------------------ sign in

    @Test
    public void signInStoresTheDriverAndOpensMainPage() {
        // startLogin waits for the version check to end, so the waiting dialog it shows does not
        // hide the sign-in's own dialog.
        Login login = startLogin();
        // Position 1 is the +36 entry. The test expects the leading space to be dropped and the
        // prefix to be added: " 301234567" is stored as "36301234567".
        chooseCountry(login, 1); // Hungary (+36)
        signIn(login, " 301234567", "road456");

        // The sign-in answer arrives on a network thread, so the test waits until Login starts its
        // next activity.
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);

        assertEquals(MainPage.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertEquals("Successful", latestNotice());
        DbProperties row = row1();
        assertEquals(1002, row.getDriverId());
        assertEquals("Istvan Nagy", row.getDriverName());
        assertEquals("36301234567", row.getPhoneNumber());
        assertEquals("road456", row.getDriverPassword());
        // Only proves that the stored key differs from the server's initial one, so sign-in stores
        // a newly issued key.
        assertNotEquals("initial-key-1002", row.getDriverApiKey());
    }

    @Test
    public void emptyFieldShowsNoticeAndSendsNothing() {
        Login login = startLogin();

        // Each empty field is rejected on its own, before any request is sent and without the
        // waiting dialog.
        signIn(login, "", "truck123");
        assertEquals("Please fill the fields", latestNotice());
        signIn(login, "5321112233", "");
        assertEquals("Please fill the fields", latestNotice());
        assertFalse(waitingDialog().isShowing());

        signIn(login, "5321112233", "truck123");
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        // Of the three attempts only the last, fully filled one reaches the server, so exactly one
        // Login request is logged.
        assertEquals("only the filled form was sent", 1, count("GET /QLDriverMobileApi/api/v1/Login"));
    }

    @Test
    public void signInErrorsShowTheirNotice() {
        Login login = startLogin();

        // A wrong password gets an answer from the server, which Login shows as "Unsuccessful".
        signIn(login, "5321112233", "wrong");
        waitFor(() -> !waitingDialog().isShowing());
        assertEquals("Unsuccessful", latestNotice());

        // With the server stopped there is no HTTP status, so the notice shows an empty status
        // followed by the connection text.
        server.stop();
        signIn(login, "5321112233", "truck123");
        waitFor(() -> !waitingDialog().isShowing());
        assertEquals("Error status: \nFailed to connect to the server", latestNotice());

        assertNull(shadowOf(login).peekNextStartedActivity());
        // Neither failure starts a screen or stores a driver id.
        assertEquals(0, row1().getDriverId());
    }

    // ------------------------------------------------------------------ version check

    @Test
    public void newerOptionalVersionOffersUpdateAndSkipOnTheNextResume() {
        // With no version announced, no dialog is shown. With "1.6.1" the test expects no dialog
        // either, treating it as the installed version.
        server.setCurrentVersion(null, false);
        Robolectric.buildActivity(Login.class).setup();
        waitFor(() -> !waitingDialog().isShowing());
        assertNull("no version announced: no dialog", versionDialog());

        server.setCurrentVersion("1.6.1", false);
        ActivityController<Login> controller = Robolectric.buildActivity(Login.class).setup();
        waitFor(() -> !waitingDialog().isShowing());
        assertNull("same version: no dialog", versionDialog());

        server.setCurrentVersion("1.7.0", false);
        // Pause and resume runs the check again, so the newer version announced after the screen
        // was created is found.
        controller.pause().resume();
        waitFor(() -> versionDialog() != null);

        Dialog dialog = versionDialog();
        assertEquals("A new version is available", text(dialog, R.id.txtNewVersionAvailable));
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.btnUpdate).getVisibility());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.btnSkip).getVisibility());
        dialog.findViewById(R.id.btnSkip).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void mandatoryVersionHidesSkip() {
        // A mandatory version leaves only Update visible. Skip is INVISIBLE, not dismissable.
        server.setCurrentVersion("1.7.0", true);
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        waitFor(() -> versionDialog() != null);

        Dialog dialog = versionDialog();
        assertEquals(View.INVISIBLE, dialog.findViewById(R.id.btnSkip).getVisibility());
        dialog.findViewById(R.id.btnUpdate).performClick();
        // Update opens a VIEW intent whose address ends with the app's package id.
        Intent store = shadowOf(login).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getDataString().endsWith("id=com.teltevan.quadrolite"));
    }

    @Test
    public void failedVersionCheckOffersTryAgainOrQuit() {
        // Stopping the server before the screen is created makes the first check fail. The same
        // dialog views are then reused with connection texts.
        server.stop();
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        waitFor(() -> versionDialog() != null);

        Dialog dialog = versionDialog();
        assertEquals("Connection failed", text(dialog, R.id.txtNewVersionAvailable));
        assertEquals("TRY AGAIN", text(dialog, R.id.btnUpdate));
        assertEquals("QUIT", text(dialog, R.id.btnSkip));
        dialog.findViewById(R.id.btnSkip).performClick();
        // QUIT sends the user to the home screen through a HOME-category intent.
        assertTrue(shadowOf(login).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
    }

    // ------------------------------------------------------------------ settings

    @Test
    public void chosenLanguageIsStoredAndUsedByTheNextScreen() {
        // Only the language is set, with driver 0, so Login opens in Hungarian without a signed-in
        // driver.
        storeDriver(0, null, null, null, "hu", null);
        Login login = startLogin();
        assertEquals("BEJELENTKEZÉS", text(login, R.id.btnLogin));
        ListView languages = (ListView) open(login.findViewById(R.id.imgChangeLanguange), false).findViewById(R.id.lvLanguage);

        clickItem(languages, "es");
        assertEquals("es", row1().getSelectedLanguage());
        // Choosing a language starts an intent that relaunches Login. Building a Login from that
        // intent shows the Spanish text.
        Intent next = shadowOf(login).getNextStartedActivity();
        Login relaunched = Robolectric.buildActivity(Login.class, next).setup().get();
        assertEquals("INICIAR SESIÓN", text(relaunched, R.id.btnLogin));

        clickItem((ListView) open(relaunched.findViewById(R.id.imgChangeLanguange), false).findViewById(R.id.lvLanguage), "de");
        assertEquals("offered without its own texts, it still takes effect", "de", row1().getSelectedLanguage());
    }

    @Test
    public void chosenThemeIsStoredAndSwitchesTheLayout() {
        Login login = startLogin();
        // The default "new" theme lays Login out on a white background.
        assertEquals(color(R.color.white), background(login));

        open(login.findViewById(R.id.imgSelectTheme), false).findViewById(R.id.btnSelectOldTheme).performClick();

        assertEquals("old", row1().getTheme());
        // The old theme switches the layout of the open screen at once, and a newly built Login
        // reads it back from Realm.
        assertEquals(color(R.color.material_blue_grey_50), background(login));
        Login next = Robolectric.buildActivity(Login.class).setup().get();
        assertEquals(color(R.color.material_blue_grey_50), background(next));
    }

    @Test
    public void longPressOnTheLogoSwitchesToTheTestService() {
        Login login = startLogin();
        // A long press on the logo opens the service-mode dialog; a short click is not enough.
        open(login.findViewById(R.id.imgEkolLogo), true).findViewById(R.id.testButton).performClick();

        assertEquals("test", row1().getAppMode());
        assertEquals("Test", text(login, R.id.txtAppMode));
        // Switching mode starts another version check, so the test waits for it before signing in.
        waitFor(() -> !waitingDialog().isShowing());
        signIn(login, "5321112233", "truck123");
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        // Both the version check and the sign-in went to the test API path, once each.
        assertEquals(1, count("GET /QLDriverMobileTestApi/api/v1/VersionCheck"));
        assertEquals(1, count("GET /QLDriverMobileTestApi/api/v1/Login"));

        open(login.findViewById(R.id.imgEkolLogo), true).findViewById(R.id.liveButton).performClick();
        assertEquals("prod", row1().getAppMode());
        // Back on the live service the stored mode is "prod" and the mode label is empty.
        assertEquals("", text(login, R.id.txtAppMode));
    }

    // ------------------------------------------------------------------ helpers

    /** Opens Login and waits for its version check to end. */
    private Login startLogin() {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        waitFor(() -> !waitingDialog().isShowing());
        return login;
    }

    /**
     * Robolectric's spinner calls the listener at once with no selected view unless told to select
     * for real; then the listener gets the row after the next layout, as on a phone.
     */
    private static void chooseCountry(Login login, int position) {
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        try {
            ((Spinner) login.findViewById(R.id.spinnerCountryCode)).setSelection(position);
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            // Cleared in finally, so the real spinner selection does not leak into later spinners
            // or tests, even when an assertion fails.
            System.clearProperty("robolectric.useRealSpinnerSelection");
        }
    }

    /** Shows a dialog by clicking the view that opens it; its buttons get their listeners once it is shown. */
    private static Dialog open(View opener, boolean longPress) {
        if (longPress) {
            opener.performLongClick();
        } else {
            opener.performClick();
        }
        // Idling the main looper lets the dialog show, which is when its buttons get their
        // listeners, before the caller clicks them.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    private static void signIn(Login login, String phone, String password) {
        ((EditText) login.findViewById(R.id.edtPhoneNumber)).setText(phone);
        ((EditText) login.findViewById(R.id.edtPassword)).setText(password);
        login.findViewById(R.id.btnLogin).performClick();
    }

    /** The last shown dialog holding this view, or null. */
    private static Dialog lastDialogWith(int viewId) {
        // Walks every dialog shown so far and keeps the last one holding the view, so the newest
        // match wins. Returns null when none holds it.
        Dialog found = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.findViewById(viewId) != null) {
                found = dialog;
            }
        }
        return found;
    }

    private static Dialog waitingDialog() {
        return lastDialogWith(R.id.txtDialog);
    }

    /** The version dialog if it is showing. */
    private static Dialog versionDialog() {
        Dialog dialog = lastDialogWith(R.id.txtNewVersionAvailable);
        // A dismissed dialog stays in Robolectric's shown list, so the isShowing check is what
        // makes this null again after Skip.
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    private static String latestNotice() {
        Toast toast = ShadowToast.getLatestToast();
        // Assumes the latest toast is one of the app's notices with a custom view. A plain text
        // toast has no such view to search.
        return ((TextView) toast.getView().findViewById(R.id.txtNotice)).getText().toString();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void clickItem(ListView list, String languageCode) {
        // Only rows that are laid out are searched. Adding the first visible position turns a
        // child index into an adapter position: child 2 with first visible position 3 is position
        // 5.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (((TextView) row.findViewById(R.id.txtSelectLanguageCode)).getText().toString().equals(languageCode)) {
                int position = list.getFirstVisiblePosition() + i;
                list.performItemClick(row, position, list.getItemIdAtPosition(position));
                return;
            }
        }
        throw new AssertionError("no language row " + languageCode);
    }

    private static int background(Login login) {
        // The first child of the content frame is the root of the inflated layout, whose
        // background the theme sets as a plain color.
        View root = ((ViewGroup) login.findViewById(android.R.id.content)).getChildAt(0);
        return ((ColorDrawable) root.getBackground()).getColor();
    }

    private static int color(int id) {
        return RuntimeEnvironment.getApplication().getResources().getColor(id);
    }

    private int count(String request) {
        int n = 0;
        // Counts exact matches in the server's request log, so a query string or a different
        // method makes an entry miss.
        for (String r : server.requests()) {
            if (r.equals(request)) {
                n++;
            }
        }
        return n;
    }

    private static DbProperties row1() {
        // Row id 1 is where Login keeps the driver and all screen settings.
        return Realm.getDefaultInstance().where(DbProperties.class).equalTo("id", 1).findFirst();
    }
}
