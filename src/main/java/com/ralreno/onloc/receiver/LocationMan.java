package com.ralreno.onloc.receiver;

import android.content.Context;

import com.ralreno.core.util.Log;
import com.ralreno.onloc.common.util.DateUtil;
import com.ralreno.onloc.database.LocationDbAdapter;
import com.ralreno.onloc.entry.LocationInfo;
import com.ralreno.onloc.entry.LocationRule;
import com.ralreno.onloc.preferences.PreferencesMan;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import unnamed.AppConfig;
import unnamed.LocationHelper;
import unnamed.LocationInfo2;
import unnamed.LocationListener2;
import unnamed.LocationService;

/**
 * Collects the device position while the location rule is in force: fixes arrive in GCJ-02,
 * are converted to WGS-84 (Mars2Wgs), drift is dropped, and at most one point per rule interval
 * is put in the upload queue (LocationDbAdapter); the uploader then sends the queue.
 */
public class LocationMan {

    /** Drift check and upload of the queue (BusiDealService in the app). */
    public interface Uploader {
        /** true when the point is drift and must be dropped */
        boolean isDrift(String longitude, String latitude, String locTime);

        /** A point was queued: send what waits in the queue. */
        void uploadQueue();
    }

    public Context context;
    public LocationHelper settings;
    public LocationDbAdapter queue;
    public Uploader uploader;
    public LocClient mLocaClient;
    public boolean start = false;
    /** When the last point was queued, in ms. */
    public long lastQueuedTime = 0;

    public LocationMan(Context context, LocationDbAdapter queue, Uploader uploader) {
        this.context = context;
        this.queue = queue;
        this.uploader = uploader;
        settings = new LocationHelper(context);
        mLocaClient = new LocClient();
    }

    /** (Re)reads the rule: collection runs while a rule is set, and stops without one. */
    public void init() {
        LocationRule rule = settings.getLocationRule();
        if (rule == null) {
            Log.debug(AppConfig.LOCATION_LOG_TAG, "[LocationMan]无定位规则，停止定位");
            stop();
            return;
        }
        mLocaClient.rule = rule;
        if (!start) {
            LocationService.getInstance().registerListener(LocationService.COORD_GCJ02, mLocaClient);
            start = true;
        }
    }

    public boolean isStart() {
        return start;
    }

    public void stop() {
        LocationService.getInstance().removeListener(mLocaClient);
        start = false;
    }

    /** Asks for one fix now; an immediate request is queued whatever the interval. */
    public void requestLocation(final boolean immediate) {
        LocationService.getInstance().requestLocation(LocationService.COORD_GCJ02, new LocationListener2() {
            @Override
            public void locFinish(LocationInfo2 location) {
                onLocation(location, immediate);
            }
        });
    }

    /**
     * One GCJ-02 fix. Returns true when it was converted and queued for upload.
     */
    public boolean onLocation(LocationInfo2 fix, boolean immediate) {
        if (fix == null || !(LocationService.isGpsLocation(fix) || LocationService.isNetworkLocation(fix))) {
            return false;
        }
        long now = System.currentTimeMillis();
        if (!immediate) {
            if (!mLocaClient.checkRule()) {
                return false;
            }
            if (lastQueuedTime > 0 && now - lastQueuedTime < mLocaClient.getIntervalMillis()) {
                return false;
            }
        }
        LocationInfo info = toUploadInfo(fix, now);
        if (uploader != null && uploader.isDrift(info.getLongitude(), info.getLatitude(), info.getSubmitTime())) {
            Log.debug(AppConfig.LOCATION_LOG_TAG, "[LocationMan]漂移点，丢弃");
            return false;
        }
        lastQueuedTime = now;
        long row = queue.insertWUP(info);
        Log.debug(AppConfig.LOCATION_LOG_TAG, "[LocationMan]定位点入库待上传:" + row);
        if (uploader != null) {
            uploader.uploadQueue();
        }
        return row != -1;
    }

    /** The upload record of a GCJ-02 fix, in WGS-84. */
    public LocationInfo toUploadInfo(LocationInfo2 fix, long now) {
        String longitude = String.valueOf(fix.getLongitude());
        String latitude = String.valueOf(fix.getLatitude());
        String wgs = Mars2Wgs.latlon02To84(longitude + "," + latitude);
        if (wgs != null && wgs.indexOf(",") > 0) {
            longitude = wgs.substring(0, wgs.indexOf(","));
            latitude = wgs.substring(wgs.indexOf(",") + 1);
        }
        LocationInfo info = new LocationInfo();
        info.setLongitude(longitude);
        info.setLatitude(latitude);
        info.setAccuracy(String.valueOf(fix.getRadius()));
        info.setType(LocationService.isGpsLocation(fix) ? LocationInfo.TYPE_GPS : LocationInfo.TYPE_LBS);
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date(now));
        info.setRequestLocationTimes(time);
        info.setSubmitTime(time);
        info.setLocationStatus(String.valueOf(fix.getLocType()));
        info.setLocationStatusErrorDesc("");
        try {
            info.setAppVersion(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
        } catch (Exception e) {
            Log.e(AppConfig.LOCATION_LOG_TAG, "appVersion", e);
        }
        info.setAppStartupTime(PreferencesMan.getInstance(context).getAppStartupTime());
        return info;
    }

    /** The listener on the location service; it knows whether the rule lets it collect now. */
    public class LocClient implements LocationListener2 {

        public LocationRule rule;

        @Override
        public void locFinish(LocationInfo2 location) {
            onLocation(location, false);
        }

        /** True when today's rule is in force and the time of day lies in its window. */
        public boolean checkRule() {
            rule = settings.getLocationRule();
            if (rule == null || rule.getRuleStartTime() == null || rule.getRuleEndTime() == null) {
                return false;
            }
            String today = DateUtil.getDateString("-");
            if (today.compareTo(rule.getRuleStartTime()) < 0 || today.compareTo(rule.getRuleEndTime()) > 0) {
                return false;
            }
            String from = hhmm(rule.getDayStartTime());
            String to = hhmm(rule.getDayEndTime());
            if (from == null || to == null) {
                return false;
            }
            String now = new SimpleDateFormat("HHmm", Locale.getDefault()).format(new Date());
            return now.compareTo(from) >= 0 && now.compareTo(to) <= 0;
        }

        /** The rule's interval (seconds) in ms; the app default when it has none. */
        public long getIntervalMillis() {
            try {
                if (rule != null && rule.getInteval() != null) {
                    return Long.parseLong(rule.getInteval().trim()) * 1000L;
                }
            } catch (NumberFormatException e) {
                Log.e(AppConfig.LOCATION_LOG_TAG, "inteval:" + rule.getInteval(), e);
            }
            return AppConfig.intervalMillis;
        }

        /** "9:00", "09:00" or "0900" as "0900". */
        String hhmm(String time) {
            if (time == null) {
                return null;
            }
            String[] parts = time.trim().split(":");
            try {
                if (parts.length >= 2) {
                    return String.format(Locale.US, "%02d%02d", Integer.parseInt(parts[0].trim()), Integer.parseInt(parts[1].trim()));
                }
                String digits = parts[0].trim();
                if (digits.length() == 0) {
                    return null;
                }
                return String.format(Locale.US, "%04d", Integer.parseInt(digits));
            } catch (NumberFormatException e) {
                return null;
            }
        }
    }
}
