/*
 * Handles a trade-fragment dialog button by recording event 6505 through ActionTracker; the dialog
 * and the button index are ignored.
 */
package com.lorsaren.trade;

import android.content.DialogInterface;

import com.lorsaren.app.ActionTracker;

final class TradeFragmentDialogConfirmListener implements DialogInterface.OnClickListener
{
    final TradeFragment fragment;

    TradeFragmentDialogConfirmListener(TradeFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        ActionTracker.track(6505);
    }
}
