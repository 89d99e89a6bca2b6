/*
 * Stand-in for Google Analytics' Tracker (com.google.android.gms.analytics; play-services-analytics-impl is not
 * served). Analytics is an outside service and is not rebuilt: a sent hit is only written to the log.
 */
package com.google.android.gms.analytics;

import android.util.Log;
import java.util.Map;

public class Tracker {
    private final String trackingId;

    public Tracker(String trackingId) { this.trackingId = trackingId; }

    public void send(Map<String, String> hit) { Log.d("Tracker", trackingId + " " + hit); }
}
