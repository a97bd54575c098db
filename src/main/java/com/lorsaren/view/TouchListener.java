package com.lorsaren.view;

/**
 * 左右滑动手势的回调
 */
public interface TouchListener {
}
