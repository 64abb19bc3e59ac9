package com.ralreno.oncon.api.core.im.listener;

public class GroupSubjectPacketListener {
}
