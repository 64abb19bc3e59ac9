package com.ralreno.oncon.app.loc;

public class AmapViewWrapper {

    public interface ScreenShotCallback {
    }
}
