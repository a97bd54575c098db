/*
 * On click, hands the trade fragment's current activity to ChartTypes.openPage, which gets null if
 * the fragment is detached.
 */
package com.lorsaren.trade;

import android.view.View;

import lib.util.ChartTypes;

final class TradeFragmentOpenPageListener implements android.view.View.OnClickListener
{
    final TradeFragment fragment;

    TradeFragmentOpenPageListener(TradeFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view)
    {
        ChartTypes.openPage(this.fragment.getActivity());
    }
}
