/*
 * Exercises the driver's payment screen against a card gateway whose answer each test sets through
 * mApprove. Cards are added through AddCardFragment, listed in PaymentFragment's RecyclerView,
 * chosen as the payment method, and removed by a left swipe followed by a confirm dialog. After
 * each step the backend's driver state is read to check the stored cards and the is_allowed_cash
 * flag. openPayment, or the profile route in the decline test, sets mMain and mDriver, which every
 * helper reads, so one of them has to run first. Invalid card data is expected to be rejected on
 * the device with a toast and no request.
 */
package im.urban.driver.payment;

import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import backend.CardGateway;
import im.urban.driver.AppTest;
import im.urban.driver.R;
import im.urban.driver.activities.MainActivity;
import im.urban.driver.fragments.main.payment.AddCardFragment;
import im.urban.driver.fragments.main.payment.PaymentFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PaymentTest extends AppTest {
    /**
     * volatile so that a value set on the test thread is seen by approves on whatever thread the
     * gateway answers.
     */
    private volatile boolean mApprove;
    private String mDriver;
    private MainActivity mMain;

    /** The card gateway declines unless a test here sets mApprove. */
    @Override
    protected CardGateway gateway() {
        // mApprove starts false, so this gateway declines unless a test sets it.
        return new CardGateway() {
            @Override
            protected boolean approves(JsonObject request) {
                return mApprove;
            }
        };
    }

    @Test
    public void cardsAreListedChosenAndDeletedAfterASwipeAndTheDialog() {
        mApprove = true;
        PaymentFragment payment = openPayment();
        // Each add ends back on a PaymentFragment, which is looked up again below instead of
        // reusing the earlier reference.
        addCard("4111111111111111", "12", "30", "123", R.string.card_auth_success);
        addCard("5555555555554444", "01", "29", "456", R.string.card_auth_success);
        payment = current(PaymentFragment.class);
        RecyclerView list = payment.getView().findViewById(R.id.cards_list);
        waitUntil("both cards listed", () -> list.getChildCount() == 2);
        // A number is masked to its first and last four digits, with stars for the middle groups.
        assertEquals("4111 **** **** 1111", texts(list.getChildAt(0)).trim());
        assertEquals("5555 **** **** 4444", texts(list.getChildAt(1)).trim());
        // Each number gets its own logo resource, compared through the resource its image was
        // created from.
        assertEquals(R.drawable.ic_logo_visa, logo(list.getChildAt(0)));
        assertEquals(R.drawable.ic_logo_mastercard, logo(list.getChildAt(1)));
        // The first card added is the selected one.
        assertTrue(list.getChildAt(0).findViewById(R.id.img_card_status).isSelected());
        assertFalse(list.getChildAt(1).findViewById(R.id.img_card_status).isSelected());

        View root = payment.getView();
        // Choosing card payment turns cash off on the server and marks the card state as selected.
        root.findViewById(R.id.action_pay_card).performClick();
        waitUntil("card payment chosen", () -> !cashAllowed() && root.findViewById(R.id.img_card_sate).isSelected());
        assertFalse(root.findViewById(R.id.img_cash_state).isSelected());

        int dialogs = ShadowDialog.getShownDialogs().size();
        // btnRight closes the remove dialog without deleting anything.
        removeAfterSwipe(list.getChildAt(1), R.id.btnRight);
        // Cancel: only the remove dialog showed, no request's wait dialog
        assertEquals(dialogs + 1, ShadowDialog.getShownDialogs().size());
        View removed = list.getChildAt(1);
        // btnLeft confirms. The row is kept in removed so it can still be clicked after the
        // adapter has dropped it.
        removeAfterSwipe(removed, R.id.btnLeft);
        waitUntil("the card deleted on the server", () -> serverCards() == 1);
        waitUntil("the card gone from the list", () -> list.getAdapter().getItemCount() == 1);
        removed.performClick(); // taps on the row going away do nothing
        // Its delete button is clicked too; afterwards a single row, the first card, remains.
        removed.findViewById(R.id.delete_card).performClick();
        idle();
        waitUntil("the row removed", () -> list.getChildCount() == 1);
        assertEquals("4111 **** **** 1111", texts(list.getChildAt(0)).trim());
        // Removing a card while another remains keeps card payment on.
        assertFalse(cashAllowed());
    }

    @Test
    public void withNoCardLeftCashIsTurnedOn() {
        mApprove = true;
        PaymentFragment payment = openPayment();
        addCard("4111111111111111", "12", "30", "123", R.string.card_auth_success);
        payment = current(PaymentFragment.class);
        View root = payment.getView();
        RecyclerView list = root.findViewById(R.id.cards_list);
        waitUntil("the card listed", () -> list.getChildCount() == 1);
        root.findViewById(R.id.action_pay_card).performClick();
        waitUntil("card payment on the server", () -> !cashAllowed());

        // Deleting the last card turns cash back on, selects the cash state and hides the card
        // container.
        removeAfterSwipe(list.getChildAt(0), R.id.btnLeft);
        waitUntil("cash turned on with the last card", () -> serverCards() == 0 && cashAllowed()
                && root.findViewById(R.id.img_cash_state).isSelected());
        assertFalse(root.findViewById(R.id.img_card_sate).isSelected());
        assertEquals(View.GONE, root.findViewById(R.id.cards_container).getVisibility());

        // card chosen with no card, then the screen opened again: the empty list turns cash on
        root.findViewById(R.id.action_pay_card).performClick();
        waitUntil("card payment on the server", () -> !cashAllowed());
        // Back has to leave the payment screen first, with idle letting that finish, before the
        // drawer opens it again.
        mMain.onBackPressed();
        idle();
        openDrawerItem(mMain, R.string.nav_payment);
        waitUntil("cash turned on for an empty list", this::cashAllowed);
    }

    @Test
    public void aCardIsSignedAndSentToTheGatewayWhichDeclines() {
        mDriver = signedInDriver();
        mMain = mainScreen();
        openDrawerItem(mMain, R.string.profile_info);
        // The profile list has four rows; the fourth opens the payment screen by a route other
        // than the drawer.
        waitUntil("profile rows", () -> rows() != null && rows().getChildCount() == 4);
        rows().getChildAt(3).findViewById(R.id.llRoot).performClick();
        waitUntil("payment screen", () -> current(PaymentFragment.class) != null);

        // mApprove stays false here, so the gateway declines.
        addCard("4111111111111111", "12", "30", "123", R.string.card_auth_fail);
        // the gateway checks the signature and the order before it declines
        assertEquals(app.getString(R.string.network_response_error, CardGateway.DECLINED), ShadowToast.getTextOfLatestToast());
        // Nothing is stored, and the screen stays on payment.
        assertEquals(0, serverCards());
        assertNotNull(current(PaymentFragment.class));
    }

    @Test
    public void anInvalidCardShowsItsErrorAndSendsNothing() {
        mApprove = true;
        openPayment();
        current(PaymentFragment.class).getView().findViewById(R.id.action_add_card).performClick();
        waitUntil("add card screen", () -> current(AddCardFragment.class) != null);
        // Each card breaks one rule: 15 digits, a one-digit month, an empty year, and a two-digit
        // CVV.
        String[][] cards = {{"411111111111111", "12", "30", "123"}, {"4111111111111111", "1", "30", "123"},
                {"4111111111111111", "12", "", "123"}, {"4111111111111111", "12", "30", "12"}};
        for (String[] card : cards) {
            // Counts taken before each attempt show that the tap adds exactly one toast and no
            // dialog.
            int dialogs = ShadowDialog.getShownDialogs().size();
            int toasts = ShadowToast.shownToastCount();
            type(card[0], card[1], card[2], card[3]);
            mMain.findViewById(R.id.txt_done).performClick();
            idle();
            assertEquals(toasts + 1, ShadowToast.shownToastCount());
            assertEquals(app.getString(R.string.bad_card_data), ShadowToast.getTextOfLatestToast());
            assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
            assertNotNull(current(AddCardFragment.class));
        }
        assertEquals(0, serverCards());
    }

    private PaymentFragment openPayment() {
        mDriver = signedInDriver();
        mMain = mainScreen();
        openDrawerItem(mMain, R.string.nav_payment);
        waitUntil("payment screen", () -> current(PaymentFragment.class) != null);
        return current(PaymentFragment.class);
    }

    /** Add card, typed, Save; the result dialog shows the given text and a tap on it goes back. */
    private void addCard(String number, String month, String year, String cvv, int result) {
        current(PaymentFragment.class).getView().findViewById(R.id.action_add_card).performClick();
        waitUntil("add card screen", () -> current(AddCardFragment.class) != null);
        type(number, month, year, cvv);
        assertTrue(mMain.findViewById(R.id.txt_done).isShown());
        mMain.findViewById(R.id.txt_done).performClick();
        waitUntil("the result dialog", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.txtResultText) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog's texts join into the result message and the close label, on separate lines.
        assertEquals(app.getString(result) + "\n" + app.getString(R.string.close), texts(dialog.getWindow().getDecorView()).trim());
        // Tapping the dialog's container closes it and returns to the payment screen.
        dialog.findViewById(R.id.container).performClick();
        waitUntil("back on the payment screen", () -> current(PaymentFragment.class) != null
                && current(AddCardFragment.class) == null);
        // the payment screen asks for its cards 300 ms after its view is built
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    private void type(String number, String month, String year, String cvv) {
        View form = current(AddCardFragment.class).getView();
        int[] groups = {R.id.edt_card_number1, R.id.edt_card_number2, R.id.edt_card_number3, R.id.edt_card_number4};
        // The number is cut into four groups of four. A shorter number leaves a short last group:
        // 15 digits put 111 in the fourth field.
        for (int i = 0; i < 4; i++) {
            ((EditText) form.findViewById(groups[i])).setText(number.substring(4 * i, Math.min(4 * i + 4, number.length())));
        }
        ((EditText) form.findViewById(R.id.edt_exp_month)).setText(month);
        ((EditText) form.findViewById(R.id.edt_exp_year)).setText(year);
        ((EditText) form.findViewById(R.id.edt_cvv)).setText(cvv);
    }

    /** Swipes the row left to show its delete button, clicks it and answers the remove dialog. */
    private void removeAfterSwipe(View row, int answer) {
        // The events share down time t and are 10 ms apart: DOWN at x 300, MOVE at 250 and 150, UP
        // at 50, all at y 20, a 250 px drag to the left.
        long t = SystemClock.uptimeMillis();
        float[] xs = {300, 250, 150, 50};
        for (int i = 0; i < xs.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xs.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            row.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, action, xs[i], 20, 0));
        }
        idle();
        View delete = row.findViewById(R.id.delete_card);
        // The drag has to have revealed the delete button before it is clicked.
        assertTrue(delete.isShown());
        delete.performClick();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog is recognised by the remove prompt at the start of its text; answer is the id
        // of the button to press.
        assertTrue(texts(dialog.getWindow().getDecorView()).startsWith(app.getString(R.string.card_remove_request)));
        dialog.findViewById(answer).performClick();
        idle();
        assertFalse(dialog.isShowing());
    }

    private <T> T current(Class<T> type) {
        Object fragment = mMain.currentFragment();
        // Returns null instead of throwing when another fragment is current, so a wait can keep
        // polling it.
        return type.isInstance(fragment) ? type.cast(fragment) : null;
    }

    private RecyclerView rows() {
        View view = mMain.currentFragment() == null ? null : mMain.currentFragment().getView();
        // Null while there is no fragment or view yet, for the same reason.
        return view == null ? null : view.findViewById(R.id.rvSettingMultitext);
    }

    private static int logo(View row) {
        // Gives the drawable resource id the image was created from, as Robolectric's shadow
        // records it.
        return shadowOf(((ImageView) row.findViewById(R.id.img_card2)).getDrawable()).getCreatedFromResId();
    }

    private int serverCards() {
        // Counts the cards array inside the cards object of the backend's driver state.
        return backend.driverState(mDriver).getAsJsonObject("cards").getAsJsonArray("cards").size();
    }

    private boolean cashAllowed() {
        return backend.driverState(mDriver).getAsJsonObject("profile").get("is_allowed_cash").getAsBoolean();
    }
}
