package com.ralreno.oncon.app.home;

public class EpNewsActivity {
}
