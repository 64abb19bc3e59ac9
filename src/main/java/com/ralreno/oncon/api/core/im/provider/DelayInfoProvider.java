package com.ralreno.oncon.api.core.im.provider;

import org.jivesoftware.smackx.delay.provider.DelayInformationProvider;

/**
 * urn:xmpp:delay stamps, read by Smack's provider.
 */
public class DelayInfoProvider extends DelayInformationProvider {
}
