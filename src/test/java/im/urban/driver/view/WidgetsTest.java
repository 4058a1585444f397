/*
 * Tests the app's password transformation, code-entry delegate, slide animation helper and
 * wait-dialog delegates under Robolectric, with each test building its views on the shared app
 * context from AppTest. The dialog test runs both delegates against one real activity and counts
 * their cancel callbacks in a shared array.
 */
package im.urban.driver.view;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import im.urban.driver.AppTest;
import im.urban.driver.R;
import im.urban.driver.utils.delegates.WaitDialogCardsDelegate;
import im.urban.driver.utils.delegates.WaitDialogDelegate;
import im.urban.driver.utils.ui.AnimationUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The app's own views and dialog helpers, used as its screens use them. */
public class WidgetsTest extends AppTest {

    @Test
    public void aPasswordShowsDotsAndCodeCellsTakeTheirOwnCharacters() {
        CharSequence shown = new PasswordTransformation().getTransformation("1234", new EditText(app));
        // Only the first character is checked, against the first character of the dot string
        // resource.
        assertEquals(app.getString(R.string.dot).charAt(0), shown.charAt(0));

        LinearLayout cells = new LinearLayout(app);
        for (int i = 0; i < 4; i++) {
            cells.addView(new EditText(app));
            if (i == 0) {
                // The assertion below expects the four digits back even with this extra child that
                // is not an EditText.
                cells.addView(new View(app)); // a separator between the cells
            }
        }
        assertEquals("1234", new CodeTextDelegate(cells, "1234", false).getCode());
    }

    @Test
    public void aViewSlidingOpenIsVisibleFromTheStart() {
        View panel = new View(app);
        // Height 0 and GONE make a closed panel; visibility is checked right after the call, so it
        // must already be VISIBLE before any animation runs.
        panel.setLayoutParams(new ViewGroup.LayoutParams(100, 0));
        panel.setVisibility(View.GONE);
        AnimationUtils.setVisibility(panel, R.dimen.dp1, true);
        assertEquals(View.VISIBLE, panel.getVisibility());
    }

    @Test
    public void waitDialogsKeepTheirTextTakeNewMessagesAndReportACancelOnPause() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        String loading = app.getString(R.string.request_message);
        // Index 0 counts cancels of the plain wait dialog and index 1 those of the cards dialog;
        // an array lets the lambdas increment them.
        int[] cancels = {0, 0};
        // state saved while no dialog was shown holds no texts
        WaitDialogDelegate progress = new WaitDialogDelegate("wait", activity, false).setAutoRestore(true)
                .onCreate(new Bundle(), () -> cancels[0]++);
        progress.show();
        // Takes the dialog that show() just opened, so its decor view can be searched for text.
        Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue(texts(shown.getWindow().getDecorView()).contains(loading));
        progress.setMessage("Sending");
        assertTrue(texts(shown.getWindow().getDecorView()).contains("Sending"));
        // With true, pausing must both dismiss the dialog and run the cancel callback exactly
        // once.
        progress.onPause(true);
        assertFalse(shown.isShowing());
        assertEquals(1, cancels[0]);

        WaitDialogCardsDelegate cards = new WaitDialogCardsDelegate("cards", activity).setAutoRestore(true)
                .onCreate(new Bundle(), d -> cancels[1]++);
        cards.show();
        // With no message set, the cards dialog shows the same request text as the plain one.
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(loading));
        cards.onPause(true);
        assertEquals(1, cancels[1]);
    }
}
