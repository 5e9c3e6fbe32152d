// Stand-in for the Adjust Android SDK (com.adjust.sdk:adjust-android, not served by the registry):
// only the members the SDK calls.
package com.adjust.sdk;

/**
 * Stand-in for an Adjust event (token, partner parameters, revenue).
 */
public class AdjustEvent {

    public AdjustEvent(String eventToken) {
    }

    public void addPartnerParameter(String key, String value) {
    }

    /**
     * Ignored here; the real event stores revenue and currency.
     */
    public void setRevenue(double revenue, String currency) {
    }
}
