package com.ralreno.oncon.weex.module;

public class YX3rdPartySDK {
}
