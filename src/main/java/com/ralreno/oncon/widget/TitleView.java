package com.ralreno.oncon.widget;

public class TitleView extends android.widget.RelativeLayout { public TitleView(android.content.Context c, android.util.AttributeSet a){super(c,a);} }
