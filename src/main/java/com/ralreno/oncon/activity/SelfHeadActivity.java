package com.ralreno.oncon.activity;

/**
 * The user's own head picture, full screen (the "data" extra is the user's number); it shows as
 * any contact's big head picture does.
 */
public class SelfHeadActivity extends HeadBigActivity {
}
