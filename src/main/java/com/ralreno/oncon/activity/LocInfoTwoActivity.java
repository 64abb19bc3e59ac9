package com.ralreno.oncon.activity;

public class LocInfoTwoActivity {
}
