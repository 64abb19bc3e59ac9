// Stand-in for the OPPO (HeyTap) push SDK's DataMessage: a pass-through push message (none arrives
// on the host; the app only hands it back to the SDK base service).
package com.heytap.msp.push.mode;

public class DataMessage {
}
