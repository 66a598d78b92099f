/*
 * Supplies a zone id string through getZoneId.
 */
package com.tellenix.callback;

public interface ZoneIdProvider {
    String getZoneId();
}
