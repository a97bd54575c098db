/*
 * On click, calls the risk-tip fragment's callback with onConfirm, passing 1 when its confirm box
 * is checked and 0 otherwise; no callback means no action.
 */
package com.lorsaren.trade;

import android.view.View;

final class RiskTipCheckListener implements android.view.View.OnClickListener
{
    final RiskTipFragment fragment;

    RiskTipCheckListener(RiskTipFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view)
    {
        if (this.fragment.callback != null)
        {
            this.fragment.callback.onConfirm(this.fragment.confirmCheckBox.isChecked() ? 1 : 0);
        }
    }
}
