/*
 * Drives the contact screen through its form against a stub station server that records each
 * message it accepts. Each test opens the screen from the drawer after the stub's record is
 * cleared. The test then fills the three fields, taps send and checks the outcome. A valid message
 * should produce a success dialog and exactly one recorded message. An invalid field should
 * produce a field error with no progress bar and no dialog. A message the station refuses should
 * produce an error dialog. The social links are checked by the view intents they start.
 */
package uk.fenverel.arl.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import uk.fenverel.arl.AppDriver;
import uk.fenverel.arl.R;
import uk.fenverel.arl.main.MainActivity;
import uk.fenverel.arl.stub.StationApiServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class GetInTouchTest {
    private MainActivity main;

    /**
     * The stub keeps received messages between tests, so clearing them first makes the size checks
     * count only this test's sends.
     */
    @Before
    public void openGetInTouch() {
        StationApiServer.clearReceivedMessages();
        main = AppDriver.openFromDrawer(R.id.miGetInTouch);
    }

    @Test
    public void validMessageIsSentAndSuccessShown() {
        send("Ann Lee", "ann@example.org", "Love the show");

        // Sending is asynchronous; assertDialog waits for the dialog before reading it.
        assertDialog(R.string.success, R.string.send_mail_success_message);
        List<StationApiServer.Message> received = StationApiServer.receivedMessages();
        assertEquals(1, received.size());
        assertEquals("Ann Lee", received.get(0).fullName);
        assertEquals("ann@example.org", received.get(0).email);
        assertEquals("Love the show", received.get(0).message);
        // The send button must be enabled again once the request has finished.
        assertTrue(main.findViewById(R.id.btnSend).isEnabled());
    }

    @Test
    public void eachInvalidFieldShowsItsErrorAndSendsNothing() {
        send("", "ann@example.org", "Hi");
        assertError(R.id.edtFullName, main.getString(R.string.err_empty_not_allowed, main.getString(R.string.hint_full_name)));
        send("Ann", "", "Hi");
        assertError(R.id.edtEmail, main.getString(R.string.err_empty_not_allowed, main.getString(R.string.hint_email)));
        send("Ann", "ann lee@example.org", "Hi");
        assertError(R.id.edtEmail, main.getString(R.string.err_valid_email));
        send("Ann", "ann@example.org", "");
        assertError(R.id.edtMessage, main.getString(R.string.err_empty_not_allowed, main.getString(R.string.hint_message)));
    }

    @Test
    public void messageRefusedByStationShowsErrorDialog() {
        // A name of spaces alone passes the field checks, so the request goes out. The stub
        // station refuses it, which should produce the error dialog while nothing is recorded.
        send("   ", "ann@example.org", "Hi");

        assertDialog(R.string.error, R.string.send_mail_error);
        assertTrue(StationApiServer.receivedMessages().isEmpty());
    }

    @Test
    public void socialLinksOpenTheirPages() {
        AppDriver.tap(main.findViewById(R.id.txtTwitter));
        // Each tap should start its own view intent, checked in tap order.
        assertView("https://twitter.com/example_station");
        AppDriver.tap(main.findViewById(R.id.txtFacebook));
        assertView("https://www.facebook.com/examplestation/");
        AppDriver.tap(main.findViewById(R.id.txtInstagram));
        assertView("https://www.instagram.com/examplestation/");
    }

    /**
     * Sets all three fields before tapping, so earlier cases leave no text behind.
     */
    private void send(String name, String email, String message) {
        ((EditText) main.findViewById(R.id.edtFullName)).setText(name);
        ((EditText) main.findViewById(R.id.edtEmail)).setText(email);
        ((EditText) main.findViewById(R.id.edtMessage)).setText(message);
        AppDriver.tap(main.findViewById(R.id.btnSend));
    }

    private void assertError(int field, String error) {
        CharSequence shown = ((EditText) main.findViewById(field)).getError();
        // Compares the error as a string, or as null when the field shows none, because EditText
        // returns a CharSequence.
        assertEquals(error, shown == null ? null : shown.toString());
        // Lets queued main-thread work run first, so a send that was wrongly started would already
        // show its progress bar or dialog.
        AppDriver.idle();
        assertEquals("no send started", View.GONE, main.findViewById(R.id.progressBar).getVisibility());
        assertNull("no result dialog", ShadowAlertDialog.getLatestAlertDialog());
    }

    private void assertDialog(int title, int message) {
        // Polls because the result dialog appears only after the background send completes.
        AppDriver.waitFor("result dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(main.getString(title), shadowOf(dialog).getTitle().toString());
        assertEquals(main.getString(message), shadowOf(dialog).getMessage().toString());
    }

    private void assertView(String url) {
        // getNextStartedActivity removes the intent it returns, so successive calls see successive
        // links.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("nothing started for " + url, intent);
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Uri.parse(url), intent.getData());
    }
}
