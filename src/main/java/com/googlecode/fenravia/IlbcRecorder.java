/*
 * Records 8000 Hz mono 16-bit microphone audio, encodes it frame by frame with Codec and wraps the
 * result into the file given to setSavePath. setSavePath must be called before startRecord.
 * startRecord writes a "#!iLBC20" header to a ".ilbc" side file and starts RecordThread, which
 * reads, measures, encodes and appends until recording stops. stopRecord is called by the user, or
 * by the thread once the time limit passes. It builds the final file from the side file and then
 * deletes the side file.
 */
package com.googlecode.fenravia;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder.AudioSource;

import com.ralreno.core.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class IlbcRecorder {

	public static interface OnRecordCompleteListener {
		void complete();
	}

	public static final String TAG = "ilbc";
	public static int MAX_INTERVAL_TIME_S = 60;

	public AudioRecord mRecorder;
	public FileOutputStream mOut;
	public String mPath;

	public int mBufferSize;
	public OnRecordCompleteListener mListener = null;
	public byte[] samples;

	/**
	 * 音量大小
	 */
	public double volume;

	public double getVolume() {
		return volume;
	}

	/**
	 * Sums the squares of the signed bytes, divides by len and stores 10·log10 of that mean.
	 */
	private void calculateVolume(byte[] rawData, int len) {
		if (rawData == null || len <= 0)
			return;
		long v = 0;
		for (int i = 0; i < rawData.length; i++) {
			v += rawData[i] * rawData[i];
		}
		double mean = v / (double) len;
		volume = 10 * Math.log10(mean);
	}

	/**
	 * Averages the absolute byte values over the buffer using integer division, so a sum of 6400
	 * over 320 bytes returns 20. Returns 0 before the first read and after stopRecord.
	 */
	public float getRecordAmplitude() {
		if (samples == null)
			return 0;
		int voiceValue = 0;
		int i, sum = 0;
		int volB = 0;
		for (i = 0; i < mBufferSize; i++) {
			voiceValue = Math.abs(samples[i]);
			if (voiceValue > volB) {
				volB = voiceValue;
			}
			sum += voiceValue;
		}
		int average = sum / mBufferSize;
		Math.log10(average / 32767.0);
		return average;
	}

	public long mRecordDuration = 0;

	public long getRecordDuration() {
		return mRecordDuration;
	}

	public void setOnRecordCompleteListener(OnRecordCompleteListener listener) {
		this.mListener = listener;
	}

	/**
	 * Replaces any existing file and creates missing parent directories. The path is kept only if
	 * the new file is writable.
	 */
	public void setSavePath(String path) throws IOException {
		File file = new File(path);
		if (file.exists())
			file.delete();
		File parent = file.getParentFile();
		if (!parent.exists())
			parent.mkdirs();
		file.createNewFile();
		if (!file.canWrite())
			throw new IOException("Cannot write to " + path);
		this.mPath = path;
	}

	public long mStartTime = 0;
	
	public synchronized void startRecord() throws IOException {

		mBufferSize = AudioRecord.getMinBufferSize(8000,
				AudioFormat.CHANNEL_IN_MONO,
				AudioFormat.ENCODING_PCM_16BIT);
		if (mBufferSize == AudioRecord.ERROR_BAD_VALUE) {
			return;
		}
		// Rounds the size up to whole 320-byte blocks (160 samples, or 20 ms at 8000 Hz), so 1000
		// becomes 1280.
		int delta = mBufferSize % 320;
		if (delta != 0) {
			mBufferSize += (320 - delta);
		}
		// Open the raw iLBC file and write its header
		try {
			mOut = new FileOutputStream(new File(mPath + ".ilbc"));

			mOut.write(("#!iLBC20\n").getBytes());
			mOut.flush();
		} catch (FileNotFoundException e) {
			throw new IOException("File not found");
		}

		mRecorder = new AudioRecord(AudioSource.MIC, 8000,
				AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT,
				mBufferSize);

		mRecorder.startRecording();
		mStartTime = System.currentTimeMillis(); 
		new RecordThread().start();
	}

	public synchronized void stopRecord() {
		if (mRecorder == null)
			return;
		// An IOException here is swallowed, so the listener is not notified in that case.
		try {
			mRecorder.stop();
			mRecorder.release();
			mRecorder = null;
			mOut.close();
			File wavFile = new File(mPath);
			if (wavFile.exists())
				wavFile.delete();
			wavFile.createNewFile();
			Codec.instance().writeCaffHeader(mPath + ".ilbc", mPath);
			File ilbcFile = new File(mPath + ".ilbc");
			if (ilbcFile.exists()) {
				ilbcFile.delete();
			}
			if (mListener != null){
				mListener.complete();
			}
			samples = null;
		} catch (IOException e) {

		}
	}

	public class RecordThread extends Thread {

		@Override
		public void run() {
			while (mRecorder != null
					&& mRecorder.RECORDSTATE_RECORDING == mRecorder
							.getRecordingState()) {
				samples = new byte[mBufferSize];
				byte[] encodedSamples = new byte[mBufferSize];
				mRecordDuration = System.currentTimeMillis() - mStartTime;
				// The limit applies only when a listener is set. With MAX_INTERVAL_TIME_S at 60,
				// recording stops after 61000 ms.
				if (mListener != null
						&& mRecordDuration > 1000 * (1 + MAX_INTERVAL_TIME_S)) {
					stopRecord();
					break;
				}
				// The local copy guards against stopRecord setting mRecorder to null between the
				// loop check and the read.
				AudioRecord recorder = mRecorder;
				if (recorder == null)
					break;
				int nSamples = recorder.read(samples, 0, mBufferSize);
				if (nSamples == AudioRecord.ERROR_INVALID_OPERATION
						|| nSamples == AudioRecord.ERROR_BAD_VALUE) {
					continue;
				}
				try {
					calculateVolume(samples, nSamples);
					int encodedSize = Codec.instance().encode(samples, 0,
							nSamples, encodedSamples, 0);
					mOut.write(encodedSamples, 0, encodedSize);
					mOut.flush();
				} catch (Throwable e) {
					Log.e(e);
				}
			}
		}
	}
}
