package com.lorsaren.fasttrade;

import com.lorsaren.ActivityInterface;

/**
 * 快速交易界面，快速交易登录（121）成功后打开；extras 同 ActivityInterface.startPage（title、pageName、type）
 *
 */
public class FastTrade extends ActivityInterface {
}
