package unnamed;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;

import com.ralreno.core.util.Log;

/**
 * Plays a message's sound (its address) a number of times in a row.
 */
public class SoundPlayer {

	public MediaPlayer player;
	private int remaining;

	public void play(Context context, String sound, int times) {
		if (sound == null || sound.length() == 0 || times <= 0) {
			return;
		}
		remaining = times;
		try {
			player = MediaPlayer.create(context, Uri.parse(sound));
			if (player == null) {
				return;
			}
			player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					remaining--;
					if (remaining > 0) {
						mp.seekTo(0);
						mp.start();
					} else {
						mp.release();
						player = null;
					}
				}
			});
			player.start();
		} catch (Exception e) {
			Log.error(e);
		}
	}
}
