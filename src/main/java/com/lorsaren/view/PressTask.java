/*
 * Runnable for a single tap on the K-line view, using the tap position stored by setX and setY.
 * While the crosshair shows and the chart has not moved, the tap clears the crosshair. Otherwise
 * it resets the move and previous-touch state, then switches the indicator and handles the detail
 * at the tap point. The view is redrawn either way.
 */
package com.lorsaren.view;

/**
 * K线图的单击任务：十字光标显示时单击将其隐藏，否则切换指标或显示十字光标
 */
final class PressTask implements Runnable {
	final KlineView view;
	private float x;
	private float y;

	PressTask(KlineView view) {
		this.view = view;
	}

	/**
	 * Must be set together with setY before the task runs. run() reads whatever values were last
	 * stored.
	 */
	void setX(float x) {
		this.x = x;
	}

	void setY(float y) {
		this.y = y;
	}

	@Override
	public final void run() {
		// Only the double-click mark is taken under KlineView.LOCK. The other steps run outside
		// it.
		synchronized (KlineView.LOCK) {
			KlineView.markDoubleClickPending(view);
		}
		if (view.showingDetail && !view.klineMoved) {
			view.clearCrosshair();
		} else {
			// Clears the drag state first so that the indicator switch and detail handling see a
			// fresh gesture.
			KlineView.clearKlineMoved(view);
			KlineView.clearPrevTouchX(view);
			KlineView.clearPrevTouchY(view);
			KlineView.switchIndicator(view, x, y);
			KlineView.handleDetailTouch(view, x, y);
		}
		view.refresh();
	}
}
