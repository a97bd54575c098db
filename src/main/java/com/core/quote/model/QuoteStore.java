/*
 * persist takes the context but has an empty body, so nothing is written.
 */
package com.core.quote.model;

import android.content.Context;

/**
 * 离开个股详情时保存行情数据（自选在每次增删时已由 SelfSymbolManager 保存，行情不落地）
 *
 */
public final class QuoteStore {
	public static void persist(Context context) {
	}
}
