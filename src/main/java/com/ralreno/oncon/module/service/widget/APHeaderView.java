package com.ralreno.oncon.module.service.widget;

public class APHeaderView {

    public static class Behavior {
    }

    public interface OnHeaderFlingUnConsumedListener {
    }
}
