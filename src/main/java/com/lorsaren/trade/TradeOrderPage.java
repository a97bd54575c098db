/*
 * Builds and runs an Android order-entry page for one contract at a time. It shows the contract's
 * quote (latest, bid/ask, volumes, change) and takes a price, an amount and an open, close or
 * close-today choice, then checks them and places an entrust order through the shared
 * TradeManager, with an optional confirm dialog first. A new contract is turned into an OrderInfo,
 * stored on the TradeManager, and then drawn by showQuote. Numeric events sent to handleEvent
 * drive reloads, the openable-amount query and its reply, and saving or restoring order input
 * through TradeConfig. The page, TradeManager and the static helpers share the cached
 * contractCode, the manager's OrderInfo and the one-shot skipRefresh flag.
 */
package com.lorsaren.trade;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.garsanex.chart.AppSettings;
import com.garsanex.chart.model.KlineSeries;
import com.garsanex.chart.model.StockCode;
import com.brilaria.session.OrderInfo;
import com.brilaria.session.ResponseMessage;
import com.brilaria.session.TradeManager;
import com.util.ClickThrottle;
import com.brilaria.util.TradeConfig;
import com.lorsaren.R;
import com.lorsaren.app.ActionTracker;
import com.lorsaren.fragment.AbstractInnerPage;
import com.lorsaren.trade.response.ValidOpenResult;
import com.lorsaren.widget.CustomDialogBuilder;
import com.lorsaren.widget.TradeOrderButton;
import lib.app.navigation.SymbolNavigator;
import lib.data.quote.StockList;
import base.util.log.Logger;
import lib.util.ChartTypes;
import common.util.Codec;

/**
 * 交易下单信息页面.
 */
public class TradeOrderPage extends AbstractInnerPage {
    /**
     * 对手价.
     */
    public static String oppositePriceText = "对手价";
    /**
     * Tag used for this page's Logger calls.
     */
    public static String logTag = "TradeOrderPage";
    /**
     * Context kept from construction; used each time TradeSettings is read and when the confirm
     * dialog is built.
     */
    Context context;
    TextView orderNameView;
    private ImageView searchButton;
    TextView latestPriceView;
    private TextView changeValueView;
    private TextView holdAmountView;
    private TextView amountDiffView;
    TextView sellPriceView;
    private TextView sellVolView;
    TextView buyPriceView;
    private TextView buyVolView;
    RadioButton openRadio;
    RadioButton closeRadio;
    RadioButton closeTodayRadio;
    EditText priceEdit;
    EditText amountEdit;
    private Button competitorButton;
    private TextView bigOpenView;
    private Button priceMinusButton;
    private Button priceAddButton;
    private Button amountMinusButton;
    private Button amountAddButton;

    /**
     * 买价按钮.
     */
    TradeOrderButton buyPriceButton;
    /**
     * 卖价按钮.
     */
    TradeOrderButton sellPriceButton;

    /**
     * The TradeManager singleton, taken in the constructor; its OrderInfo is the source of truth
     * that refresh compares contractCode against.
     */
    TradeManager tradeManager;

    /**
     * 价格加减单位.
     */
    float priceUnit = 1.0f;
    /**
     * 合约代码.
     */
    String contractCode = "";

    /**
     * One-shot flag: event 6500 sets it, and the next refresh clears it and skips its
     * contract-change check, so that refresh does not reset the inputs.
     */
    private boolean skipRefresh = false;
    /**
     * 委托方向.
     */
    int direction = 0;
    /**
     * 当前合约在自选列表中的索引.
     */
    int selectedIndex = -1;
    /**
     * Set to true by event 6500 and cleared by resetSelectedFromList or by event 34824 when the
     * wanted close radio is already checked.
     */
    boolean selectedFromList = false;
    /**
     * 当前页面模式.
     */
    int pageMode = 0;

    ClickThrottle throttle = new ClickThrottle(500L);

    /**
     * 设置价格颜色.
     *
     * @param view        组件
     * @param previous    前一价格
     * @param last        当前价格
     */
    private void setPriceColor(TextView view, Float previous, Float last) {
        // A previous price of 0 means no reference price, so the current color is kept. Otherwise
        // the view turns red when the price rose, green when it fell and white when equal. For
        // example, previous 3500 and last 3512 give red.
        if (previous != 0) {
            if (previous < last) {
                view.setTextColor(getResources().getColor(R.color.red));
            } else if (previous > last) {
                view.setTextColor(getResources().getColor(R.color.green));
            } else {
                view.setTextColor(getResources().getColor(R.color.white));
            }
        }
        // A view showing "-" has no price, so it is always forced to white, whatever the
        // comparison gave.
        if (view.getText().toString().equals("-")) {
            view.setTextColor(getResources().getColor(R.color.white));
        }
    }

    /**
     * 根据合约设置下单页面.
     *
     * @param series 行情序列.
     */
    private void loadContract(KlineSeries series) {
        // The order of steps matters. The new OrderInfo goes onto the manager before the seat is
        // applied, and contractCode is cached before the price unit and quote are loaded for it.
        Logger.info("dev-entrust", "委托页面重置数据");
        OrderInfo orderInfo = AppSettings.getInstance().toOrderInfo(series);
        tradeManager.setOrderInfo(orderInfo);
        tradeManager.applySeatFromOrder();

        // The cached code is what refresh compares with the manager's code to detect a contract
        // change, and what sendOrder and requestQuery require to be non-empty.
        contractCode = orderInfo.contractCode;
        loadPriceUnit(contractCode);
        Logger.info("dev-entrust", "+++++++lastClose=" + orderInfo.lastClose);
        showQuote(orderInfo);
    }

    private void showQuote(OrderInfo orderInfo) {
        // With null there is nothing to draw, so every view keeps its old text.
        if (orderInfo == null) return;

        String price = orderInfo.latestPrice;
        String priceClose = orderInfo.lastClose;
        String buyPrice = orderInfo.buyPrice;
        String buyVol = orderInfo.buyVol;
        String sellPrice = orderInfo.sellPrice;
        String sellVol = orderInfo.sellVol;
        String changeValue = orderInfo.changeValue;
        String changePct = orderInfo.changePercent;
        String orderCode = orderInfo.stockCode;
        String orderName = orderInfo.stockName;
        // Finds the contract's position in the StockList by matching both the code and the decoded
        // name. The index stays -1 when the list is null or no entry matches both.
        StockCode[] codes = StockList.getInstance().getStocks();
        int selectedIndex = -1;
        if (codes != null) {
            for (int i = 0, length = codes.length; i < length; i++) {
                StockCode stockCode = codes[i];
                String codeText = Codec.codeToString(stockCode.code);
                String nameText = Codec.decode(stockCode.rawName);
                if (codeText.equals(orderCode) && nameText.equals(orderName)) {
                    selectedIndex = i;
                    break;
                }
            }
        }
        // The local search result replaces the field only after the whole loop has run.
        this.selectedIndex = selectedIndex;
        orderNameView.setText(orderInfo.name.equals("") ? "-" : orderInfo.name);
        // The price field is rewritten only while it still holds the opposite-price placeholder
        // and the user is not editing it. The same flag later decides whether the two price
        // buttons follow the quote.
        boolean oppositePrice = priceEdit.getEditableText().toString().equals(oppositePriceText);
        boolean focus = priceEdit.isFocused();
        if (oppositePrice && !focus) {
            priceEdit.setText(oppositePriceText);
        }

        // 解析失败时保持为 0
        float preValue = 0.0f;
        float newValue = 0.0f;
        float buyValue = 0.0f;
        float sellValue = 0.0f;
        try {
            preValue = Float.parseFloat(priceClose);
        } catch (Exception e) {
        }
        try {
            newValue = Float.parseFloat(price);
        } catch (Exception e) {
        }
        try {
            buyValue = Float.parseFloat(buyPrice);
        } catch (Exception e) {
        }
        try {
            sellValue = Float.parseFloat(sellPrice);
        } catch (Exception e) {
        }

        // 最新价

        latestPriceView.setText(newValue == 0 ? "-" : price);
        setPriceColor(latestPriceView, preValue, newValue);
        buyPriceView.setText(buyValue == 0 ? "-" : buyPrice);
        setPriceColor(buyPriceView, preValue, buyValue);
        buyVolView.setText(buyVol.equals("") ? "-" : buyVol);
        // The two volume views always get the same fixed color value, regardless of direction.
        buyVolView.setTextColor(-7);
        sellPriceView.setText(sellValue == 0 ? "-" : sellPrice);
        setPriceColor(sellPriceView, preValue, sellValue);
        sellVolView.setText(sellVol.equals("") ? "-" : sellVol);
        sellVolView.setTextColor(-7);
        // The change text becomes "-" when it is empty or when there is no latest price, even if
        // the source had a number.
        changeValue = !changeValue.equals("") ? (newValue == 0 ? "-" : changeValue) : "-";
        float changeValuef = 0;
        try {
            changeValuef = Float.parseFloat(changeValue);
        } catch (Exception e) {
        }
        // A percent of "-", " -" or "" is made into a plain "-".
        changePct = (changePct.equals("-") || changePct.equals(" -") || changePct.equals("")) ? "-"
                : changePct;
        // Signs and "%" are added only when the change is a number. For example, change "12" and
        // percent "0.34" give "+12[+0.34%]", and "-5" with "-0.14" gives "-5[-0.14%]". A "-"
        // change with percent "0.5" shows "-[0.5]" with no percent sign.
        if (!changeValue.equals("-")) {
            if (changeValuef > 0) {
                changeValue = "+" + changeValue;
                changePct = "+" + changePct + "%";
            } else {
                changePct = changePct + "%";
            }
        }
        changeValueView.setText(changeValue + "[" + changePct + "]");
        if (preValue != 0) {
            if (preValue < newValue) {
                changeValueView.setTextColor(getResources().getColor(R.color.red));
            } else if (preValue > newValue) {
                changeValueView.setTextColor(getResources().getColor(R.color.green));
            } else {
                changeValueView.setTextColor(getResources().getColor(R.color.white));
            }
        }
        if (newValue == 0) {
            changeValueView.setTextColor(getResources().getColor(R.color.white));
        }
        holdAmountView.setText(orderInfo.holdAmount);
        amountDiffView.setText(orderInfo.amountDiff);
        // In opposite-price mode the buy button shows the ask (sellPrice) and the sell button
        // shows the bid, so each side shows the counterparty's price it would trade at.
        if (oppositePrice) {
            buyPriceButton.setPrice(sellValue == 0 ? "-" : sellPrice);
            sellPriceButton.setPrice(buyValue == 0 ? "-" : buyPrice);
        }
    }

    /**
     * 确认后提交委托.
     *
     * @param page 下单页面
     * @param args 委托参数列表
     */
    static void confirmOrder(TradeOrderPage page, String[] args) {
        // Static wrapper that just delegates to the private submitOrder, so code holding only a
        // page reference can place the order.
        page.submitOrder(args);
    }

    /**
     * 加载价格加减单位.
     *
     * @param codeText 合约代码
     */
    private void loadPriceUnit(String codeText) {
        // Starts from the contract's price step in AppSettings. When TradeSettings priceMode is 1,
        // the user's customPrice replaces it; for example, "0.5" gives a step of 0.5. Settings are
        // read again on every call, so a change takes effect on the next reload.
        priceUnit = AppSettings.getInstance().getPriceStep(codeText);
        TradeSettings settings = TradeSettings.load(context);
        if (settings.priceMode == 1) {
            priceUnit = Float.parseFloat(settings.customPrice);
        }
    }

    /**
     * 交易禁用时， 置空行情.
     *
     * @param enabled 是否可交易
     */
    private void setTradeEnabled(boolean enabled) {
        // When trading is disabled, every quote field is blanked to "-" and its color reset.
        // Enabling does not redraw the quote, so callers call showQuote before this.
        int white = getResources().getColor(R.color.white);

        if (!enabled) {
            // 可开

            bigOpenView.setText("-");
            // 最新价

            latestPriceView.setText("-");
            latestPriceView.setTextColor(white);
            buyPriceView.setText("-");
            buyPriceView.setTextColor(white);
            buyVolView.setText("-");
            buyVolView.setTextColor(-7);
            sellPriceView.setText("-");
            sellPriceView.setTextColor(-7);
            sellVolView.setText("-");
            sellVolView.setTextColor(-7);
            changeValueView.setText("-");
            changeValueView.setTextColor(white);
            holdAmountView.setText("-");
            amountDiffView.setText("-");
            buyPriceButton.setPrice("-");
            sellPriceButton.setPrice("-");
        }
        // The two price buttons follow the flag in both cases.
        buyPriceButton.setEnabled(enabled);
        sellPriceButton.setEnabled(enabled);
    }

    /**
     * 校验输入并下单，需要时先弹出确认框.
     *
     * @param page 下单页面
     */
    static void sendOrder(TradeOrderPage page) {
        // Without a contract code no order is possible, and the toast uses the name currently
        // shown.
        if (page.contractCode != null && !page.contractCode.equals("")) {
            // args holds the price, the amount and the offset flag ("0" open, "1" close, "2" close
            // today). The flag stays "0" when no radio is checked.
            String[] args = {page.priceEdit.getText().toString(), page.amountEdit.getEditableText().toString(), "0"};
            if (page.openRadio.isChecked()) {
                args[2] = "0";
            } else if (page.closeRadio.isChecked()) {
                args[2] = "1";
            } else if (page.closeTodayRadio.isChecked()) {
                args[2] = "2";
            }
            // The offset is stored on the manager before any check, so a rejected attempt still
            // updates it. The parse cannot fail because args[2] is always "0", "1" or "2".
            page.tradeManager.offsetFlag = Integer.valueOf(args[2]);
            // The placeholder is replaced by the price on the button matching direction: the buy
            // button for 0, the sell button otherwise.
            if (args[0].equals(oppositePriceText)) {
                if (page.direction == 0) {
                    args[0] = page.buyPriceButton.getPrice();
                } else {
                    args[0] = page.sellPriceButton.getPrice();
                }
            }
            // Checks run in this order: isValidPrice, then a non-empty and non-zero price, a
            // non-empty and non-zero amount, a numeric amount, Codec.checkPrice, and finally
            // confirm or submit. Each failure shows one toast and stops.
            String wrongPriceHint = page.getResources().getText(R.string.hint_no_or_wrong_price).toString();
            if (!page.isValidPrice(args[0])) {
                ActionTracker.showToast(wrongPriceHint);
            } else if (!args[0].equals("0") && !"".equals(args[0])) {
                if (!args[1].equals("") && !args[1].equals("0")) {
                    if (!Codec.isNumber(args[1], false)) {
                        ActionTracker.showToast(page.getResources().getText(R.string.hint_error_order_amount).toString());
                    } else if (!Codec.checkPrice(args[0])) {
                        ActionTracker.showToast(page.getResources().getText(R.string.hint_error_order_price).toString());
                    } else if (new TradeSettings(page.context).showConfirmRequest == 1) {
                        // The dialog lists the contract name with its code, the side with the
                        // offset, the amount and the price, then asks for confirmation.
                        StringBuffer buffer = new StringBuffer().append("合约:")
                                .append(page.orderNameView.getText().toString()).append("[").append(page.contractCode).append("]").append("\n");
                        String side = page.direction == 0 ? "买入" : "卖出";
                        String offset = "";
                        if (args[2].equals("0")) {
                            offset = "开仓";
                        } else if (args[2].equals("1")) {
                            offset = "平仓";
                        } else if (args[2].equals("2")) {
                            offset = "平今";
                        }
                        String content = buffer.append("方向:").append(side).append("  ").append(offset).append("\n")
                                .append("数量:").append(args[1]).append("\n").append("价格:")
                                .append(args[0]).append("\n").append("是否确认下单？")
                                .toString();
                        // The confirm listener gets this args array, so the order uses the values
                        // captured now even if the fields change while the dialog is open.
                        new CustomDialogBuilder(page.context).setTitle("委托确认").setMessage(content)
                                .setPositiveButton("确定", new ConfirmOrderListener(page, args))
                                .setPositiveButtonColor(page.context.getResources().getColorStateList(R.color.title_clickable_text_color))
                                .setNegativeButton("取消", new CancelOrderListener(page)).show();
                    } else {
                        page.submitOrder(args);
                    }
                } else {
                    ActionTracker.showToast(page.getResources().getText(R.string.hint_order_amount_empty).toString());
                }
            } else {
                ActionTracker.showToast(page.getResources().getText(R.string.hint_price_null).toString());
            }
        } else {
            ActionTracker.showToast(page.orderNameView.getText().toString() + "不能进行交易！");
        }
    }

    /**
     * 提交委托请求.
     *
     * @param args 委托参数列表
     */
    private void submitOrder(String[] args) {
        // Places the order using the cached contractCode and direction, with the price, amount and
        // offset from args.
        TradeSettings tradeSettings = new TradeSettings(context);
        ActionTracker.track(86);
        tradeManager.placeEntrustOrder(args[0], contractCode, args[1], String.valueOf(direction), args[2]);
        // When autoRefresh is 1, account data is refreshed right after the order is placed.
        if (tradeSettings.autoRefresh == 1) {
            AppSettings.getInstance().refreshAccount();
        }
    }

    static void resetSelectedFromList(TradeOrderPage page) {
        // Static helper that clears the flag from outside the page.
        page.selectedFromList = false;
    }

    /**
     * 查询可开数量.
     */
    final boolean requestQuery() {
        // The query uses the price in the field, unless that is "0", empty or the placeholder. In
        // that case it uses the ask text, or the latest text when the ask text is empty. For
        // example, with the placeholder in the field and an ask of "3513", the query uses 3513.
        String priceText = priceEdit.getEditableText().toString();
        String sellPriceText = sellPriceView.getText().toString();
        String newPriceText = latestPriceView.getText().toString();
        if (priceText.equals("0") || priceText.equals("") || priceText.equals(oppositePriceText)) {
            priceText = sellPriceText.equals("") ? newPriceText : sellPriceText;
        }
        boolean actual = false;
        // An unusable price shows "-" as the openable amount and returns false without querying.
        if (!isValidPrice(priceText)) {
            bigOpenView.setText("-");
        } else {
            actual = true;
            // The query side comes from whether the sell button is pressed right now, not from the
            // direction field.
            int direction = 0;
            if (sellPriceButton.isPressed()) {
                direction = 1;
            }
            // Returns true only when a query was actually sent, which needs a valid price and a
            // non-empty contract code.
            if (!contractCode.equals("")) {
                tradeManager.queryOpenableAmount(contractCode, priceText, direction);
            } else {
                actual = false;
            }
        }
        return actual;
    }

    /**
     * 检查价格是否可用于委托.
     *
     * @param priceText 价格文本
     * @return 是否可委托
     */
    final boolean isValidPrice(String priceText) {
        // With no latest price ("-"), only a number passes, because the placeholder would have no
        // price to resolve to. With a quote, a number, an empty string or the placeholder all
        // pass, so callers must reject empty prices themselves.
        boolean enabled = Codec.isNumber(priceText, true);
        if (latestPriceView.getText().toString().equals("-")) {
            return !priceText.equals(oppositePriceText) && enabled;
        } else {
            return enabled || priceText.equals("") || priceText.equals(oppositePriceText);
        }
    }

    private void resetInputs() {
        // Returns the inputs to their start state: opposite-price placeholder, amount 1, open
        // checked, and both price buttons enabled.
        priceEdit.setText(oppositePriceText);
        amountEdit.setText("1");
        openRadio.setChecked(true);
        buyPriceButton.setEnabled(true);
        sellPriceButton.setEnabled(true);
    }

    public TradeOrderPage(Context context) {
        super(context);
        this.context = context;
        // The static placeholder is overwritten with the localized resource on each construction.
        // Every instance and the static helpers share that value.
        oppositePriceText = getResources().getText(R.string.oppoPrice).toString();

        // The layout is inflated with this page as its root, so every findViewById below looks
        // inside it.
        View view = LayoutInflater.from(context).inflate(R.layout.page_trade_order, this);
        orderNameView = (TextView) view.findViewById(R.id.tv_order_name);
        searchButton = (ImageView) view.findViewById(R.id.ib_trade_search);
        latestPriceView = (TextView) view.findViewById(R.id.tv_new_price);
        changeValueView = (TextView) view.findViewById(R.id.tv_change_value);
        holdAmountView = (TextView) view.findViewById(R.id.tv_hold_amount);
        amountDiffView = (TextView) view.findViewById(R.id.tv_amount_diff);

        sellPriceView = (TextView) view.findViewById(R.id.tv_sell_price);
        sellVolView = (TextView) view.findViewById(R.id.tv_sell_vol);
        buyPriceView = (TextView) view.findViewById(R.id.tv_buy_price);
        buyVolView = (TextView) view.findViewById(R.id.tv_buy_vol);

        openRadio = (RadioButton) view.findViewById(R.id.rb_open_store);
        closeRadio = (RadioButton) view.findViewById(R.id.rb_close_store);
        closeTodayRadio = (RadioButton) view.findViewById(R.id.rb_close_today);
        priceEdit = (EditText) view.findViewById(R.id.et_order_price);
        amountEdit = (EditText) view.findViewById(R.id.et_order_amount);

        competitorButton = (Button) view.findViewById(R.id.btn_competitor);
        bigOpenView = (TextView) view.findViewById(R.id.tv_big_open);
        priceMinusButton = (Button) view.findViewById(R.id.btn_price_minus);
        priceAddButton = (Button) view.findViewById(R.id.btn_price_add);
        amountMinusButton = (Button) view.findViewById(R.id.btn_amount_minus);
        amountAddButton = (Button) view.findViewById(R.id.btn_amount_add);

        RadioGroup offsetRadioGroup = (RadioGroup) view.findViewById(R.id.radiogroup);

        // Offset radio changes, including programmatic setChecked calls such as in event 34824, go
        // to this callback.
        offsetRadioGroup.setOnCheckedChangeListener(new ClickCallback(this));

        buyPriceButton = (TradeOrderButton) view.findViewById(R.id.orderbtnBuyPrice);
        sellPriceButton = (TradeOrderButton) view.findViewById(R.id.orderbtnSellPrice);
        buyPriceButton.reset();
        sellPriceButton.reset();
        // Side 0 goes to the buy button and 1 to the sell button, the same 0 = buy rule that
        // sendOrder uses for direction.
        buyPriceButton.setSide(0);
        sellPriceButton.setSide(1);

        tradeManager = TradeManager.getInstance();

        // 设置默认值
        priceEdit.setText(oppositePriceText);
        // The start amount comes from TradeSettings, while resetInputs later uses a fixed 1.
        amountEdit.setText(TradeSettings.load(this.context).defaultAmount);

        // The current series from the navigator is loaded, if there is one. Code 303 is also among
        // the codes handleEvent answers by reloading from the manager.
        KlineSeries series = SymbolNavigator.getInstance().getCurrent();
        if (series != null) {
            loadContract(series);
            TradeManager.showMessage(contractCode, 303);
        }

        // Listeners are attached only after the default texts and first quote are set, so the text
        // watcher does not see those initial setText calls.
        priceEdit.setOnClickListener(new PriceClickListener(this));
        priceEdit.addTextChangedListener(new PriceTextWatcher(this));

        priceMinusButton.setOnClickListener(new PriceMinusListener(this));
        priceAddButton.setOnClickListener(new PriceAddListener(this));

        amountMinusButton.setOnClickListener(new AmountMinusListener(this));
        amountAddButton.setOnClickListener(new AmountAddListener(this));

        competitorButton.setOnClickListener(new CompetitorListener(this));

        searchButton.setOnClickListener(new SearchListener(this));

        buyPriceButton.setOnClickListener(new BuyPriceListener(this));
        sellPriceButton.setOnClickListener(new DelayedLoadTask(this));
    }

    /**
     * 设置页面模式.
     *
     * @param mode 页面模式
     */
    public final void setPageMode(int mode) {
        // Stored only.
        this.pageMode = mode;
    }

    /**
     * 下单页面事件处理.
     *
     * @param evtType 事件码
     * @param arg1    附加数据
     */
    @Override
    public final void handleEvent(int evtType, Object arg1) {
        switch (evtType) {
            // The contract is reloaded from the manager's OrderInfo in this order: code, price
            // unit, quote, then the openable query. Tracking happens only when the query was sent.
            case 300:
            case 302:
            case 303:
                contractCode = tradeManager.getOrderInfo().contractCode;
                loadPriceUnit(contractCode);
                showQuote(tradeManager.getOrderInfo());
                if (requestQuery()) {
                    ActionTracker.track(86);
                }
                break;
            case 310:
                // The reply to the openable query. Input that is not a ResponseMessage is ignored,
                // and an empty reply or blank text shows "-".
                if (arg1 != null && arg1 instanceof ResponseMessage) {
                    ResponseMessage responseMessage = (ResponseMessage) arg1;
                    if (!responseMessage.isEmpty()) {
                        String text = new ValidOpenResult(responseMessage).text();
                        bigOpenView.setText("".equals(text.trim()) ? "-" : text);
                    } else {
                        bigOpenView.setText("-");
                    }
                }
                break;
            case 1505:
            case 6505:
                refresh();
                break;
            case 1664:
                AppSettings.getInstance().clearSelection();
                break;
            case 1666: {
                Bundle args = (Bundle) arg1;
                // When the "isSelfSelected" flag is true the index refers to StockList; otherwise
                // it indexes searchCodes. An index of -1 means nothing was chosen and the event is
                // ignored.
                boolean selfSelected = args.getBoolean("isSelfSelected");
                int index = args.getInt("index");
                // The selected stock is cleared before the new series is built from the watch list
                // or from the search results.
                if (index != -1) {
                    AppSettings.getInstance().setSelectedStock(null);
                    KlineSeries series = new KlineSeries();
                    if (selfSelected) {
                        StockList stockList = StockList.getInstance();
                        series.setStock(stockList.getStockAt(index));
                    } else {
                        series.setStock(AppSettings.getInstance().searchCodes[index]);
                    }
                    // After loading, the page sends 302, resets its inputs and enables trading
                    // only for a code of at least 3 characters.
                    loadContract(series);
                    TradeManager.showMessage(contractCode, 302);
                    /*重置数据*/
                    resetInputs();
                    setTradeEnabled(contractCode.length() >= 3);
                }
            }
            break;
            case 6500: {
                try {
                    // Set first so that the following refresh keeps these close-position settings
                    // instead of treating the new code as a contract change.
                    skipRefresh = true;
                    priceEdit.setText(oppositePriceText);
                    OrderEvent args = (OrderEvent) arg1;
                    // contractCode is taken straight from the event, not from the manager's
                    // OrderInfo.
                    contractCode = args.contractCode;
                    Logger.info(logTag, args.toString());
                    // 持仓方向为买时按下卖价按钮，反之按下买价按钮
                    if (args.direction.equals("B")) {
                        sellPriceButton.setPressed(true);
                        // The pressed button is forced on and the other turned off. Event 6507
                        // later reads that disabled state back as the entrust type.
                        if (!sellPriceButton.isEnabled()) sellPriceButton.setEnabled(true);
                        buyPriceButton.setEnabled(false);
                    } else {
                        buyPriceButton.setPressed(true);
                        if (!buyPriceButton.isEnabled()) buyPriceButton.setEnabled(true);
                        sellPriceButton.setEnabled(false);
                    }
                    selectedFromList = true;

                    AppSettings.getInstance().setSelectedStock(null);
                    tradeManager.selectSeat(args.getSeatNo());
                } catch (Exception e) {
                    Logger.error(logTag, "设置平仓数据失败。", e);
                }
            }
            break;
            case 6507:// 保存下单参数
                // The contract code is saved from the manager, not from the cached field.
                String price = priceEdit.getText().toString();
                TradeConfig.getSharedHelper().orderInput.contractCode = tradeManager.orderInfo.contractCode;
                TradeConfig.getSharedHelper().orderInput.amount = amountEdit.getText().toString();
                // A typed price is saved and the placeholder is saved as "". An empty field leaves
                // the previously saved price unchanged.
                if (!price.equals("") && !price.equals(oppositePriceText)) {
                    TradeConfig.getSharedHelper().orderInput.price = price;
                } else if (price.equals(oppositePriceText)) {
                    TradeConfig.getSharedHelper().orderInput.price = "";
                }

                String radioType = "0";
                if (openRadio.isChecked()) radioType = "0";
                else if (closeRadio.isChecked()) radioType = "1";
                else if (closeTodayRadio.isChecked()) radioType = "2";

                // Buy disabled gives 2, sell disabled gives 1, and both enabled gives 0.
                if (!buyPriceButton.isEnabled()) {
                    TradeConfig.getSharedHelper().orderInput.entrustType = 2;
                } else if (!sellPriceButton.isEnabled()) {
                    TradeConfig.getSharedHelper().orderInput.entrustType = 1;
                } else {
                    TradeConfig.getSharedHelper().orderInput.entrustType = 0;
                }
                TradeConfig.getSharedHelper().orderInput.offsetFlag = radioType;
                TradeConfig.getSharedHelper().orderInput.save();
                break;
            case 6508:// 读取保存的下单参数
                TradeConfig.getSharedHelper().orderInput.load();
                String savedCodeText = TradeConfig.getSharedHelper().orderInput.contractCode;
                String savedPrice = TradeConfig.getSharedHelper().orderInput.price;
                String savedAmount = TradeConfig.getSharedHelper().orderInput.amount;
                String savedRadioState = TradeConfig.getSharedHelper().orderInput.offsetFlag;
                int savedEntrustType = TradeConfig.getSharedHelper().orderInput.entrustType;
                // Input is restored only when the saved code is non-empty and matches the current
                // contract. A restored price also goes to both buttons, with the cursor at its
                // end.
                if (!savedCodeText.equals("") && savedCodeText.equals(tradeManager.orderInfo.contractCode)) {
                    if (savedRadioState.equals("0")) {
                        openRadio.setChecked(true);
                    } else if (savedRadioState.equals("1")) {
                        closeRadio.setChecked(true);
                    } else if (savedRadioState.equals("2")) {
                        closeTodayRadio.setChecked(true);
                    }
                    if (!savedAmount.equals("")) {
                        amountEdit.setText(savedAmount);
                    }
                    if (!savedPrice.equals("")) {
                        priceEdit.setText(savedPrice);
                        priceEdit.setSelection(savedPrice.length());
                        buyPriceButton.setPrice(savedPrice);
                        sellPriceButton.setPrice(savedPrice);
                    }
                } else if (!savedCodeText.equals("") && !savedCodeText.equals(tradeManager.orderInfo.contractCode)) {
                    TradeConfig.getSharedHelper().orderInput.entrustType = 0;
                    TradeConfig.getSharedHelper().orderInput.save();
                }
                break;
            case 6509:
                loadPriceUnit(contractCode);
                break;
            case 34818:
                showQuote(tradeManager.getOrderInfo());
                break;
            case 34824:
                Logger.debug(logTag, "平仓/搜索跳转后查询可开====" + tradeManager.offsetFlag);
                // Manager offsetFlag 2 selects close today, and any other value selects close. If
                // the wanted radio is already checked, the flag is cleared here; otherwise
                // checking it fires the radio group's listener.
                if (tradeManager.offsetFlag == 2) {
                    if (closeTodayRadio.isChecked()) {
                        selectedFromList = false;
                    } else {
                        closeTodayRadio.setChecked(true);
                    }
                } else {
                    if (closeRadio.isChecked()) {
                        selectedFromList = false;
                    } else {
                        closeRadio.setChecked(true);
                    }
                }
                amountEdit.setText(tradeManager.latestPrice);
                break;
            default:
                break;
        }
    }

    /**
     * 刷新页面.<br>
     */
    @Override
    public final boolean refresh() {
        // A code of at least 3 characters counts as a contract, as in event 1666.
        boolean isRequesting = false;
        boolean hasContract = contractCode.length() >= 3;
        // skipRefresh is used once: it is cleared and the change check is skipped.
        if (skipRefresh) {
            skipRefresh = false;
        } else {
            OrderInfo orderInfo = tradeManager.getOrderInfo();
            // When the manager's contract differs from the cached one, the page applies the seat,
            // caches the new code, redraws, resets its inputs and enables trading by the new
            // code's length.
            if (!contractCode.equals(orderInfo.contractCode)) {
                /*合约变化*/
                tradeManager.applySeatFromOrder();
                contractCode = orderInfo.contractCode;
                showQuote(orderInfo);
                hasContract = contractCode.length() >= 3;
                resetInputs();
                setTradeEnabled(hasContract);
            }
        }
        // The price unit is reloaded on every refresh, so a settings change is picked up even when
        // the contract is the same.
        loadPriceUnit(contractCode);
        // For example, an empty code gives hasContract false, so trading is disabled and the
        // method returns false. It returns true only when the openable query was sent.
        if (hasContract) {
            AppSettings.getInstance().reloadConditions();

            if (requestQuery()) {
                Logger.debug(logTag, "====查询可开====");
                ActionTracker.track(86);
                isRequesting = true;
            }
        } else {
            setTradeEnabled(false);
        }
        return isRequesting;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        boolean retValue = false;
        // Every ACTION_DOWN anywhere on the page hides the keyboard first. Both branches still
        // pass the event to super, so child views get every touch.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            ChartTypes.hideKeyboard(context);
            retValue = super.dispatchTouchEvent(event);
        } else {
            retValue = super.dispatchTouchEvent(event);
        }
        return retValue;
    }
}
