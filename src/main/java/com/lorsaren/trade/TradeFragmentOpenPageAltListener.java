/*
 * On click, passes the trade fragment's host activity to ChartTypes.openPage; getActivity gives
 * null once the fragment is detached.
 */
package com.lorsaren.trade;

import android.view.View;

import lib.util.ChartTypes;

final class TradeFragmentOpenPageAltListener implements View.OnClickListener
{
    final TradeFragment fragment;

    TradeFragmentOpenPageAltListener(TradeFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view)
    {
        ChartTypes.openPage(this.fragment.getActivity());
    }
}
