package com.ralreno.photoedit.view;

public class PhoneEditFuncBar {

    public static interface OnFuncListener {
    }
}
