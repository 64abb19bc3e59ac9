/*
 * Switches the system audio route between call mode and loudspeaker, using the AudioManager taken
 * from the context's audio service.
 */
package unnamed;

import android.content.Context;
import android.media.AudioManager;
import android.os.Build;

public class SpeakerPhoneHelper {
	
	public AudioManager  audioManager;
	
	public Context context;

	
	public SpeakerPhoneHelper(Context context){
		this.context = context;
		
		audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
	} 
	
	public void disableSpeakerphone(){
		audioManager.setSpeakerphoneOn(false);

	}
	 
    /**
     * Turns the speaker off, then selects MODE_IN_COMMUNICATION on API level 11 and above, or
     * MODE_IN_CALL below it.
     */
    public void setCallMode() {   
    	
    	int ver = Build.VERSION.SDK_INT;
		audioManager.setSpeakerphoneOn(false);

        if (ver >= 11) {
        	audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION );
        } else {
        	audioManager.setMode(AudioManager.MODE_IN_CALL);
        }
        
    }   
    
    /**  
     * 打开扬声器  
     */  
    public void enableSpeakerphone(){   
        // The mode is set back to normal before the speaker is switched on, which reverses the
        // mode chosen by setCallMode.
        audioManager.setMode(AudioManager.MODE_NORMAL);
		audioManager.setSpeakerphoneOn(true);
    } 

	/**
	 * 扬声器是否打开
	 */
	public boolean isSpeakerOn() {
		return audioManager.isSpeakerphoneOn();
	}
	
}
