package unnamed;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Vibrator;

/**
 * Beeps and vibrates briefly when the capture screen reads a code. The tone is held only while
 * the screen is in front (between start and stop).
 */
public final class BeepManager {

    public static final long VIBRATE_DURATION = 200L;

    public final Activity activity;
    public ToneGenerator toneGenerator;
    public CameraManager cameraManager;

    public BeepManager(Activity activity) {
        this.activity = activity;
    }

    public synchronized void start(CameraManager cameraManager) {
        this.cameraManager = cameraManager;
        activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        if (toneGenerator == null) {
            try {
                toneGenerator = new ToneGenerator(AudioManager.STREAM_MUSIC, ToneGenerator.MAX_VOLUME);
            } catch (RuntimeException e) {
                // no audio output: vibrate only
                toneGenerator = null;
            }
        }
    }

    /**
     * Plays the beep (not in silent mode) and vibrates, for a read made with the camera running.
     */
    public synchronized void playBeepSoundAndVibrate() {
        if (cameraManager == null || !cameraManager.isOpen()) {
            return;
        }
        AudioManager audioService = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        if (toneGenerator != null && audioService != null
                && audioService.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
            toneGenerator.startTone(ToneGenerator.TONE_PROP_BEEP, 150);
        }
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null) {
            vibrator.vibrate(VIBRATE_DURATION);
        }
    }

    public synchronized void stop() {
        if (toneGenerator != null) {
            toneGenerator.release();
            toneGenerator = null;
        }
        cameraManager = null;
    }
}
