/*
 * Starts other apps for calls, SMS, navigation routes and web links. call and sms normalize the
 * number to begin with a plus, wrap it in a tel or sms URI and log any failure through Debug.err
 * instead of throwing. The navigator helper first asks the package manager whether the Yandex
 * Navigator app handles its route action and, if not, opens the app's Play Store page instead.
 * openUrl always shows an app chooser.
 */
package im.urban.driver.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.location.Location;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import im.urban.driver.R;

import java.util.List;

public class Intents {

    public static final String TAG = Intents.class.getSimpleName();

    public static void call(Context context, String phoneNumber) {
        try {
            // ACTION_VIEW with a tel URI opens the dialer with the number filled in rather than
            // placing the call.
            Intent intent = new Intent(Intent.ACTION_VIEW);
            phoneNumber = correctPhoneNumber(phoneNumber);
            intent.setData(Uri.fromParts("tel", phoneNumber, null));
            context.startActivity(intent);
        } catch (Exception e) {
            Debug.err(TAG, e);
        }
    }

    public static void sms(Context context, String phoneNumber) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            phoneNumber = correctPhoneNumber(phoneNumber);
            intent.setData(Uri.fromParts("sms", phoneNumber, null));
            context.startActivity(intent);
        } catch (Exception e) {
            Debug.err(TAG, e);
        }
    }

    /**
     * Null becomes empty and then just "+"; " 380501234567 " is trimmed and becomes
     * "+380501234567", while "+380501234567" is kept as it is.
     */
    private static String correctPhoneNumber(String phoneNumber) {
        if (phoneNumber == null) {
            phoneNumber = "";
        }

        phoneNumber = phoneNumber.trim();

        if (!phoneNumber.startsWith("+")) {
            return "+" + phoneNumber;
        }

        return phoneNumber;
    }

    /**
     * Open routs in YandexNavigator app
     *
     * @param context context
     */
    public static void openRoutInYandexNavigator(@NonNull Context context, @Nullable Location from, @Nullable Location to) {
        try {
            final String appPackage = "ru.yandex.yandexnavi";

            Intent intent = new Intent("ru.yandex.yandexnavi.action.BUILD_ROUTE_ON_MAP");
            intent.setPackage(appPackage);
            // An empty result means no activity in the navigator package accepts the route action,
            // usually because the app is not installed.
            List<ResolveInfo> resInfo = context.getPackageManager().queryIntentActivities(intent, 0);

            if (resInfo == null || resInfo.size() == 0) {
                //Create the intent to show the Yandex Navigator in google play
                intent = new Intent(Intent.ACTION_VIEW);
                // If nothing can handle the market URI either, startActivity throws and the catch
                // below logs it.
                intent.setData(Uri.parse("market://details?id=" + appPackage));
            } else {
                // Both endpoints are optional; a null location is left out of the extras.
                if (from != null) {
                    intent.putExtra("lat_from", from.getLatitude());
                    intent.putExtra("lon_from", from.getLongitude());
                }
                if (to != null) {
                    intent.putExtra("lat_to", to.getLatitude());
                    intent.putExtra("lon_to", to.getLongitude());
                }
            }

            context.startActivity(intent);
        } catch (Exception e) {
            Log.e(TAG, "openRoutInYandexNavigator: Some problem opening YandexNavigator", e);
        }
    }

    /**
     * Unlike the helpers above, this has no try, so an unparseable URL or a missing handler throws
     * to the caller.
     */
    public static void openUrl(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        context.startActivity(Intent.createChooser(intent, context.getString(R.string.intent_choose_app)));
    }
}
