package com.ralreno.onloc.widget;

public class CustomerListView {
}
