package com.ralreno.onloc.common.util;

public class ImageUtil {
}
