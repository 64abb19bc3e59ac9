/*
 * Decides for each incoming location fix whether to accept it or keep returning the last accepted
 * one. One shared instance keeps the last fix and its timestamps between calls, so fixes must
 * arrive in order. A gap of more than 30 s resets the state to the new fix. Within that window,
 * gps fixes, changed c() values or a new non-empty building id are taken at once. Poor accuracy,
 * large accuracy drops and tiny moves are held back.
 */
package unnamed;

import android.text.TextUtils;

public final class LocationFilter {
    public com.amap.api.col._3sl.mx lastLocation = null;
    /**
     * The time of the last acceptance within the window; it limits how soon a much worse fix may
     * replace the last one.
     */
    public long lastAcceptTime = 0;
    /**
     * The start of the current run of poor-accuracy fixes, or 0 when no run is open.
     */
    public long badAccuracySince = 0;
    /**
     * Updated on every call, whatever the outcome.
     */
    public long lastSeenTime = 0;
    public static LocationFilter instance = null;

    public static synchronized LocationFilter getInstance() {
        if (instance == null) {
            instance = new LocationFilter();
        }
        return instance;
    }

    public final com.amap.api.col._3sl.mx filterLocation(com.amap.api.col._3sl.mx fix) {
        // More than 30000 ms since the previous call means the new fix replaces the state
        // unconditionally.
        if (GeoUtils.now() - lastSeenTime > 30000L) {
            lastLocation = fix;
            lastSeenTime = GeoUtils.now();
        } else {
            lastSeenTime = GeoUtils.now();
            if (LocationUtils.isValid(lastLocation) && LocationUtils.isValid(fix)) {
                // A fix with the same timestamp and accuracy under 300 is returned as it is,
                // without updating the state.
                if ((fix.getTime() != lastLocation.getTime()) || fix.getAccuracy() >= 300L) {
                    if (fix.getProvider().equalsIgnoreCase("gps") || fix.c() != lastLocation.c() || (!fix.getBuildingId().equals(lastLocation.getBuildingId()) && !TextUtils.isEmpty(fix.getBuildingId()))) {
                        lastAcceptTime = GeoUtils.now();
                        lastLocation = fix;
                        return lastLocation;
                    }
                    float distance = GeoUtils.distance(new double[]{fix.getLatitude(), fix.getLongitude(), lastLocation.getLatitude(), lastLocation.getLongitude()});
                    float lastAccuracy = lastLocation.getAccuracy();
                    float newAccuracy = fix.getAccuracy();
                    float accuracyDelta = newAccuracy - lastAccuracy;
                    long time = GeoUtils.now();
                    long sinceAccept = time - lastAcceptTime;
                    // A poor fix (accuracy above 299) after a good one (under 101) or after
                    // another poor one is held. It is accepted only once poor fixes persist for
                    // more than 30 s. For example, a poor fix at t=0 starts the timer, and another
                    // poor fix at t=31 s is accepted and clears the timer.
                    if ((lastAccuracy < 101.0F && newAccuracy > 299.0F) || (lastAccuracy > 299.0F && newAccuracy > 299.0F)) {
                        if (badAccuracySince == 0L) {
                            badAccuracySince = time;
                            return lastLocation;
                        }
                        if (time - badAccuracySince <= 30000L) {
                            return lastLocation;
                        }
                        lastAcceptTime = time;
                        lastLocation = fix;
                        badAccuracySince = 0L;
                    } else if (newAccuracy < 101.0F && lastAccuracy > 299.0F) {
                        lastAcceptTime = time;
                        lastLocation = fix;
                        badAccuracySince = 0L;
                    } else {
                        if (newAccuracy <= 299.0F) {
                            badAccuracySince = 0L;
                        }

                        // A move between 0.1 and 10 m with accuracy worse than 5 m counts as
                        // jitter and is held. It is accepted only if accuracy improves by more
                        // than 300 and at least halves: 700 to 200 gives a change of -500 and a
                        // ratio of 3.5, so it is accepted.
                        if (distance < 10.0F && distance > 0.1D && newAccuracy > 5.0F) {
                            if (accuracyDelta < -300.0F && lastAccuracy / newAccuracy >= 2.0F) {
                                lastAcceptTime = time;
                            } else {
                                return lastLocation;
                            }
                        } else {
                            // Accuracy that worsens by 300 or more within 30 s of the last
                            // acceptance is held; any other fix is accepted.
                            if (accuracyDelta >= 300.0F && sinceAccept < 30000L) {
                                return lastLocation;
                            }

                            lastAcceptTime = GeoUtils.now();
                        }
                        lastLocation = fix;
                    }
                } else {
                    return fix;
                }
            } else {
                // If either fix fails LocationUtils.isValid, the new fix is taken.
                lastAcceptTime = GeoUtils.now();
                lastLocation = fix;
            }
        }

        return lastLocation;
    }
}
