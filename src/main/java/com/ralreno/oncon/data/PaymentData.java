package com.ralreno.oncon.data;

public class PaymentData implements java.io.Serializable {
}
