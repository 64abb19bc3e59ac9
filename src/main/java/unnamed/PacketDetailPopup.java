package unnamed;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralreno.oncon.activity.BaseActivity;

/**
 * The popup of a lucky packet not yet opened: its title, amount and wishes. A tap on it opens the
 * packet (its share is paid out, then its detail screen shows); a tap outside closes it.
 */
public class PacketDetailPopup extends PopupWindow {

    public BaseActivity activity;
    public RedPacket packet;
    public TextView titleText;
    public TextView amountText;
    public TextView wishText;

    public PacketDetailPopup(BaseActivity activity) {
        super(activity);
        this.activity = activity;
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        layout.setBackgroundColor(Color.WHITE);
        int pad = (int) (24 * activity.getResources().getDisplayMetrics().density);
        layout.setPadding(pad, pad, pad, pad);
        titleText = new TextView(activity);
        amountText = new TextView(activity);
        amountText.setTextSize(28);
        wishText = new TextView(activity);
        layout.addView(titleText);
        layout.addView(amountText);
        layout.addView(wishText);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (packet != null) {
                    new LuckyPacketManager(PacketDetailPopup.this.activity).openPacket(packet);
                }
            }
        });
        setContentView(layout);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public void setPacket(RedPacket packet) {
        this.packet = packet;
        titleText.setText(packet.getTitle());
        amountText.setText(packet.getAmountText());
        wishText.setText(packet.blessing == null ? "" : packet.blessing);
    }
}
