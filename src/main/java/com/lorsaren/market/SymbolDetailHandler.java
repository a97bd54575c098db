/*
 * Handler created on the Looper of the thread that builds it, since no Looper is passed. It keeps
 * a reference to its SymbolDetailActivity.
 */
package com.lorsaren.market;

import android.os.Handler;

final class SymbolDetailHandler extends Handler {
	final SymbolDetailActivity activity;

	SymbolDetailHandler(SymbolDetailActivity activity) {
		this.activity = activity;
	}
}
