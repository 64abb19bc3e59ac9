package unnamed;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.api.core.im.message.LuckyPackeSendMessage;

/**
 * The notice dropped under a group chat's title when a special lucky packet for this user
 * arrives: its wishing; a tap opens the packet.
 */
public class LuckyPacketNotifyPop extends PopupWindow implements View.OnClickListener {

	public Activity activity;
	public TextView textView;
	public LuckyPackeSendMessage message;

	public LuckyPacketNotifyPop(Activity activity) {
		super(activity);
		this.activity = activity;
		View view = LayoutInflater.from(activity).inflate(R.layout.luckypacket_notify_pop, null);
		textView = (TextView) view.findViewById(R.id.luckypacket_notify_text);
		view.setOnClickListener(this);
		setContentView(view);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setBackgroundDrawable(new ColorDrawable(0));
		setOutsideTouchable(true);
	}

	public void setMessage(LuckyPackeSendMessage message) {
		this.message = message;
		textView.setText(message.wishing);
	}

	@Override
	public void onClick(View v) {
		dismiss();
		LuckyPacketManager manager = new LuckyPacketManager(activity);
		manager.checkAndOpenPacket(manager.convertSendMessage(message));
	}
}
