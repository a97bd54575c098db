/*
 * Button index 1 starts ModifyTradePasswordActivity with extra "type" 1 under request code 1000
 * and then calls onModifyPasswordStarted on the login activity. Any other button passes event
 * 34870 with an empty string to loginFragment.onResult, and skips it when the fragment is null.
 */
package com.lorsaren.trade;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

final class TradeLoginRetryListener implements DialogInterface.OnClickListener
{
    final TradeLoginActivity activity;
    
    TradeLoginRetryListener(TradeLoginActivity activity)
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
        } else
        {
            if (this.activity.loginFragment != null)
            {
                this.activity.loginFragment.onResult(34870, "");
            }
        }
    }
}
