package com.ralreno.core.util.js;

public class PayDealer{
}
