package com.lorsaren.wifi;

/**
 * 读取wifi信息前创建，不保存任何状态
 *
 */
public final class WifiInfoCollector {
}
