/*
 * Runnable that calls refresh on the held SymbolInfoFragment, the same action InfoReloadTask
 * performs.
 */
package com.lorsaren.fragment.impl;

/**
 * 换了证券后取新证券的资讯
 *
 */
final class SymbolChangedTask implements Runnable {
	private final SymbolInfoFragment fragment;

	SymbolChangedTask(SymbolInfoFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		fragment.refresh();
	}
}
