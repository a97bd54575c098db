/*
 * Bottom menu bar with condition-order, self-list, sell and buy buttons; clicks become
 * MenuListener codes 200 to 203. Enablement is read from the AppSettings and TradeManager
 * singletons every time updateButtons runs, including once during construction, and the owning
 * activity sets the self button text.
 */
package com.lorsaren.market;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.garsanex.chart.AppSettings;
import com.brilaria.session.TradeManager;
import com.brilaria.util.TradeConfig;
import com.lorsaren.R;

public class SymbolDetailMenuView extends FrameLayout implements View.OnClickListener {
    private MenuListener listener;
    private Button conditionButton;
    private Button selfButton;
    private Button sellButton;
    private Button buyButton;
    private View divider;

    public SymbolDetailMenuView(Context context, AttributeSet attrs) {
        // Inflates the layout into this frame and wires all four buttons to this view;
        // updateButtons runs before any listener is set, so the initial enabled states are in
        // place before the activity calls it.
        super(context, attrs);
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.activity_symbol_detail_menu, this);
        Button deal = (Button) view.findViewById(R.id.condition_deal_id);
        Button self = (Button) view.findViewById(R.id.self_id);
        Button sell = (Button) view.findViewById(R.id.sell_id);
        Button buy = (Button) view.findViewById(R.id.buy_id);
        deal.setOnClickListener(this);
        self.setOnClickListener(this);
        sell.setOnClickListener(this);
        buy.setOnClickListener(this);
        this.conditionButton = deal;
        this.selfButton = self;
        this.sellButton = sell;
        this.buyButton = buy;
        divider = view.findViewById(R.id.divide_id);
        updateButtons();
    }

    /**
     * Sell, buy and the divider follow trade readiness. When TradeConfig.OPEN_TRADE is set, the
     * condition button also needs an existing condition order.
     */
    public final void updateButtons() {
        AppSettings appSettings = AppSettings.getInstance();
        boolean tradeReady = appSettings.isTradeReady();
        this.sellButton.setEnabled(tradeReady);
        this.buyButton.setEnabled(tradeReady);
        // This value is always overwritten by one of the two branches below.
        this.conditionButton.setEnabled(tradeReady);
        divider.setEnabled(tradeReady);
        if (TradeConfig.OPEN_TRADE) { // 更新条件单按钮状态
            boolean enabled = tradeReady;
            if (enabled) {
                TradeManager manager = TradeManager.getInstance();
                // Example: with trade ready but no condition order, sell and buy stay enabled and
                // the condition button is disabled.
                enabled = manager.containsConditionOrder();
            }
            this.conditionButton.setEnabled(enabled);
        } else {
            this.conditionButton.setEnabled(tradeReady);
        }
    }

    public final void setListener(MenuListener listener) {
        this.listener = listener;
    }

    public final void showAddSelfText() {
        selfButton.setText(R.string.self_addition);
    }

    public final void showDeleteSelfText() {
        selfButton.setText(R.string.self_deletion);
    }

    @Override
    public void onClick(View view) {
        // Without a listener, clicks are ignored; clicks on ids other than the four buttons are
        // ignored too.
        if (this.listener == null) {
            return;
        }
        switch (view.getId()) {
        case R.id.condition_deal_id:
            this.listener.onMenuAction(200);
            break;
        case R.id.self_id:
            this.listener.onMenuAction(201);
            break;
        case R.id.sell_id:
            this.listener.onMenuAction(202);
            break;
        case R.id.buy_id:
            this.listener.onMenuAction(203);
            break;
        default:
            break;
        }
    }
}
