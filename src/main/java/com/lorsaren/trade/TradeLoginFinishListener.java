/*
 * Finishes the trade login activity whatever dialog button is pressed, which closes the login
 * screen.
 */
package com.lorsaren.trade;

import android.content.DialogInterface;

final class TradeLoginFinishListener implements DialogInterface.OnClickListener
{
    final TradeLoginActivity activity;
    
    TradeLoginFinishListener(TradeLoginActivity activity)
    {
        this.activity = activity;
    }
    
    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        this.activity.finish();
    }
}
