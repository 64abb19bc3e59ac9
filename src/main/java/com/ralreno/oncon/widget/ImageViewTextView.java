package com.ralreno.oncon.widget;

public class ImageViewTextView {
}
