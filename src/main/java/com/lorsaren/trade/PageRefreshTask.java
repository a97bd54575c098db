/*
 * Refreshes whichever inner page setPage stored last, but only while the trade session is
 * connected; with no page or no connection it only logs. Exceptions from the refresh are logged
 * and not rethrown, so whatever runs the task keeps going.
 */
package com.lorsaren.trade;

import com.brilaria.session.TradeManager;
import com.lorsaren.fragment.AbstractInnerPage;

import base.util.log.Logger;

final class PageRefreshTask implements Runnable
{
    private AbstractInnerPage page;

    public final void setPage(AbstractInnerPage page)
    {
        this.page = page;
    }

    @Override
    public final void run()
    {
        try
        {
            Logger.debug("TradeFragment", "页面刷新。");

            if ((this.page != null) && (TradeManager.getInstance().isConnected()))
            {
                this.page.refresh();
            }

        }
        catch (Exception e)
        {
            Logger.error("TradeFragment", "数据请求异常。", e);
        }
    }
}
