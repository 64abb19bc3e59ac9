package com.ralreno.oncon.activity.appcenter;

public class MngView {
}
