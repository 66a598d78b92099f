/*
 * Debug flag read once from the build text; only "true", in any letter case, turns it on.
 */
package com.tellenix.testapp;

import com.sytatia.escode.AppConfig;

/**
 * 调试开关，取自构建配置 AppConfig.debugMode
 */
public class DebugConfig {
    public static final boolean debug = Boolean.parseBoolean(AppConfig.debugMode);
}
