package com.lorsaren.fasttrade;

import com.lorsaren.trade.TradeActivity;

/**
 * 快速交易界面，快速交易登录（121）成功后打开；extras 同 ActivityInterface.startPage（title、pageName、type），
 * 如 TradeActivity 显示交易页
 *
 */
public class FastTrade extends TradeActivity {
}
