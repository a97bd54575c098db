/*
 * When run, scrolls the bar to the stored category position, which lets the initial selection be
 * deferred until later.
 */
package com.lorsaren.fragment;

final class InitialSelectionRunnable implements Runnable {
	final ViewPagerBar bar;

	private final int position;

	InitialSelectionRunnable(ViewPagerBar bar, int position) {
		this.bar = bar;
		this.position = position;
	}

	@Override
	public final void run() {
		this.bar.scrollToCategory(this.position);
	}
}
