package com.ralreno.oncon.weex;

/**
 * Constants of the weex pages.
 */
public class WeexConstants {
    public static final int MYYULE_VER_TYPE = 1;
}
