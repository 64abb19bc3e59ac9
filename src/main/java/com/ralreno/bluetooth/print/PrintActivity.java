package com.ralreno.bluetooth.print;

public class PrintActivity {
}
