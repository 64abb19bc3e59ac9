package com.ralreno.oncon.api.core.im.provider;

public class DeviceProvider {
}
