/*
 * Adjusts the price cells of a MarketListView table for the holdings page. Price text longer than
 * 8 display units gets a smaller font, and column 1 shows the cell text in white with a buy or
 * sell label beneath it. That label and its colour depend on whether holderPage.holdings marks the
 * row as a buy.
 */
package com.lorsaren.trade;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import common.util.Codec;
import com.lorsaren.market.MarketCellAdapter;
import com.lorsaren.taxis.MarketListView;

final class OrderPriceCellRenderer extends MarketCellAdapter
{
    final OrderHolderPage holderPage;
    
    public OrderPriceCellRenderer(OrderHolderPage page, Context context, MarketListView listView, com.lorsaren.taxis.ColumnConfig config)
    {
        super(context, listView, config);
        this.holderPage = page;
    }

    @Override
    protected final void applyTextSize(View rowView, View cellView, TextView priceView, TextView otherView, com.lorsaren.taxis.RowData row, int position)
    {
        // Example: text 10 units long gets 14, while 8 units or fewer get 16.
        if (Codec.displayLength(priceView.getText().toString()) > 8)
        {
            priceView.setTextSize(14.0f);
        }
        else
        {
            priceView.setTextSize(16.0f);
        }
    }

    @Override
    protected final void bindPriceText(TextView textView, com.lorsaren.taxis.CellData cell, int position, int column)
    {
        // For any other column this method sets nothing.
        if (column == 1)
        {
            String html;
            
            if (this.holderPage.holdings.isBuy(position))
            {
                html = "<font color='#FFFFFF'>" + cell.getText() + "</font>" + "<br><font color='#FC3C2C'>" + "买入" + "</font>";
            }
            else
            {
                html = "<font color='#FFFFFF'>" + cell.getText() + "</font>" + "<br><font color='#00B049'>" + "卖出" + "</font>";
            }
            
            // The slightly wider line spacing separates the two HTML lines.
            textView.setLineSpacing(0.0f, 1.1f);
            textView.setText(Html.fromHtml(html));
        }
    }
}
