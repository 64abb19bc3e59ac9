package com.ralreno.oncon.app.luckypacket;

/**
 * Details of an ordinary or lucky packet ("data" extra): sender, wishes, amount and who took
 * their share; the same screen as for special packets, which lists the receivers as well.
 */
public class PacketDetailActivity extends PacketDetailSpecialActivity {
}
