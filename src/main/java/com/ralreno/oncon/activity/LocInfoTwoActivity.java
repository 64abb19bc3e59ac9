package com.ralreno.oncon.activity;

/**
 * The location picker as opened from a weex page ("SelsctPosition"): the same screen as
 * LocInfoActivity; started with fromJSAPI it answers RESULT_OK with longitude, latitude and addr.
 */
public class LocInfoTwoActivity extends LocInfoActivity {
}
