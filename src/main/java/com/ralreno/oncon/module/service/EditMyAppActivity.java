package com.ralreno.oncon.module.service;

public class EditMyAppActivity {

    public interface AppAddListener {
    }
}
