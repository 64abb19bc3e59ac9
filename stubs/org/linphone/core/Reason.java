// Stand-in for the Linphone SDK (org.linphone.core.Reason): why a call ended.
package org.linphone.core;

public enum Reason {
    None, NoResponse, Declined, NotFound, Busy, IOError
}
