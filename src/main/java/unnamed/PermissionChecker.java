/*
 * Tests microphone and camera access by opening the real device instead of reading permission
 * state. Every path past construction releases the recorder or camera, so the device is free after
 * the probe.
 */
package unnamed;

import android.hardware.Camera;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.ralreno.core.util.Log;

public class PermissionChecker {
	
	public static final int RECORD_BUSY = -1;
	public static final int RECORD_OK = 1;
	public static final int RECORD_ERROR = -2;
	
	/**
	 * 检测录音权限是否被占用
	 * @return 
	 *       录音机被占用，result=-1；无法启动录音，result=-2；能启动录音，录音结果为空，result=-2；能正常使用，result=1
	 */
	public static int checkAudioRecord(){
		
		// The minimum buffer is for 44100 Hz mono 16-bit PCM; the recorder gets 100 times that.
		int bufferSize = AudioRecord.getMinBufferSize(44100,
				AudioFormat.CHANNEL_IN_MONO,
				AudioFormat.ENCODING_PCM_16BIT);
		AudioRecord audioRecord = new AudioRecord(MediaRecorder.AudioSource.DEFAULT, 44100,
				AudioFormat.CHANNEL_IN_MONO,
				AudioFormat.ENCODING_PCM_16BIT, bufferSize * 100);
		short[] buffers = new short[bufferSize];
		
		try {
			audioRecord.startRecording();
		} catch (Exception e) {
			audioRecord.release();
			return RECORD_ERROR;
		}
		
		// Starting without an exception but not reaching the recording state is reported as busy.
		if (audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {  
			 audioRecord.stop();
		     audioRecord.release();
			Log.e("CheckAudioPermission", "录音机被占用");
		    return RECORD_BUSY;
		}
		// A single read is attempted; zero samples or a negative error code count as failure.
		int r = audioRecord.read(buffers, 0, buffers.length);
		if (r <= 0) {
			audioRecord.stop();
		    audioRecord.release();
			Log.e("CheckAudioPermission", "录音的结果为空");
		    return RECORD_ERROR;
		}
		
        audioRecord.stop();
		audioRecord.release();
		
		return RECORD_OK;
		
	}
	
	/** 
	 * 用于检测是否具有 Camera 的使用权限 
	 *  
	 * @return 具有使用权限返回true，否则返回false 
	 */  
	public static synchronized boolean checkCamera(int facing) {  
	    // Synchronized so concurrent probes never open the camera at once.
	    boolean canUse = true;  
	    Camera mCamera = null;  
	    try {  
	        mCamera = Camera.open(facing);  
	        // Writing back its own parameters forces a real driver call; any exception marks the
	        // camera unusable.
	        mCamera.setParameters(mCamera.getParameters());  
	    } catch (Exception e) {  
	        canUse = false;  
	        Log.e(e);
	    } finally {  
	        if (mCamera != null)  
	            mCamera.release();  
	    }  
	    return canUse;  
	}  
	
}
