/*
 * Drives the condition-order form, where the user sets a trigger price, a direction (>= or <=), an
 * order price, an amount, buy or sell, and open or close. The commodity and latest price come from
 * the shared TradeManager.orderInfo, and refreshView and onResult update the labels as quote and
 * trade replies arrive. Submitting runs a chain of checks and then shows a confirmation dialog
 * built from an eight-slot params array; ConditionConfirmListener receives that array.
 * checkAndSubmit asks the trade session for the openable count, and the 310 reply fills
 * validOpenText. addPriceWarning builds a PriceWarning from pendingParams when the warning box is
 * checked, then clears pendingParams whatever happens.
 */
package com.lorsaren.trade;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.garsanex.chart.AppSettings;
import com.core.quote.AppConfig;
import com.core.quote.model.PriceWarning;
import com.brilaria.session.ResponseMessage;
import com.brilaria.session.TradeManager;
import com.util.TradeDialog;
import com.lorsaren.R;
import com.lorsaren.app.ActionTracker;
import com.lorsaren.fragment.ResultListener;
import com.lorsaren.trade.response.ValidOpenResult;
import com.lorsaren.widget.CustomDialogBuilder;
import base.util.log.Logger;
import common.util.Codec;
import common.util.TradeNotices;

public final class ConditionOrderPage implements View.OnClickListener, ResultListener
{
    /**
     * Singleton session; its orderInfo is shared state that the page reads for code, name, latest,
     * previous and order price, and it is assumed non-null there.
     */
    TradeManager tradeManager;
    
    /**
     * Source of currentContract, whose decimals cap the digits allowed after the point in both
     * price fields.
     */
    private AppSettings appSettings;
    
    private Button priceSwitchButton;
    private Button opponentPriceButton;
    private TextView commodityLabel;
    private TextView newPriceView;
    private TextView validOpenText;
    private EditText conditionPriceEdit;
    private EditText orderPriceEdit;
    private EditText orderAmountEdit;
    
    private CheckBox warnSwitch;
    private RadioButton buyRadio;
    private RadioButton sellRadio;
    private RadioButton openRadio;
    private RadioButton closeStoreRadio;
    private RadioButton closeTodayRadio;
    
    final Context context;
    
    /**
     * Backgrounds for the condition button, indexed by conditionType: index 0 goes with the >=
     * condition and index 1 with <=.
     */
    private int[] conditionIcons = new int[] {R.drawable.icon_greater_equal, R.drawable.icon_less_equal};
    
    /**
     * 0 triggers when the price reaches the condition price or rises above it (sent as params[6]
     * "1"); 1 triggers at or below it (sent as "0").
     */
    private int conditionType = 0;
    
    public ConditionOrderPage(Context context, View root)
    {
        this.context = context;
        this.appSettings = AppSettings.getInstance();
        this.tradeManager = TradeManager.getInstance();
        this.priceSwitchButton = (Button)root.findViewById(R.id.btnOrderPriceSpe);
        this.opponentPriceButton = (Button)root.findViewById(R.id.btnOpponPrice);
        this.commodityLabel = (TextView)root.findViewById(R.id.tvOrderComm);
        this.newPriceView = (TextView)root.findViewById(R.id.tvOrderNewPrice);
        this.validOpenText = (TextView)root.findViewById(R.id.tvValidOpen);
        this.conditionPriceEdit = (EditText)root.findViewById(R.id.etConditionPrice);
        this.orderPriceEdit = (EditText)root.findViewById(R.id.etOrderPrice);
        this.orderAmountEdit = (EditText)root.findViewById(R.id.etOrderAmount);
        this.warnSwitch = (CheckBox)root.findViewById(R.id.cbCondWarnSwitch);
        this.buyRadio = (RadioButton)root.findViewById(R.id.rbOrderBuy);
        this.sellRadio = (RadioButton)root.findViewById(R.id.rbOrderSell);
        this.openRadio = (RadioButton)root.findViewById(R.id.rbOrderOpen);
        this.closeStoreRadio = (RadioButton)root.findViewById(R.id.rbOrderCloseStore);
        this.closeTodayRadio = (RadioButton)root.findViewById(R.id.rbOrderCloseToday);
        // The button is hidden but still gets the click listener below, which clears the order
        // price.
        this.opponentPriceButton.setVisibility(View.GONE);
        this.priceSwitchButton.setOnClickListener(this);
        this.opponentPriceButton.setOnClickListener(this);
        // Focus changes on the order price and toggles of the warning box go to helper listeners
        // that hold this page.
        this.orderPriceEdit.setOnFocusChangeListener(new PriceFocusListener(this));
        this.warnSwitch.setOnCheckedChangeListener(new ConditionCheckListener(this)); //条件单是否生成预警开关
        ((Button)root.findViewById(R.id.submit_id)).setOnClickListener(this);
        // Resets the form: both prices empty, amount 1, buy and open checked, sell and both close
        // options unchecked.
        this.conditionPriceEdit.setText("");
        this.orderAmountEdit.setText("1");
        this.orderPriceEdit.setText("");
        this.buyRadio.setChecked(true);
        this.sellRadio.setChecked(false);
        this.openRadio.setChecked(true);
        this.closeStoreRadio.setChecked(false);
        this.closeTodayRadio.setChecked(false);
        this.orderAmountEdit.setText("1");
        // The warning box starts from the saved trade setting, not from a fixed default.
        this.warnSwitch.setChecked(TradeSettings.load(this.context).warnOnCondition);
        // Fills the commodity and price labels and then empties the order price field.
        this.refreshView();
    }

    //价格的小数位数不能大于合约的小数位数。
    private boolean isPriceDecimalsValid(String price)
    {
        // Counts the characters after the first dot, so "12.345" gives 3, "12" gives 0 and "12."
        // gives 0; against a 2-decimal contract the first fails and the other two pass.
        int pricePointDigits = 0;
        
        if (price.contains("."))
        {
            pricePointDigits = price.length() - (price.indexOf(".") + 1); //计算价格的小数位数
        }
        
        // With no current contract the limit is 0, so any price with digits after the point is
        // rejected.
        int contractPointDigits = this.appSettings.currentContract != null ? this.appSettings.currentContract.info.decimals : 0; //计算合约的小数位数
        
        return pricePointDigits <= contractPointDigits;
    }
    
    private void refreshNewPrice()
    {
        // Both values stay 0 whenever their text does not parse.
        float newPriceValue = 0;
        float lastPriceValue = 0;
        String newPriceText = this.tradeManager.orderInfo.latestPrice;
        String lastPriceText = this.tradeManager.orderInfo.previousPrice;
        
        /**
         * 有的接口可能没带有价格数据，这里处理一下
         */
        if (newPriceText.equals("") || newPriceText.equals("0"))
        {
            newPriceText = "-";
        }
        else
        {
            // Text that fails to parse leaves the value at 0, so it is shown as "-" as well, e.g.
            // "abc" becomes "-".
            try
            {
                newPriceValue = Float.parseFloat(newPriceText);
            }
            catch (Exception e)
            {
            }
            
            if (newPriceValue == 0)
            {
                newPriceText = "-";
            }
        }
        
        //设置价格、颜色。
        TextView priceLabel = this.newPriceView;
        
        // An unparsable previous price counts as 0, so any positive latest price then takes the
        // first colour branch below.
        try
        {
            lastPriceValue = Float.parseFloat(lastPriceText);
        }
        catch (Exception e)
        {
        }
        
        // Parsed again from the possibly replaced text; when it is "-" the parse fails and the
        // value stays 0.
        try
        {
            newPriceValue = Float.parseFloat(newPriceText);
        }
        catch (Exception e)
        {
        }
        
        priceLabel.setText(newPriceText);
        
        // The colour follows the move from the previous price: previous 100.0 and latest 101.5
        // take the first branch, 101.5 to 100.0 the second, and equal values the third.
        if (lastPriceValue < newPriceValue)
        {
            priceLabel.setTextColor(-246740);
        }
        else if (lastPriceValue > newPriceValue)
        {
            priceLabel.setTextColor(-16732087);
        }
        else
        {
            priceLabel.setTextColor(-7);
        }
        
        /**
         * 有的接口可能没带有价格数据，这里处理一下。
         */
        if (newPriceText.equals("-"))
        {
            // Overrides the comparison: previous 100 and latest "0" would otherwise take the
            // second branch, but the "-" text resets the colour to the one used for equal values.
            priceLabel.setTextColor(-7);
        }
    }
    
    /**
     * Also drops focus from the field; an order price left empty is refused on submit.
     */
    private void clearOrderPrice()
    {
        this.orderPriceEdit.setText("");
        this.orderPriceEdit.clearFocus();
    }
    
    public final void refreshView()
    {
        // The name must be non-null; an empty name is shown as "-".
        String commName = this.tradeManager.orderInfo.name;
        this.commodityLabel.setText(commName.equals("") ? "-" : commName);
        this.refreshNewPrice(); //刷新价格
        this.clearOrderPrice(); //清空价格
    }
    
	@Override
	public final void onResult(int eventId, Object response)
    {
        // Replies not wrapped in a ResponseMessage are matched only against the quote refresh
        // event.
        if (response instanceof ResponseMessage)
        {
            ResponseMessage message = (ResponseMessage)response;
            
            if (eventId == 310) //查询条件单可成交的有效次数
            {
                ValidOpenResult content = new ValidOpenResult(message);
                String validOpen = content.text();
                // An empty or "0" count is shown as "-".
                this.validOpenText.setText("".equals(validOpen) || "0".equals(validOpen) ? "-" : validOpen);
            }
            else if (eventId == 701) //701 条件单提交成功信息
            {
                ActionTracker.track(1113);
                ActionTracker.track("添加条件单成功！", 6501);
            }
        }
        else if (eventId == 34818) //刷新行情数据消息。
        {
            this.refreshNewPrice();
        }
    }
	
	/**
	 * Sends no order: it picks a price and, only when that price is a number, queries the openable
	 * count, returning whether the query went out. The answer arrives later through onResult with
	 * event 310.
	 */
	public final boolean checkAndSubmit()
    {
        String orderCode = this.tradeManager.orderInfo.code;
        String orderPrice = this.tradeManager.orderInfo.orderPrice;
        boolean result = false;
        
        // An empty or "0" order price falls back to the latest price, e.g. order price "" and
        // latest "3520" queries at 3520.
        if (orderPrice.equals("0") || orderPrice.equals(""))
        {
            orderPrice = this.tradeManager.orderInfo.latestPrice; //将该商品的最新价作为委托价进行对该商品委托
        }
        
        //检查下单价格是否合法，如果不合法就不查询条件单可成交的有效次数了
        if (!Codec.isNumber(orderPrice, true))
        {
            this.validOpenText.setText("-"); //重置可成交次数
        }
        else
        {
            this.tradeManager.queryOpenableAmount(orderCode, orderPrice, 0); //查询条件单可成交的有效次数
            result = true;
        }
        
        return result;
    }
	
	/**
	 * Layout read by addPriceWarning: [0] market number, [1] code, [2] "1" for an upper bound or
	 * anything else for a lower one, [3] price. It is not the eight-slot array built on submit.
	 */
	String[] pendingParams;

	/**
	 * 添加价格预警消息。
	 */
	public final void addPriceWarning()
	{
		// Any exception, such as a null or short pendingParams or a price that does not parse, is
		// swallowed, so no warning is added and nothing is shown to the user.
		try
		{
			if (this.warnSwitch.isChecked())
			{
				String[] params = this.pendingParams;
				PriceWarning msg = new PriceWarning();

				msg.market = (short) Codec.toInt(params[0]);
				msg.code = params[1].getBytes("UTF-8");
				
				String price = params[3];

				// An empty price adds nothing and only shows a toast.
				if (price.equals(""))
				{
					ActionTracker.showToast("价格输入错误，无法添加预警消息！");
				}
				else
				{
					float upper = 0f;
					float under = 0f;

					// Example: params[2] "1" with price "25.5" gives warnType 1, priceUpper 25.5
					// and priceLower 0; any other value gives warnType 2 with priceLower 25.5 and
					// priceUpper 0.
					if ("1".equals(params[2]))
					{
						msg.warnType = 1;
						upper = Float.parseFloat(price);
					}
					else
					{
						msg.warnType = 2;
						under = Float.parseFloat(price);
					}

					msg.priceUpper = upper;
					msg.priceLower = under;
					// Volume, position and turnover bounds stay 0, so the warning rests on the
					// price bound alone.
					msg.currentVolumeUpper = 0;
					msg.volumeUpper = 0;
					msg.positionUpper = 0;
					msg.turnoverUpper = 0;
					msg.source = AppConfig.source;
					msg.advance = 15;

					Logger.debug("预警>>[市场=" + msg.market + ", " + "代码=" + Codec.decode(msg.code) + ", " + "价格上限=" + msg.priceUpper + ", " + "价格下限=" + msg.priceLower + ", " + "现手上限=" + msg.currentVolumeUpper + ", " + "成交量上限=" + msg.volumeUpper + ", " + "持仓上限=" + msg.positionUpper + ", " + "成交额上限=" + msg.turnoverUpper + "]");
					AppSettings.getInstance().addWarning(msg);
				}
			}
		}
		catch (Exception ex)
		{
		}
		finally
		{
			// Cleared on every path, including an unchecked box and a failure, so each set of
			// params is used at most once.
			this.pendingParams = null;
		}
	}
	
	@Override
	public final void onClick(View button)
    {
        // Three buttons share this handler; the order-price button stays hidden but can still
        // clear the field.
        switch (button.getId())
        {
            case R.id.submit_id:
                // The checks run in order and stop at the first failure: condition orders
                // available, commodity chosen, condition price numeric, its decimals, trigger not
                // already met, order price present, numeric and within decimals, then amount
                // non-empty, non-zero and numeric.
                if (!this.tradeManager.containsConditionOrder())
                {
                    TradeNotices.showUnavailable(this.context);
                    return;
                }
                else if (this.tradeManager.orderInfo == null || this.tradeManager.orderInfo.code.equals(""))
                {
                    ActionTracker.showToast("请选择商品后再添加条件单！");
                    return;
                }
                else
                {
                    String orderPrice = this.orderPriceEdit.getText().toString();
                    String orderAmount = this.orderAmountEdit.getText().toString();
                    String conditionPrice = this.conditionPriceEdit.getText().toString();
                    
                    // The latest price is read from the label, which can hold "-", and the
                    // condition price is parsed with the same precision argument for the
                    // comparison below.
                    double curPrice = Codec.toDouble(this.newPriceView.getText().toString(), 4);
                    double conditionPriceValue = Codec.toDouble(conditionPrice, 4);
                    boolean conditionPriceValid = Codec.isNumber(conditionPrice, true);
                    boolean orderPriceValid = Codec.isNumber(orderPrice, true);
                    
                    if (conditionPrice.equals("") || !conditionPriceValid)
                    {
                        ActionTracker.showToast("当前没有价格或输入错误！");
                    }
                    else if (!this.isPriceDecimalsValid(conditionPrice))
                    {
                        ActionTracker.showToast("当前没有价格或输入错误！");
                    }
                    else if (this.conditionType == 0 && curPrice >= conditionPriceValue || this.conditionType == 1 && curPrice <= conditionPriceValue)
                    {
                        this.conditionPriceEdit.requestFocus();
                        this.conditionPriceEdit.setSelection(this.conditionPriceEdit.getText().toString().length()); //将光标移至文字尾
                        String tip = "当前价格已达到触发条件，请重新设置条件价格！";
                        TradeDialog.showTitledMessage(this.context, "系统提示", tip);
                    }
                    else if ("".equals(orderPrice))
                    {
                        ActionTracker.showToast("当前委托价格为空或输入错误！");
                    }
                    else if (!"".equals(orderPrice) && !orderPriceValid)
                    {
                        ActionTracker.showToast("当前没有价格或输入错误！");
                    }
                    else if (!this.isPriceDecimalsValid(orderPrice))
                    {
                        ActionTracker.showToast("当前没有价格或输入错误！");
                    }
                    else if (orderAmount.equals("") || orderAmount.equals("0"))
                    {
                        ActionTracker.showToast("成交量不能为空或为0，请重新输入！");
                    }
                    else if (!Codec.isNumber(orderAmount, false))
                    {
                        ActionTracker.showToast("输入数量不合法，请重新输入！");
                    }
                    else
                    {
                        // Layout: [0] code, [1] "1" for market price or "0" for limit, [2] price,
                        // [3] amount, [4] "B" or "S", [5] "0" open, "1" close or "2" close today,
                        // [6] "1" for >= or "0" for <=, [7] condition price.
                        String[] params = new String[8];
                        
                        params[0] = this.tradeManager.orderInfo.code;
                        
                        // An order price of "市价" is sent as an empty price with params[1] "1"; any
                        // other value goes out as a limit price with params[1] "0".
                        if (orderPrice.equals("市价"))
                        {
                            orderPrice = "";
                        }
                        
                        if (orderPrice.equals(""))
                        {
                            params[1] = "1";
                            params[2] = "";
                        }
                        else
                        {
                            params[1] = "0";
                            params[2] = orderPrice;
                        }
                        
                        params[3] = this.orderAmountEdit.getText().toString();
                        
                        if (this.buyRadio.isChecked())
                        {
                            params[4] = "B";
                        }
                        else if(this.sellRadio.isChecked())
                        {
                            params[4] = "S";
                        }
                        
                        if (this.openRadio.isChecked())
                        {
                            params[5] = "0";
                        }
                        else if(this.closeStoreRadio.isChecked())
                        {
                            params[5] = "1";
                        }
                        else if(this.closeTodayRadio.isChecked())
                        {
                            params[5] = "2";
                        }
                        
                        // Type 0 (>=) is encoded as "1" and type 1 (<=) as "0", the reverse of the
                        // field's own values.
                        if (this.conditionType == 0)
                        {
                            params[6] = "1";
                        }
                        else
                        {
                            params[6] = "0";
                        }
                        
                        params[7] = this.conditionPriceEdit.getText().toString();
                        
                        //弹出确认对话框
                        StringBuffer msgBuilder = new StringBuffer();
                        
                        msgBuilder.append("合约：").append(this.commodityLabel.getText().toString()).append("[").append(params[0]).append("]").append("\n");
                        msgBuilder.append("条件：当价格").append(params[6].equals("1") ? ">=" : "<=").append(params[7]).append("\n");
                        msgBuilder.append("方向：").append(params[4].equals("B") ? "买入" : "卖出").append("  ").append(params[5].equals("2") ? "平今" : params[5].equals("1") ? "平仓" : "开仓").append("\n");
                        msgBuilder.append("数量：").append(params[3]).append("\n");
                        msgBuilder.append("价格：").append(params[2].equals("") ? "市价" : params[2]).append("\n");
                        msgBuilder.append("是否确认下单？");

                        new CustomDialogBuilder(this.context).setTitle("条件单确认").setMessage(msgBuilder.toString())
                                .setPositiveButton("确定", new ConditionConfirmListener(this, params))
                                .setPositiveButtonColor(this.context.getResources().getColorStateList(R.color.title_clickable_text_color))
                                .setNegativeButton("取消", new ConditionCancelListener(this))
                                .show();
                    }
                }
                break;
            case R.id.btnOrderPriceSpe:
                // Cycles 0, 1, 0, ... over the icons, and the button background shows the type now
                // in force.
                this.conditionType++;
                
                if (this.conditionType >= this.conditionIcons.length)
                {
                    this.conditionType = 0;
                }
                this.priceSwitchButton.setBackgroundResource(this.conditionIcons[this.conditionType]);
                break;
            case R.id.btnOpponPrice:
                this.clearOrderPrice();
                break;
        }
    }
}
