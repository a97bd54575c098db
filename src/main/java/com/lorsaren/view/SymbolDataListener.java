package com.lorsaren.view;

/**
 * 接收十字光标所在K线的数据，由宿主界面实现
 *
 */
public interface SymbolDataListener {
}
