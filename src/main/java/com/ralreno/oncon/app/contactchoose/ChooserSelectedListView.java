package com.ralreno.oncon.app.contactchoose;

public class ChooserSelectedListView {
}
