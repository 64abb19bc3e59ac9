package unnamed;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.view.KeyEvent;

import com.ralreno.oncon.app.sip.ui.IncallActivity;
import com.ralreno.oncon.app.sip.ui.IncomingCallActivity;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;

import org.linphone.core.Address;
import org.linphone.core.Call;
import org.linphone.core.CallParams;
import org.linphone.core.Core;
import org.linphone.core.CoreListener;
import org.linphone.core.CoreListenerStub;
import org.linphone.core.ProxyConfig;
import org.linphone.core.RegistrationState;
import org.linphone.views.AddressText;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the SIP core of the signed-in account ("sip:<sip username>@<sip host>", the host from the
 * server's SIP_DOMAIN setting) and places, accepts and ends calls on it. Listeners added here are
 * put on the core and kept across reset(). Calls go to "sip:<number>@<sip host>". The core's
 * registration state is kept here; an incoming call opens the incoming-call screen and an
 * outgoing call the in-call screen.
 */
public class CallManager {

	private static CallManager instance;
	private static final List<CoreListener> listeners = new ArrayList<CoreListener>();

	public Core core;
	public RegistrationState registrationState = RegistrationState.None;
	public boolean speakerOn;
	public boolean videoEnabled;
	public AudioRouter audioRouter = new AudioRouter();
	public CallController callController = new CallController();

	private CallManager() {
		String user = AccountData.getInstance().getSIPUsername();
		if (user == null || user.length() == 0) {
			user = AccountData.getInstance().getUsername();
		}
		core = new Core(toAddress(user));
		core.addListener(new CoreListenerStub() {
			@Override
			public void onRegistrationStateChanged(Core c, ProxyConfig cfg, RegistrationState state, String message) {
				registrationState = state;
			}

			@Override
			public void onCallStateChanged(Core c, Call call, Call.State state, String message) {
				if (state == Call.State.IncomingReceived) {
					openScreen(new Intent(MyApplication.getInstance(), IncomingCallActivity.class));
				} else if (state == Call.State.OutgoingInit) {
					openScreen(new Intent(MyApplication.getInstance(), IncallActivity.class)
							.putExtra("VideoEnabled", call.getParams().videoEnabled()));
				}
			}
		});
		for (CoreListener listener : listeners) {
			core.addListener(listener);
		}
		refreshRegisters();
	}

	public static synchronized CallManager getInstance() {
		if (instance == null) {
			instance = new CallManager();
		}
		return instance;
	}

	public static synchronized boolean isCreated() {
		return instance != null;
	}

	/** The core, or null while no manager is made. */
	public static synchronized Core getCore() {
		return instance == null ? null : instance.core;
	}

	public static synchronized RegistrationState getRegistrationState() {
		return instance == null ? RegistrationState.None : instance.registrationState;
	}

	/** Drops the core; the next getInstance makes a new one. */
	public static synchronized void reset() {
		if (instance != null) {
			for (Call call : instance.core.getCalls()) {
				call.terminate();
			}
			for (CoreListener listener : listeners) {
				instance.core.removeListener(listener);
			}
		}
		instance = null;
	}

	public static synchronized void addCoreListener(CoreListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
			if (instance != null) {
				instance.core.addListener(listener);
			}
		}
	}

	public static synchronized void removeCoreListener(CoreListener listener) {
		listeners.remove(listener);
		if (instance != null) {
			instance.core.removeListener(listener);
		}
	}

	public static void addListener(CoreListener listener) {
		addCoreListener(listener);
	}

	public static void removeListener(CoreListener listener) {
		removeCoreListener(listener);
	}

	public static int getCallCount() {
		Core c = getCore();
		return c == null ? 0 : c.getCalls().length;
	}

	/** True while a call is set up or running. */
	public static boolean isCallActive() {
		return getCallCount() > 0;
	}

	public static AudioRouter getAudioManager() {
		return getInstance().audioRouter;
	}

	public static CallController getCallController() {
		return instance == null ? null : instance.callController;
	}

	private static String toAddress(String user) {
		if (user != null && user.startsWith("sip:")) {
			return user;
		}
		return "sip:" + user + "@" + TeamsHubApiClient.defaultSipHost;
	}

	private static void openScreen(Intent intent) {
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		MyApplication.getInstance().startActivity(intent);
	}

	/**
	 * Registration of the account with the SIP server: with no SIP account it stays None,
	 * otherwise it is asked anew (Progress until the server answers).
	 */
	public void refreshRegisters() {
		String user = AccountData.getInstance().getSIPUsername();
		registrationState = (user == null || user.length() == 0) ? RegistrationState.None : RegistrationState.Progress;
		if (registrationState == RegistrationState.Progress) {
			core.refreshRegisters();
		}
	}

	/** Places a call to number; the call's states come to the core listeners. */
	public Call startCall(String number, boolean video) {
		videoEnabled = video;
		CallParams params = core.createCallParams(null);
		params.enableVideo(video);
		return core.inviteAddressWithParams(new Address(toAddress(number)), params);
	}

	public Call newOutgoingCall(AddressText address, boolean video) {
		return startCall(address.getText().toString(), video);
	}

	/** Answers an incoming call of this core. False when it is not one (any more). */
	public boolean acceptCall(Call call) {
		if (call == null || call.getState() != Call.State.IncomingReceived
				&& call.getState() != Call.State.IncomingEarlyMedia) {
			return false;
		}
		for (Call c : core.getCalls()) {
			if (c == call) {
				call.accept();
				return true;
			}
		}
		return false;
	}

	public Call getCurrentCall() {
		return core.getCurrentCall();
	}

	public void addVideo() {
		videoEnabled = true;
	}

	public void removeVideo() {
		videoEnabled = false;
	}

	public void routeAudioToSpeaker() {
		setSpeaker(true);
	}

	public void routeAudioToEarPiece() {
		setSpeaker(false);
	}

	private void setSpeaker(boolean on) {
		speakerOn = on;
		AudioManager am = (AudioManager) MyApplication.getInstance().getSystemService(Context.AUDIO_SERVICE);
		if (am != null) {
			am.setSpeakerphoneOn(on);
		}
	}

	public boolean isHeadsetConnected() {
		AudioManager am = (AudioManager) MyApplication.getInstance().getSystemService(Context.AUDIO_SERVICE);
		return am != null && (am.isWiredHeadsetOn() || am.isBluetoothScoOn());
	}

	public boolean isHDMIConnected() {
		return false;
	}

	/** A USB device counts as audio when its product name says so. */
	public boolean isUsbConnected(String productName) {
		if (productName == null) {
			return false;
		}
		String name = productName.toLowerCase();
		return name.contains("audio") || name.contains("headset") || name.contains("speaker");
	}

	/** Call audio routing and volume keys. */
	public class AudioRouter {
		public void routeAudioToSpeaker() {
			CallManager.this.routeAudioToSpeaker();
		}

		/** Volume keys change the call volume while a call is on. */
		public boolean onKeyVolumeAdjust(int keyCode) {
			if (!isCallActive() || (keyCode != KeyEvent.KEYCODE_VOLUME_UP && keyCode != KeyEvent.KEYCODE_VOLUME_DOWN)) {
				return false;
			}
			AudioManager am = (AudioManager) MyApplication.getInstance().getSystemService(Context.AUDIO_SERVICE);
			if (am != null) {
				am.adjustStreamVolume(AudioManager.STREAM_VOICE_CALL,
						keyCode == KeyEvent.KEYCODE_VOLUME_UP ? AudioManager.ADJUST_RAISE : AudioManager.ADJUST_LOWER, 0);
			}
			return true;
		}
	}

	/** Actions on the calls of the core. */
	public class CallController {
		public void terminateCurrentCallOrConferenceOrAll() {
			for (Call call : core.getCalls()) {
				call.terminate();
			}
		}

		/** Sets the audio route the in-call actions show back to the current device state. */
		public void refreshInCallActions() {
			if (isHeadsetConnected()) {
				routeAudioToEarPiece();
			}
		}
	}
}
