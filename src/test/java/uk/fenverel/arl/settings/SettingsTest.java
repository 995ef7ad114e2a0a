/*
 * Robolectric test of the settings screen, opened from the drawer. Tapping each of the three links
 * must start an ACTION_VIEW intent with its exact URI. Tapping the feedback address must start a
 * chooser wrapping an ACTION_SENDTO mailto intent to that same address. The txtArl text must end
 * in an accent-coloured span. nextStarted removes the next started intent from the shadow
 * application, so each call checks exactly the activity started by the tap before it.
 */
package uk.fenverel.arl.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import uk.fenverel.arl.AppDriver;
import uk.fenverel.arl.R;
import uk.fenverel.arl.main.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    @Test
    public void settingsLinksOpenBrowserAndFeedbackOpensMailChooser() {
        MainActivity main = AppDriver.openFromDrawer(R.id.miSettings);

        AppDriver.tap(main.findViewById(R.id.txtTermsOfUse));
        assertView("http://broadcaster.example/terms-of-use/", nextStarted());
        AppDriver.tap(main.findViewById(R.id.txtPrivacyPolicy));
        assertView("http://broadcaster.example/privacy-policy/", nextStarted());
        AppDriver.tap(main.findViewById(R.id.txtAboutUs));
        assertView("http://broadcaster.example/about/", nextStarted());

        assertEquals("info@broadcaster.example", ((TextView) main.findViewById(R.id.txtFeedBackEmail)).getText().toString());
        AppDriver.tap(main.findViewById(R.id.txtFeedBackEmail));
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        assertEquals("info@broadcaster.example", mail.getData().getSchemeSpecificPart());

        Spanned arl = (Spanned) ((TextView) main.findViewById(R.id.txtArl)).getText();
        // The spans are looked up over the last character only. The span found must start six
        // characters before the end, so it covers the last six: with a 20-character text it starts
        // at 14.
        ForegroundColorSpan[] accent = arl.getSpans(arl.length() - 1, arl.length(), ForegroundColorSpan.class);
        assertEquals(ContextCompat.getColor(main, R.color.colorAccent), accent[0].getForegroundColor());
        assertEquals(arl.length() - 6, arl.getSpanStart(accent[0]));
    }

    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static void assertView(String url, Intent intent) {
        assertNotNull("nothing started for " + url, intent);
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // Parsing the expected string gives a Uri that compares equal to the intent's data when
        // the same text was used.
        assertEquals(Uri.parse(url), intent.getData());
    }
}
