/*
 * Handles a trade-fragment dialog button by recording event 34849 through ActionTracker; the
 * dialog and the button index are ignored.
 */
package com.lorsaren.trade;

import android.content.DialogInterface;

import com.lorsaren.app.ActionTracker;

final class TradeFragmentDialogCancelListener implements DialogInterface.OnClickListener
{
    final TradeFragment fragment;

    TradeFragmentDialogCancelListener(TradeFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        ActionTracker.track(34849);
    }
}
