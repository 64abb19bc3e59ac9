package com.ralreno.oncon.adapter;

public class CommonDataAdapter {
}
