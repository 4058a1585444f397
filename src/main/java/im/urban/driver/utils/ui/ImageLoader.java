/*
 * Loads an image URL into an ImageView through Picasso. Each shorter overload ends in the
 * five-argument load, with fit false or no success callback. Empty URLs fall back to the
 * placeholder, and relative paths are prefixed with the API host. onSuccess runs through
 * Stubs.ignoreExceptions after a successful load.
 */
package im.urban.driver.utils.ui;

import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.widget.ImageView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import im.urban.driver.utils.Debug;
import im.urban.driver.utils.functional.Stubs;

public class ImageLoader {

    public static final String TAG = ImageLoader.class.getSimpleName();

    public static void load(@NonNull ImageView iv, String url, @DrawableRes int placeHolder) {
        load(iv, url, placeHolder, false);
    }

    public static void load(@NonNull ImageView iv, String url, @DrawableRes int placeHolder, boolean fit) {
        load(iv, url, placeHolder, fit, null);
    }

    public static void load(@NonNull ImageView iv, String url, @DrawableRes int placeHolder, Runnable onSuccess) {
        load(iv, url, placeHolder, false, onSuccess);
    }

    public static void load(@NonNull ImageView iv, String url, @DrawableRes int placeHolder, boolean fit, Runnable onSuccess) {
        // A null or empty URL counts as success: the placeholder, if given, is shown and onSuccess
        // still runs, though nothing is fetched.
        if (TextUtils.isEmpty(url)) {
            if (placeHolder > 0) iv.setImageResource(placeHolder);
            if (onSuccess != null) Stubs.ignoreExceptions(onSuccess);
            return;
        }

        // Relative paths are resolved against the API host (which ends with a slash)
        if (!Debug.OFFLINE_TEST && url.startsWith("/"))
            url = Debug.API_HOSTNAME.substring(0, Debug.API_HOSTNAME.length() - 1) + url;

        try {
            RequestCreator mainCreator = Picasso.with(iv.getContext()).load(url);
            // Without a placeholder resource the currently shown drawable becomes the placeholder,
            // so the old image stays visible while the new one loads.
            if (placeHolder > 0)
                mainCreator.placeholder(placeHolder);
            else
                if (iv.getDrawable() != null) mainCreator.placeholder(iv.getDrawable());
            if (fit)
                mainCreator.fit();
            // A separate effectively final copy is needed for the callback because url may have
            // been reassigned above.
            String loadedUrl = url;
            mainCreator.into(iv, new Callback() {
                @Override
                public void onSuccess() {
                    Debug.log(TAG, "Image loaded: %s", loadedUrl);
                    if (onSuccess != null) Stubs.ignoreExceptions(onSuccess);
                }

                // Failure is only logged, and onSuccess is not called.
                @Override
                public void onError() {
                    Debug.err(TAG, "Image loading failed: %s", loadedUrl);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
