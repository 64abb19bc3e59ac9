/*
 * Plays a recorded voice file. Codec first extracts its iLBC stream into a sibling ".ilbc" file,
 * and a background thread then decodes that file into an 8000 Hz mono 16-bit AudioTrack. The track
 * is built once per instance and reused, so pause, replay and stop act on whatever playback
 * started last. play and stop share dis, and stop closes it. Each decoded chunk is also copied
 * into "test.pcm" in the temp directory.
 */
package com.googlecode.fenravia;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.api.core.im.data.Constants;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import unnamed.PathUtils;

public class IlbcPlayer {
	public static interface OnPlayCompleteListener {
		void onComplete();
	}

	public AudioTrack mTrack;
	public int mBufferSize;
	public DataInputStream dis = null;

	public IlbcPlayer() {
		mBufferSize = AudioRecord.getMinBufferSize(8000,
				AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT);
		// Pads the minimum buffer by 1024 bytes. This size also sets how much play reads and
		// decodes on each pass.
		mBufferSize += 1024;
		mTrack = new AudioTrack(AudioManager.STREAM_MUSIC, 8000,
				AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT,
				mBufferSize, AudioTrack.MODE_STREAM);
	}

	public void pause() {
		if (mTrack != null)
			mTrack.pause();
	}

	public void play(String path) {
		play(path, null);
	}


	public void replay() {
		if (mTrack != null)
			mTrack.play();
	}

	public void stop() {
		if (mTrack != null) {
			try {
				mTrack.stop();
			} catch(Exception e){
				Log.e(Constants.LOG_TAG, e.getMessage(), e);
			}
		}
		if (dis != null) {
			try {
				dis.close();
			} catch (Exception e) {
				Log.e(Constants.LOG_TAG, e.getMessage(), e);
			}
		}

	}

	/**
	 * Returns early if the track failed to initialize. Exceptions while preparing the file are
	 * only logged, so the listener is not called on those failures.
	 */
	public void play(final String path, final OnPlayCompleteListener listener) {
		try {
			if (mTrack.getState() == AudioTrack.STATE_UNINITIALIZED) {
				return;
			}
			File file = new File(path + ".ilbc");
			if (file.exists())
				file.delete();
			file.createNewFile();
			Codec.instance().parseCaffHeaderConfig(path,
					path + ".ilbc");
			dis = new DataInputStream(new BufferedInputStream(
					new FileInputStream(file)));
			// Skip the iLBC header line
			dis.readLine();

			if (mTrack == null)
				return;
			// Stopping before play resets a track that a previous call left paused or playing.
			mTrack.stop();
			mTrack.play();
			new Thread(new Runnable() {

				@Override
				public void run() {
					try {
						new File(PathUtils.getTempDir()).mkdirs();
						FileOutputStream fos = new FileOutputStream(new File(PathUtils.getTempDir() + "test.pcm"));
						// Reads whole encoded frames on each pass: 320 PCM bytes map to 38 encoded
						// bytes, so a buffer size of 1664 gives 5 frames, or 190 bytes.
						byte[] encodedSamples = new byte[mBufferSize / 320 * 38];
						byte[] samples;
						int len;
						while ((len = dis.read(encodedSamples)) > 0) {
							samples = new byte[mBufferSize];
							len = Codec.instance().decode(encodedSamples, 0,
									len, samples, 0);
							mTrack.write(samples, 0, len);
							fos.write(samples, 0, len);
						}
						fos.close();

						// stop also closes dis, so the track and the stream are released before
						// the listener runs.
						stop();
						if (listener != null)
							listener.onComplete();
					} catch (IOException e) {
						Log.e(Constants.LOG_TAG, e.getMessage(), e);
					}

				}
			}).start();
		} catch (FileNotFoundException e) {
			Log.e(Constants.LOG_TAG, e.getMessage(), e);
		} catch (IOException e) {
			Log.e(Constants.LOG_TAG, e.getMessage(), e);
		}
	}
}
