package com.lorsaren.trade;

import com.lorsaren.ActivityInterface;

/**
 * 交易界面（占位，由交易页面的分支取代）
 */
public class TradeActivity extends ActivityInterface {
}
