/*
 * Stand-in for the Umeng community SDK's com.umeng.comm.core.sdkmanager.LocationSDKManager (not
 * served by any registry): holds the location implementation the community uses.
 */
package com.umeng.comm.core.sdkmanager;

public class LocationSDKManager {

    private static final LocationSDKManager INSTANCE = new LocationSDKManager();
    private Object current;

    public static LocationSDKManager getInstance() {
        return INSTANCE;
    }

    public void addAndUse(Object impl) {
        current = impl;
    }
}
