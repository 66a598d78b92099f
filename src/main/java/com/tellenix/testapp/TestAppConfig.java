package com.tellenix.testapp;

/**
 * 测试/运行参数
 */
public class TestAppConfig {
    /**
     * 两次检查资源更新的最小间隔，毫秒 (一天)
     */
    public static final long CHECK_RESOURCE_INTERVAL = 24 * 60 * 60 * 1000L;
}
