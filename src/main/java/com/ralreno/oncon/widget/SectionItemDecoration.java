package com.ralreno.oncon.widget;

public class SectionItemDecoration {
}
