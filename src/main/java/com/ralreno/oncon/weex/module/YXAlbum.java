package com.ralreno.oncon.weex.module;

public class YXAlbum {
}
