/*
 * On click, calls onCancel on the risk-tip fragment's callback, and does nothing when no callback
 * is set.
 */
package com.lorsaren.trade;

import android.view.View;

final class RiskTipCancelListener implements View.OnClickListener
{
    final RiskTipFragment fragment;

    RiskTipCancelListener(RiskTipFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view)
    {
        if (this.fragment.callback != null)
        {
            this.fragment.callback.onCancel();
        }
    }
}
