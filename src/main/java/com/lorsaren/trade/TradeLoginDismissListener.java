/*
 * Login-screen dialog handler whose onClick is empty, so pressing any of its buttons runs no code
 * here.
 */
package com.lorsaren.trade;

import android.content.DialogInterface;

final class TradeLoginDismissListener implements DialogInterface.OnClickListener
{
    final TradeLoginActivity activity;

    TradeLoginDismissListener(TradeLoginActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
    }
}
