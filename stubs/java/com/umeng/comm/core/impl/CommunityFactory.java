/*
 * Stand-in for the Umeng community SDK's com.umeng.comm.core.impl.CommunityFactory (not served by
 * any registry): hands out the one CommunitySDK of the process.
 */
package com.umeng.comm.core.impl;

import android.content.Context;

import com.umeng.comm.core.CommunitySDK;

public class CommunityFactory {

    private static CommunitySDK sdk;

    public static synchronized CommunitySDK getCommSDK(Context context) {
        if (sdk == null) {
            sdk = new CommunitySDK();
        }
        return sdk;
    }
}
