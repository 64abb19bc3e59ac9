package com.ralreno.oncon.api.core.im.message;

public class LuckyPackeSendMessage implements java.io.Serializable {
}
