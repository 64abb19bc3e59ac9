package com.ralreno.appad.widget;

public class RoundRectFlowIndicator {
}
