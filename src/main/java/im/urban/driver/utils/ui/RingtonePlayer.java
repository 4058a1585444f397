/*
 * Alerts the user according to the ringer mode. play sounds the held ringtone in normal mode and
 * vibrates in any other mode, and cancel stops a ringtone that is playing. The audio service,
 * vibrator and ringtone are set once in init. Errors in construction, play and cancel are logged
 * and sent to Crashlytics rather than thrown.
 */
package im.urban.driver.utils.ui;

import android.content.Context;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Vibrator;

import com.crashlytics.android.Crashlytics;

import im.urban.driver.utils.Debug;

/**
 * Plays a ringtone depending on the ringer mode
 */
public class RingtonePlayer {

    public static final String TAG = RingtonePlayer.class.getSimpleName();

    private AudioManager mAudioManager;
    private Vibrator mVibrator;

    private Ringtone mRingtone;

    public RingtonePlayer(Context ctx, Ringtone ringtone) {
        init(ctx, ringtone);
    }

    public RingtonePlayer(Context ctx) {
        try {
            Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            Ringtone ringtone = RingtoneManager.getRingtone(ctx, alarmSound);
            // If looking up the default notification sound throws, init is skipped and the
            // services stay null. A later play() then fails inside its own try and is only logged.
            init(ctx, ringtone);
        } catch (Exception e) {
            Debug.err(TAG, e);
            Crashlytics.logException(e);
        }
    }

    private void init(Context context, Ringtone ringtone) {
        mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        mVibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        mRingtone = ringtone;
    }

    /**
     * Plays the notification sound depending on the current sound profile
     */
    public void play() {
        try {
            switch (mAudioManager.getRingerMode()) {
                case AudioManager.RINGER_MODE_NORMAL:
                    playRingtone();
                    break;
                // Silent and vibrate modes both land here.
                default:
                    vibrate();
                    break;
            }
        } catch (Exception e) {
            Debug.err(TAG, e);
            Crashlytics.logException(e);
        }
    }

    public void cancel() {
        try {
            if (mRingtone != null)
                if (mRingtone.isPlaying())
                    mRingtone.stop();
        } catch (Exception e) {
            Debug.err(TAG, e);
            Crashlytics.logException(e);
        }
    }

    private void playRingtone() {
        // Returns early while the ringtone is already playing, so repeated play calls do not
        // restart the sound.
        if (mRingtone == null || mRingtone.isPlaying()) return;

        mRingtone.play();
    }


    private void vibrate() {
        if (mVibrator == null) return;

        // Pattern in milliseconds: no delay, 300 on, 150 off, 400 on. Repeat index -1 plays it
        // once.
        long[] vibrateArray = new long[]{0, 300, 150, 400};
        mVibrator.vibrate(vibrateArray, -1);
    }

}
