package com.ralreno.oncon.data;

/**
 * A pushed location-service message parsed from its code text (the 44-character header and the
 * TLV entries), as the location service's ResponseMessage parses it; the text is also its content.
 */
public class ResponseMessage extends com.ralreno.onloc.net.udp.ResponseMessage {

    public ResponseMessage(String data) {
        super(data, data);
    }
}
