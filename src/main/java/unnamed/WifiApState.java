/*
 * Order matters here, because WifiApStateReader maps a reported state number to a constant by its
 * position.
 */
package unnamed;

public enum WifiApState {
    WIFI_AP_STATE_DISABLING, WIFI_AP_STATE_DISABLED, WIFI_AP_STATE_ENABLING, WIFI_AP_STATE_ENABLED, WIFI_AP_STATE_FAILED
}
