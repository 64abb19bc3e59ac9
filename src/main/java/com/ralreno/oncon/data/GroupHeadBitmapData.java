package com.ralreno.oncon.data;

public class GroupHeadBitmapData {
}
