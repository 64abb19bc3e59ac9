package com.ralreno.core.util.js.handler;

public interface JSHandlerListener {
}
