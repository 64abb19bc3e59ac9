package com.ralreno.oncon.widget;

public abstract class HeadImageView extends android.widget.ImageView { public HeadImageView(android.content.Context c, android.util.AttributeSet a){super(c,a);} }
