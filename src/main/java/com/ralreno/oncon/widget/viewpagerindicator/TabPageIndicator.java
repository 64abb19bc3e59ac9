package com.ralreno.oncon.widget.viewpagerindicator;

public class TabPageIndicator {
}
