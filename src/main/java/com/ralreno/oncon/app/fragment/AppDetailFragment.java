package com.ralreno.oncon.app.fragment;

public class AppDetailFragment {
}
