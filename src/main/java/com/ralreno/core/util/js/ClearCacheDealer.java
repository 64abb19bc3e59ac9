package com.ralreno.core.util.js;

public class ClearCacheDealer {
}
