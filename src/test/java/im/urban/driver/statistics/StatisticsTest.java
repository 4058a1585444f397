/*
 * Seeds finished trips and online time on the backend for several past days. It then checks the
 * statistics dialog opened from the logo for each of the day, week and month tabs. Each row of the
 * table gives days ago, koeff and half-hours online. A trip's profit is 25 UAH times koeff, so the
 * expected totals can be summed from the table. The shown helper joins the trips, profit and hours
 * texts, so each tab is checked with a single string.
 */
package im.urban.driver.statistics;

import android.app.Dialog;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;

import backend.Backend;
import backend.DriverRecords;
import im.urban.driver.AppTest;
import im.urban.driver.R;
import im.urban.driver.activities.MainActivity;
import im.urban.driver.fragments.dialogs.statistics.StatisticsDialog;

import static org.junit.Assert.assertEquals;

public class StatisticsTest extends AppTest {

    @Test
    public void theLogoShowsTripsProfitAndHoursOfTheDayWeekAndMonth() throws Exception {
        String id = signedInDriver();
        // the day is today, the week 7 days up to today, the month 30 days
        int[][] daysAgoKoeffHalfHours = {{0, 1, 2}, {1, 2, 1}, {6, 4, 4}, {7, 8, 1}, {29, 16, 3}};
        for (int[] day : daysAgoKoeffHalfHours) {
            Backend.Order order = new Backend.Order("Sample Street 1", 50.45, 30.52);
            // The pickup alone gives a profit of 25 UAH times koeff.
            order.koeff = day[1]; // the pickup alone: 25 UAH times koeff
            DriverRecords.daysAgo(backend, DriverRecords.finishedTrip(backend, id, order, 5), day[0]);
            // Half-hours are turned into hours, so 3 half-hours go in as 1.5.
            DriverRecords.online(backend, id, day[0], day[2] / 2.0);
        }

        MainActivity main = mainScreen();
        waitUntil("the logo", () -> main.findViewById(R.id.img_logo).getVisibility() == View.VISIBLE);
        main.findViewById(R.id.img_logo).performClick();
        idle();
        Dialog dialog = ((DialogFragment) main.getSupportFragmentManager().findFragmentByTag(StatisticsDialog.TAG)).getDialog();
        waitUntil("the statistics", () -> text(dialog, R.id.txt_trips).length() > 0);
        // Today has only the first row: 1 trip, 25 × 1 = 25 UAH, and 2 half-hours, which is 1 h 00
        // min.
        assertEquals("1 25.00 UAH 1 h 00 min", shown(dialog));

        dialog.findViewById(R.id.tab_week).performClick();
        idle();
        // The week takes days 0, 1 and 6 but not day 7. That gives 3 trips, 25 + 50 + 100 = 175
        // UAH, and 2 + 1 + 4 = 7 half-hours, which is 3 h 30 min.
        assertEquals("3 175.00 UAH 3 h 30 min", shown(dialog));

        dialog.findViewById(R.id.tab_month).performClick();
        idle();
        // The month adds days 7 and 29. That gives 5 trips, 175 + 200 + 400 = 775 UAH, and 7 + 1 +
        // 3 = 11 half-hours, which is 5 h 30 min.
        assertEquals("5 775.00 UAH 5 h 30 min", shown(dialog));

        dialog.findViewById(R.id.tab_day).performClick();
        idle();
        // Going back to the day tab must show the day's figures again rather than keep the
        // month's.
        assertEquals("1 25.00 UAH 1 h 00 min", shown(dialog));
    }

    private static String shown(Dialog dialog) {
        return text(dialog, R.id.txt_trips) + " " + text(dialog, R.id.txt_profit) + " " + text(dialog, R.id.txt_online_hours);
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
