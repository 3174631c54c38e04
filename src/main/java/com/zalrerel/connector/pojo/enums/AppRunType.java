package com.zalrerel.connector.pojo.enums;

/**
 * 运行环境分2种：
 *   1. BETA: 测试版
 *   2. RELEASE：发布版
 */
public enum  AppRunType {
    /**
     * Only these two run modes exist, so code that switches on this enum has just two cases to
     * cover.
     */
    BETA,
    RELEASE;
}
