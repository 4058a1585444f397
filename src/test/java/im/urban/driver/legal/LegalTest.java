/*
 * Checks the legal and help entries of the main screen's drawer. The legal list shows two
 * documents, and clicking the second starts a browser view intent for url_for_doc1. The help item
 * starts one for url_help. assertBrowserOpens pops the next started intent, so each check uses up
 * exactly one started activity.
 */
package im.urban.driver.legal;

import android.content.Intent;
import android.net.Uri;
import android.widget.ListView;

import org.junit.Test;

import im.urban.driver.AppTest;
import im.urban.driver.R;
import im.urban.driver.activities.MainActivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class LegalTest extends AppTest {

    @Test
    public void legalDocumentsAndHelpOpenInTheBrowser() {
        signedInDriver();
        MainActivity main = mainScreen();
        openDrawerItem(main, R.string.nav_legal);
        ListView legals = main.findViewById(R.id.lst_legals);
        assertEquals("Terms of service\nPrivacy policy\n", texts(legals));

        // Position 1 is the second entry, "Privacy policy", which must open url_for_doc1.
        legals.performItemClick(legals.getChildAt(1), 1, legals.getItemIdAtPosition(1));
        assertBrowserOpens(main, R.string.url_for_doc1);

        openDrawerItem(main, R.string.nav_help);
        assertBrowserOpens(main, R.string.url_help);
    }

    private static void assertBrowserOpens(MainActivity main, int url) {
        Intent browser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(Uri.parse(main.getString(url)), browser.getData());
    }
}
