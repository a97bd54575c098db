/*
 * Login-screen dialog handler. Button index 1 starts ModifyTradePasswordActivity with extra "type"
 * set to 1, for a result under request code 1000, and then calls onModifyPasswordStarted on the
 * activity. Any other index only records event 34823. The activity receives the result in
 * onActivityResult under code 1000.
 */
package com.lorsaren.trade;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.lorsaren.app.ActionTracker;

final class TradeLoginModifyPasswordListener implements android.content.DialogInterface.OnClickListener
{
    final TradeLoginActivity activity;

    TradeLoginModifyPasswordListener(TradeLoginActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        if (which == 1)
        {
            Intent i = new Intent(this.activity, ModifyTradePasswordActivity.class);
            Bundle b = new Bundle();
            
            b.putInt("type", 1);
            i.putExtras(b);
            this.activity.startActivityForResult(i, 1000);
            this.activity.onModifyPasswordStarted();
        }
        else
        {
            ActionTracker.track(34823);
            return;
        }
    }
}
