/*
 * Show, label, cancel and dismiss a wait display, whether a dialog or a fragment backs it.
 */
package im.urban.driver.utils.delegates.progress;

public interface IWait {

    void dismiss();

    void setTitle(String s);

    void setMessage(String message);

    void setCancelable(boolean b);

    void show();

    void setCancelListener(Runnable runnable);
}
