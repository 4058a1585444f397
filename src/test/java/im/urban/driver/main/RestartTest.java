/*
 * Checks that the app schedules a restart through AlarmManager when the server state no longer
 * matches its own, and what that restart does. alarms returns the Robolectric shadow of the alarm
 * service. restartIntent reads the intent saved in the next alarm's pending intent, or null when
 * no alarm is set.
 */
package im.urban.driver.main;

import android.app.AlarmManager;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;

import im.urban.driver.activities.MainActivity;
import im.urban.driver.fragments.main.GetOnLineFragment;
import im.urban.driver.preferences.DriverPrefs;
import im.urban.driver.service.subtasks.longpool.LongPoolService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class RestartTest extends MainHarness {

    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) app.getSystemService(AlarmManager.class));
    }

    private Intent restartIntent() {
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
        return alarm == null ? null : shadowOf(alarm.operation).getSavedIntent();
    }

    @Test
    public void longPollConflictRestartsTheAppFromTheServerState() throws Exception {
        String id = signedInDriver();
        backend.setApproved(id, true);
        backend.longPollHoldMillis = 500;
        MainActivity main = startMain();
        goOnline(main, 50.45, 30.52);

        // Stops the driver on the server while the app still thinks it is online; the test expects
        // this conflict to schedule the restart alarm.
        api("POST", "d/stop", "{}");
        waitUntil("the restart alarm", () -> restartIntent() != null);
        assertEquals("im.urban.driver.restart", restartIntent().getAction());
        // Firing the alarm by hand should start MainActivity. That intent is then handed to the
        // open activity as a new intent.
        alarms().fireAlarm(alarms().peekNextScheduledAlarm());
        Intent restart = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());

        deliverNewIntent(main, restart);
        waitUntil("the go-online screen", () -> main.currentFragment() instanceof GetOnLineFragment
                && DriverPrefs.instance().getStatus() == 0);
        idle();
        assertEquals("OFFLINE", serverStatus(id));
        assertFalse(LongPoolService.getInstance().isStarted());
        // Once the restart is handled, no further restart alarm may remain.
        assertNull(restartIntent());
    }

    @Test
    public void unauthorizedLocationSendingSchedulesTheRestart() {
        String id = signedInDriver();
        backend.setApproved(id, true);
        MainActivity main = startMain();
        goOnline(main, 50.45, 30.52);
        waitUntil("the long poll", () -> longPollOpen(id));

        // With the tokens revoked, location sending is expected to fail as unauthorized. The
        // device keeps moving so sends keep happening until the alarm appears.
        backend.revokeTokens(id);
        waitUntil("the restart alarm", () -> {
            moveDeviceTo(50.452, 30.52);
            return restartIntent() != null;
        });
        assertEquals("im.urban.driver.restart", restartIntent().getAction());
    }
}
