/*
 * Checks that losing the network while the main screen is open brings up a wait dialog with the
 * no-network title and message plus a network_lost toast, and that the same dialog closes once the
 * network returns. The test swaps the active network through the Robolectric connectivity shadow,
 * sends the connectivity broadcast by hand after each swap so the app hears of the change, and
 * idles so the main looper delivers it.
 */
package im.urban.driver.main;

import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import im.urban.driver.R;
import im.urban.driver.activities.MainActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ConnectivityTest extends MainHarness {

    @Test
    public void lostNetworkShowsTheWaitDialogUntilItComesBack() {
        signedInDriver();
        MainActivity main = startMain();
        // Kept so the test can prove the wait dialog is a new dialog and not one already shown at
        // start.
        Dialog before = ShadowDialog.getLatestDialog();
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(ConnectivityManager.class);
        // The live network is saved here so it can be put back later to end the outage.
        NetworkInfo network = connectivity.getActiveNetworkInfo();

        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();

        Dialog wait = ShadowDialog.getLatestDialog();
        assertNotSame(before, wait);
        assertTrue(wait.isShowing());
        String shown = texts(wait.getWindow().getDecorView());
        assertTrue(shown, shown.contains(main.getString(R.string.err_no_network_title)));
        assertTrue(shown, shown.contains(main.getString(R.string.err_no_network_message)));
        assertEquals(main.getString(R.string.network_lost), ShadowToast.getTextOfLatestToast());

        // Putting the saved network back and announcing it again must hide the very dialog
        // captured above.
        shadowOf(connectivity).setActiveNetworkInfo(network);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        assertFalse(wait.isShowing());
    }
}
