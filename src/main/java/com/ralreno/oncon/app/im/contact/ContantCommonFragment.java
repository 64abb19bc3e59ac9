package com.ralreno.oncon.app.im.contact;

public class ContantCommonFragment {
}
