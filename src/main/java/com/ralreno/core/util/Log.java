package com.ralreno.core.util;

public class Log {
    public interface ErrorListener { void onException(Throwable e); void onError(Throwable e); }
}
