/*
 * Runnable that, when run, asks the held SymbolInfoFragment to refresh its information list.
 */
package com.lorsaren.fragment.impl;

/**
 * 证券数据载入后重新取当前证券的资讯
 *
 */
final class InfoReloadTask implements Runnable {
	private final SymbolInfoFragment fragment;

	InfoReloadTask(SymbolInfoFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		fragment.refresh();
	}
}
