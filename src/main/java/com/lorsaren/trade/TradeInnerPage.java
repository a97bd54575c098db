/*
 * Base for trade tabs whose lists use a custom coloured header and a thin divider. setupAdapter
 * styles the list through setupListStyle, then builds a TradeListAdapter on the list's header,
 * installs it and returns it so the subclass can keep it.
 */
package com.lorsaren.trade;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;

import com.lorsaren.R;
import com.lorsaren.fragment.AbstractInnerPage;
import com.lorsaren.taxis.TradeListView;

public abstract class TradeInnerPage extends AbstractInnerPage {
     // 构造
     public TradeInnerPage(Context context) {
          super(context);
     }

     /**
      * setupListStyle must run first. The adapter is built from listView.getHeader(), which is only
      * the custom header after setHeader has been called.
      */
     protected static com.lorsaren.market.TradeListAdapter setupAdapter(Context context,
               TradeListView listView, String[] headerItems) {

          TradeInnerPage.setupListStyle(context, listView, headerItems);

          com.lorsaren.market.TradeListAdapter adapter = new com.lorsaren.market.TradeListAdapter(context,
                    listView, listView.getHeader());

          listView.setAdapter(adapter);

          return adapter;
     }

     /**
      * Only styles the list. A caller that needs an adapter builds it afterwards, as setupAdapter
      * does. Padding and divider height are in pixels: 8 above and below the header, and 1 between
      * rows.
      */
     protected static void setupListStyle(Context context, TradeListView listView,
               String[] headerItems) {

          // 替换默认标头
          com.lorsaren.taxis.TradeListHeader customHeader = new com.lorsaren.taxis.TradeListHeader(
                    context, headerItems);
          // 标头背景
          customHeader.getContentView().setBackgroundColor(
                    context.getResources().getColor(R.color.title_background));
          // 上下内边距
          customHeader.getContentView().setPadding(0, 8, 0, 8);

          listView.setDivider(new ColorDrawable(context.getResources().getColor(
                    R.color.trade_setting_divide)));
          // 分隔线高度
          listView.setDividerHeight(1);
          listView.setHeader(customHeader);
     }

}
