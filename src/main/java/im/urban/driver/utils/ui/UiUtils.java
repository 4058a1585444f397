/*
 * Static helpers for the UI: showing and hiding the soft keyboard, moving a view to another
 * parent, one reused toast, closing system dialogs, and running code on the main thread. post and
 * postDelayed pick one of two main-looper handlers by Debug.DEBUG_MODE. The release path wraps
 * each runnable in Stubs.ignoreExceptions. The debug path sends a message holding the runnable and
 * a Throwable made at the call site, so a failure also logs the caller's stack. The handlers and
 * the toast are static fields, created on first use and shared by every later call.
 */
package im.urban.driver.utils.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import im.urban.driver.DriverApp;
import im.urban.driver.utils.Debug;
import im.urban.driver.utils.functional.Stubs;

public class UiUtils {

    public static final String TAG = UiUtils.class.getSimpleName();

    /**
     * Release-mode handler, made lazily by whichever post method runs first and then reused.
     */
    private static Handler uiHandler;
    /**
     * Debug-mode handler; unlike uiHandler it has a callback that unpacks MSG messages instead of
     * running posted runnables.
     */
    private static Handler uiHandler2;
    /**
     * Message code the debug callback looks for; a message with any other code gets false and is
     * left unhandled.
     */
    private static final int MSG = 442;
    /**
     * Shared toast, so every call reuses one Toast object and changes its text instead of building
     * a new one each time.
     */
    private static Toast singleToast;

    public static void forceShowKeyboard(Context aContext, View aView) {
        if (aView == null) return;
        InputMethodManager imm = (InputMethodManager) aContext.getSystemService
                (Context.INPUT_METHOD_SERVICE);
        aView.requestFocus();
        // The view is focused first so the keyboard types into it; a keyboard already shown stays.
        imm.showSoftInput(aView, InputMethodManager.SHOW_FORCED);
    }

    public static void forceHideKeyboard(Context aContext, View aView) {
        if (aView == null) return;
        InputMethodManager inm = (InputMethodManager) aContext.getSystemService(Context
                .INPUT_METHOD_SERVICE);
        inm.hideSoftInputFromWindow(aView.getWindowToken(), 0);
    }

    /**
     * Acts on whichever view holds focus, so no view reference is needed; it does nothing when no
     * view is focused or the focused view has no window token yet.
     */
    public static void forceHideKeyboard(Activity aActivity) {
        InputMethodManager inputManager = (InputMethodManager)
                aActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View v = aActivity.getCurrentFocus();
        if (v != null && v.getWindowToken() != null)
            inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    /**
     * The view is removed from its parent first because Android refuses to add a view that still
     * has a parent; aView must already sit in a ViewGroup.
     */
    public static void changeParent(View aView, ViewGroup aDestinationParent, int aIndex) {
        ((ViewGroup) aView.getParent()).removeView(aView);
        aDestinationParent.addView(aView, aIndex);
    }

    public static void changeParent(View aView, ViewGroup aDestinationParent) {
        // An index of -1 makes addView append the view after the existing children.
        changeParent(aView, aDestinationParent, -1);
    }

    /**
     * Even on the main thread the runnable is queued, not run at once, so it runs after the
     * current call returns.
     */
    public static void post(final Runnable aRunnable) {
        if (Debug.DEBUG_MODE) {
            internalPostWithStackTrace(aRunnable, 0);
        } else {
            internalPostV1(aRunnable);
        }
    }

    public static void postDelayed(final long aTimeMs, final Runnable aRunnable) {
        if (Debug.DEBUG_MODE) {
            internalPostWithStackTrace(aRunnable, aTimeMs);
        } else {
            internalPostDelayedV1(aTimeMs, aRunnable);
        }
    }

    public static void singleToast(final String aString) {
        if (singleToast == null) {
            // Built once with the application context, so the toast does not hold on to any
            // activity.
            singleToast = Toast.makeText(DriverApp.getContext(), aString, Toast.LENGTH_SHORT);
        }
        singleToast.setText(aString);
        singleToast.show();

    }

    public static void singleToast(int aResId) {
        final Context context = DriverApp.getContext();
        singleToast(context.getString(aResId));
    }

    public static void closeSystemDialogs(Context aContext) {
        Intent it = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        aContext.sendBroadcast(it);
    }

    private static void internalPostV1(final Runnable aR) {
        // Bound to the main looper whatever thread calls first, so runnables always run on the UI
        // thread.
        if (uiHandler == null) uiHandler = new Handler(Looper.getMainLooper());
        uiHandler.post(() -> Stubs.ignoreExceptions(aR));
    }

    private static void internalPostDelayedV1(final long aTimeMs, final Runnable aR) {
        if (uiHandler == null) uiHandler = new Handler(Looper.getMainLooper());
        uiHandler.postDelayed(() -> Stubs.ignoreExceptions(aR), aTimeMs);
    }

    private static void internalPostWithStackTrace(final Runnable aR, final long aTime) {
        if (uiHandler2 == null) {
            // Runs on the main thread for each MSG message: it runs the runnable and, if it
            // throws, logs the stored call-site trace before the error itself.
            uiHandler2 = new Handler(Looper.getMainLooper(), message -> {
                boolean handled = false;
                if (message.what == MSG) {
                    @SuppressWarnings("unchecked") final
                    Pair<Runnable, Throwable> pair = (Pair<Runnable, Throwable>) message.obj;
                    try {
                        pair.first.run();
                    } catch (Exception e) {
                        // pair.second was created in the posting method, so this trace shows who
                        // posted the task, not the looper frames it ran in.
                        Log.d(TAG, "Caller stack trace:", pair.second);
                        Debug.err(TAG, e);
                    }
                    handled = true;
                }
                return handled;
            });
        }
        // new Throwable() records the caller's stack at post time; with aTime 0 the message is due
        // at once and runs after earlier due messages.
        Message msg = uiHandler2.obtainMessage(MSG, new Pair(aR, new Throwable()));
        // NOTE: SHOULD BE SystemClock.uptimeMillis(),
        // see doc.
        uiHandler2.sendMessageAtTime(msg, SystemClock.uptimeMillis() + aTime);
    }
}
