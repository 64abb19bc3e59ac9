package com.ralreno.core.util.js.handler;

public class RecognizeBankCardActivity {
}
