package com.ralreno.oncon.module.service.widget.support;

public class ATHeaderBehavior {
}
