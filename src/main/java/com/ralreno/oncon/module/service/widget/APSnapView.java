package com.ralreno.oncon.module.service.widget;

public class APSnapView {
}
