/*
 * Shows the bank names held by TradeChooseBankActivity in a list, one row per entry, and marks the
 * row whose position equals the activity's selectedIndex. The adapter stores no data of its own:
 * the count, the items and the mark are all read from the activity on every call, so changes to
 * bankNames or selectedIndex show only once the list redraws.
 */
package com.lorsaren.trade;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorsaren.R;

final class BankListAdapter extends BaseAdapter
{
    final TradeChooseBankActivity activity;

    BankListAdapter(TradeChooseBankActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final int getCount()
    {
        return this.activity.bankNames.size();
    }

    @Override
    public final Object getItem(int position)
    {
        return this.activity.bankNames.get(position);
    }

    @Override
    public final long getItemId(int position)
    {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0L;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent)
    {
        if (convertView == null)
        {
            // Inflating with a null parent drops the layout params of the row XML's root; recycled
            // views skip this step and are only rebound below.
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_lv_search_self, null);
        }
        
        TextView textView = (TextView)convertView.findViewById(R.id.tvSelfName);
        ImageView image = (ImageView)convertView.findViewById(R.id.ivMatchSelf);
        String bankName = (String)this.activity.bankNames.get(position);
        
        // A null entry leaves the text untouched, so a recycled row keeps whatever name it showed
        // last.
        if (bankName != null)
        {
            textView.setText(bankName);
        }
        
        // Only the row at selectedIndex shows the mark.
        if (this.activity.selectedIndex == position)
        {
            image.setVisibility(View.VISIBLE);
        }
        else
        {
            image.setVisibility(View.GONE);
        }
        
        return convertView;
    }
}
