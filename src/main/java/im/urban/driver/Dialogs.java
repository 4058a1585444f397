/*
 * Builds the app's dialogs from layouts and string resources. Most factories inflate a layout,
 * fill its views and pass it to createDialog. createDialog wraps the view in a themed AlertDialog
 * that closes when its content is tapped, and setDialogWidth sizes it to 85% of the screen width
 * once shown. The two cancellation factories instead return non-cancelable builders for callers to
 * finish. createCardResultDialog builds a full-screen translucent Dialog of its own. Callers still
 * have to call show() on what they get back.
 */
package im.urban.driver;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Point;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.text.Spanned;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.TextView;

import im.urban.driver.network.simple.profile.ProfileResponseModel;
import im.urban.driver.utils.Intents;

/**
 * various dialogs
 */
@SuppressWarnings("WeakerAccess")
public class Dialogs {
    private static final String TAG = Dialogs.class.getSimpleName();

    /**
     * Returned as a builder so the caller can add buttons before create(). It is non-cancelable,
     * so the back key and outside taps cannot close it.
     */
    public static AlertDialog.Builder createCancelByPassengerDialog(Context context) {
        return new AlertDialog.Builder(context)
                .setTitle(R.string.cancel_dialog_title)
                .setMessage(R.string.cancel_dialog_message)
                .setCancelable(false)
                .setIcon(R.drawable.ic_request_cancelled);
    }

    /**
     * Same shape as the passenger case, but with the system-cancel title and message.
     */
    public static AlertDialog.Builder createCancelBySystemDialog(Context context) {
        return new AlertDialog.Builder(context)
                .setTitle(R.string.cancel_dialog_sys_title)
                .setMessage(R.string.cancel_dialog_sys_message)
                .setCancelable(false)
                .setIcon(R.drawable.ic_request_cancelled);
    }

    public static AlertDialog createForbiddenDialog(Context context) {
        return createDialogSimple(context, R.string.err_not_approved);
    }

    public static AlertDialog createWaiteApproveDialog(Context context) {
        return createDialogSimple(context, R.string.err_wait_approve);
    }

    public static AlertDialog createCashDialog(Context context) {
        return createHtmlDialog(context, R.string.warn_cash);
    }

    /**
     * The string resource is parsed as HTML, so tags inside it become styled spans instead of
     * literal text.
     */
    public static AlertDialog createHtmlDialog(Context context, @StringRes int htmlFormattedMessageId) {
        TextView view = (TextView) LayoutInflater.from(context).inflate(R.layout.dialog_message, null, false);
        view.setText(Html.fromHtml(context.getString(htmlFormattedMessageId)));
        return createDialog(context, view);
    }

    public static AlertDialog createDialogSimple(Context context, @StringRes int mess) {
        return createDialogSimple(context, context.getString(mess));
    }

    public static AlertDialog createDialogSimple(Context context, CharSequence mess) {
        // Passing -1 keeps the gravity defined in the layout.
        return createDialogSimple(context, mess, -1);
    }

    public static AlertDialog createDialogSimple(Context context, CharSequence mess, int textGravity) {
        TextView messageView = (TextView) LayoutInflater.from(context).inflate(R.layout.dialog_message, null, false);
        // Only positive values are applied, so -1 or 0 leave the layout's gravity untouched.
        if (textGravity > 0) messageView.setGravity(textGravity);

        messageView.setText(mess);
        return createDialog(context, messageView);
    }

    public static AlertDialog createFilledProfileDialog(Context context, ProfileResponseModel profile) {
        // Fills the HTML string resource with the car brand, model, colour, number and driver
        // identifier, in that order.
        Spanned message = Html.fromHtml(context.getString(R.string.dialog_profile_filled, profile.getBrand(), profile.getModel(),
                profile.getCarColor(), profile.getCarNumber(), profile.getDriverIdentifier()));
        View rootView = LayoutInflater.from(context).inflate(R.layout.dialog_profile_is_filled, null, false);
        TextView tvMessage = rootView.findViewById(R.id.tvMessage);
        tvMessage.setText(message);
        // The icons open the two link resources or dial the call centre number from resources.
        rootView.findViewById(R.id.ivVk).setOnClickListener(view -> Intents.openUrl(context, context.getString(R.string.reference_vk)));
        rootView.findViewById(R.id.ivFacebook).setOnClickListener(view -> Intents.openUrl(context, context.getString(R.string.reference_facebook)));
        rootView.findViewById(R.id.ivCall).setOnClickListener(view -> Intents.call(context, context.getString(R.string.call_center_phone_number)));
        AlertDialog dialog = createDialog(context, rootView);
        // This needs the created dialog, so it is wired after createDialog; tapping the root view
        // closes the dialog.
        rootView.findViewById(R.id.root).setOnClickListener(view -> dialog.dismiss());
        // Overrides the 85% set by createDialog: setOnShowListener keeps only the last listener,
        // so this dialog shows at 95%.
        setDialogWidth(95, dialog);
        return dialog;
    }

    public static AlertDialog createNumPickerDialog(Context context, int min, int max, int current, View.OnClickListener onOkClickListener) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.dialog_num_picker, null, false);
        NumberPicker numberPicker = rootView.findViewById(R.id.npNum);
        // The range is set before the value, so current is checked against the new bounds instead
        // of the picker's defaults.
        numberPicker.setMinValue(min);
        numberPicker.setMaxValue(max);
        numberPicker.setValue(current);

        Button btnOk = rootView.findViewById(R.id.btnOk);
        btnOk.setOnClickListener(view -> {
            // The picker itself is passed as the clicked view so the caller can read its value. A
            // null listener is ignored, and this lambda does not dismiss the dialog.
            if(onOkClickListener != null) onOkClickListener.onClick(numberPicker);
        });
        return createDialog(context, rootView);
    }

    public static AlertDialog createDialogWithIcon(Context context, @DrawableRes int icon, CharSequence message) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.dialog_with_icon, null, false);
        TextView tvMessage = rootView.findViewById(R.id.tvMessage);
        tvMessage.setText(message);
        ImageView ivIcon = rootView.findViewById(R.id.ivIcon);
        ivIcon.setImageResource(icon);

        return createDialog(context, rootView);
    }

    /**
     * Shared by most factories here. Taps on the content view itself close the dialog, while child
     * views with their own click listeners take their taps first.
     */
    public static AlertDialog createDialog(Context context, View contentView) {
        AlertDialog dialog = new AlertDialog.Builder(context, R.style.ThemeDialog)
                .setView(contentView)
                .create();

        contentView.setOnClickListener(view -> dialog.dismiss());
        setDialogWidth(85, dialog);
        return dialog;
    }

    /**
     * The translucent theme without a title bar makes the layout fill the screen.
     */
    public static Dialog createCardResultDialog(Activity context, String text, int imageId) {
        // Builds a plain Dialog, not an AlertDialog, so createDialog's width and tap handling do
        // not apply.
        Dialog customDlg = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);

        customDlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
        customDlg.setContentView(R.layout.dialog_card_auth_result);

        //layout init
        TextView tv = customDlg.getWindow().findViewById(R.id.txtResultText);
        tv.setText(text);
        ImageView iv = customDlg.getWindow().findViewById(R.id.imgResultIcon);
        iv.setImageResource(imageId);

        customDlg.setCancelable(true);
        View mainLayout = customDlg.getWindow().findViewById(R.id.container);
        // Uses cancel() instead of dismiss(), so any cancel listener a caller sets also fires.
        mainLayout.setOnClickListener(view -> customDlg.cancel());

        return customDlg;
    }

    public static AlertDialog createDialogTwoButtonsDialog(Context context, String message, View.OnClickListener leftListener, View.OnClickListener rightListener, String leftCaption, String rightCaption) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.dialog_yes_no, null, false);
        TextView tv = rootView.findViewById(R.id.txtMessageText);
        tv.setText(message);
        TextView tv1 = rootView.findViewById(R.id.btnLeft);
        tv1.setText(leftCaption);
        // Listeners are attached as given, and no dismiss is added for the buttons here.
        tv1.setOnClickListener(leftListener);
        //apply color
        tv1.setTextColor(context.getResources().getColor(R.color.button_red_pressed_cards));

        TextView tv2 = rootView.findViewById(R.id.btnRight);
        tv2.setText(rightCaption);
        tv2.setOnClickListener(rightListener);

        return createDialog(context, rootView);
    }

    public static AlertDialog createProgressDialog(Context context, String message) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.dialog_progress, null, false);
        TextView tv = rootView.findViewById(R.id.txtMessageText);
        tv.setText(message);
        ImageView animImageView = rootView.findViewById(R.id.imgProgress);
        // The rotation animation from resources starts on the image view at build time, before the
        // dialog is shown.
        Animation anim = AnimationUtils.loadAnimation(context, R.anim.rotate_indefinitely);
        animImageView.startAnimation(anim);

        animImageView.setImageResource(R.drawable.loader_img_1);

        return createDialog(context, rootView);
    }

    public static AlertDialog createDialogRemoveCancel(Context context, String message, View.OnClickListener removeListener, View.OnClickListener cancelListener) {
        // Remove goes on the left, red-coloured button and cancel on the right one.
        return createDialogTwoButtonsDialog(context, message, removeListener, cancelListener,
                context.getString(R.string.dialog_remove), context.getString(R.string.dialog_cancel));
    }

    /**
     * width is a percentage of the screen width, applied in an OnShowListener that replaces any
     * earlier one and runs each time the dialog is shown. Example: a 1080 px screen with width 85
     * gives 1080 * 85 / 100 = 918 px; multiplying before dividing keeps integer precision.
     */
    public static void setDialogWidth(int width, Dialog dialog) {
        dialog.setOnShowListener(dialogInterface ->
                        dialog.getWindow().setLayout(
                                getScreenWidth(dialog.getContext()) * width / 100,
                                WindowManager.LayoutParams.WRAP_CONTENT
                        )
        );
    }

    /**
     * Returns the width in pixels of the default display as reported by getSize, which follows the
     * current orientation.
     */
    private static int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        return point.x;
    }
}
