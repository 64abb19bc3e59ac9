// Stand-in for the video conference engine's screen (com.ralreno.oncon.app.conf.ConfActivity, the
// action com.ralreno.oncon.action.CONF): the engine that carries and shows the conference's video is
// not rebuilt. This screen shows the room the app joined (the ROOMID extra, else ConfManager's current
// conference) and offers "Invite": it opens the group's member picker (IMGroupVideoConfMemInviteActivity
// with groupId = the room, channel "confin" so the picker comes back here) and closes. When a picker
// hands its picks back ("launch" 24, "members": id to id), each is invited into the room through the
// app's own request (VideoConfApi.inviteNotify, video_conf_invite_notify); a toast tells how it went.
package com.ralreno.oncon.app.conf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralreno.oncon.R;
import com.ralreno.oncon.app.im.ui.IMGroupVideoConfMemInviteActivity;

import java.util.ArrayList;
import java.util.Map;

import unnamed.ConfManager;
import unnamed.VideoConfApi;

public class ConfActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String roomId = getIntent().getStringExtra("ROOMID");
        if (roomId == null && ConfManager.isInConf()) {
            roomId = ConfManager.getCurrentConf().confNo;
        }
        if (roomId == null) {
            finish();
            return;
        }
        final String room = roomId;
        LinearLayout screen = new LinearLayout(this);
        screen.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setText(getString(R.string.sipcal_conf_ing) + ": " + room);
        screen.addView(title);
        Button invite = new Button(this);
        invite.setId(R.id.invite);
        invite.setText(R.string.invite);
        invite.setOnClickListener(v -> {
            Intent picker = new Intent(this, IMGroupVideoConfMemInviteActivity.class);
            picker.putExtra("groupId", room);
            picker.putExtra("channel", "confin");
            startActivity(picker);
            finish();
        });
        screen.addView(invite);
        setContentView(screen);
        if (getIntent().getIntExtra("launch", 0) == 24 && getIntent().getSerializableExtra("members") instanceof Map) {
            invite(room, new ArrayList<Object>(((Map<?, ?>) getIntent().getSerializableExtra("members")).keySet()));
        }
    }

    private void invite(final String room, final ArrayList<Object> members) {
        new Thread(() -> {
            boolean ok = true;
            for (Object member : members) {
                ok &= new VideoConfApi(this).inviteNotify(room, String.valueOf(member), "invite").isSuccess();
            }
            final boolean sent = ok;
            runOnUiThread(() -> Toast.makeText(this, getString(R.string.invite)
                    + getString(sent ? R.string.success : R.string.fail), Toast.LENGTH_SHORT).show());
        }).start();
    }
}
