package com.ralreno.oncon.api.core.im.message;

public class LuckyPackeOvertimeMessage implements java.io.Serializable {
}
