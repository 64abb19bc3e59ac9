package com.ralreno.oncon.api.core.im.message;

public class LuckyPackeEnterAccountMessage implements java.io.Serializable {
}
