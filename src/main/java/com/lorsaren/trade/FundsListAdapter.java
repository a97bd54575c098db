/*
 * Shows one funds record as a vertical list of label and value rows. The labels come from the
 * trade_funds_titles string array, and the values come from the cells of the first RowData in
 * items, matched by index. The constructor seeds items with one blank row of white, empty cells,
 * one per title, so every label shows before setItems supplies data. Each row is built anew in
 * code on every getView call.
 */
package com.lorsaren.trade;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorsaren.R;

import java.util.ArrayList;
import java.util.List;

final class FundsListAdapter extends BaseAdapter
{
    /**
     * Only element 0 is ever read; any further rows are ignored.
     */
    private List items;
    final QueryPage page;
    
    private final Context context;
    private final String[] titles;
    
    public FundsListAdapter(QueryPage page, Context context)
    {
        super();
        this.page = page;
        this.context = context;
        this.items = new ArrayList(1);
        this.titles = context.getResources().getStringArray(R.array.trade_funds_titles);
        
        // One cell per title keeps cell positions aligned with the labels.
        int count = titles.length;
        com.lorsaren.taxis.RowData table = new com.lorsaren.taxis.RowData("", "");
        com.lorsaren.taxis.CellData[] values = new com.lorsaren.taxis.CellData[count];
        
        for (int column = 0; column < count; column++)
        {
            values[column] = new com.lorsaren.taxis.CellData();
            values[column].setColor(Color.WHITE);
            values[column].setText("");
        }
        
        table.setCells(values);
        this.items.add(table);
    }

    private View buildRow(String title, String content, int color)
    {
        LinearLayout rowLayout = new LinearLayout(this.context);
        
        rowLayout.setOrientation(LinearLayout.HORIZONTAL);
        rowLayout.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        // Padding is given in raw pixels, so it does not scale with screen density.
        rowLayout.setPadding(10, 25, 10, 20);
        
        TextView titleText = new TextView(this.context);
        titleText.setText(title);
        titleText.setTextColor(Color.WHITE);
        titleText.setTextSize(18.0f);
        rowLayout.addView(titleText, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        
        TextView contentText = new TextView(this.context);
        contentText.setText(content);
        contentText.setTextColor(color);
        contentText.setTextSize(18.0f);
        rowLayout.addView(contentText, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        
        return rowLayout;
    }
    
    /**
     * A null or empty list makes getCount return 0 and getView return blank rows, because the
     * resulting exceptions are caught.
     */
    public final void setItems(List items)
    {
        this.items = items;
    }
    
    @Override
    public final int getCount()
    {
        int count = 0;
        
        try
        {
            // The count follows the cell array, not the titles; surplus cells fall into the catch
            // in getView and show as blank rows.
            count = ((com.lorsaren.taxis.RowData)this.items.get(0)).getCells().length;
        }
        catch (Exception e)
        {
        }
        
        return count;
    }
    
    @Override
    public final Object getItem(int position)
    {
        com.lorsaren.taxis.CellData v = null;
        
        try
        {
            v = ((com.lorsaren.taxis.RowData)this.items.get(0)).getCells()[position];
        }
        catch (Exception e)
        {
        }
        
        return v;
    }
    
    @Override
    public final long getItemId(int position)
    {
        return position;
    }
    
    @Override
    public final View getView(int position, View cachedView, ViewGroup container)
    {
        // cachedView is never reused, so a fresh row is built on every call.
        View row;
        
        try
        {
            com.lorsaren.taxis.CellData cell = ((com.lorsaren.taxis.RowData)this.items.get(0)).getCells()[position];
            // The title gets " ：" appended, so title "X" becomes "X ：" followed by the cell text
            // in the cell's colour.
            row = buildRow(this.titles[position] + " ：", cell.getText(), cell.getColor());
        }
        catch (Exception e)
        {
            // Any failure, such as no first row, a missing cell or a position past the titles,
            // gives an empty white row, so the list still draws.
            row = buildRow("", "", Color.WHITE);
        }
        
        return row;
    }
}
