package com.ralreno.oncon.api.core.im.message;

public class LuckyPackeDisburseMessage implements java.io.Serializable {
}
