package com.ralreno.oncon.weex;

public class WeexConstants {
}
