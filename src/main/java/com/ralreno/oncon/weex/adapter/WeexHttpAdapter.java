package com.ralreno.oncon.weex.adapter;

public class WeexHttpAdapter {
}
