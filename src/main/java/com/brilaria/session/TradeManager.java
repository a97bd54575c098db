package com.brilaria.session;

import android.content.Context;
import android.os.Message;

import com.brilaria.util.TradeConfig;
import com.brilaria.protocol.AccountInfo;
import com.brilaria.protocol.ExchangeUtil;
import com.brilaria.protocol.RequestBuilder;
import com.garsanex.chart.AppSettings;
import com.garsanex.chart.MarketSettings;
import com.garsanex.chart.model.KlineSeries;
import com.brilaria.quote.model.MessagePacker;
import com.lorsaren.R;
import com.lorsaren.app.ActionTracker;
import com.lorsaren.app.AppDefaults;
import com.lorsaren.app.render.RenderFlags;
import com.lorsaren.trade.TradeLauncher;
import com.lorsaren.trade.response.BankAccountResponse;
import com.lorsaren.trade.response.EntrustResponse;
import com.lorsaren.trade.response.ErrorResponse;
import com.lorsaren.trade.response.LoginResponse;
import com.lorsaren.trade.response.SeatResponse;
import com.lorsaren.trade.response.TransferResponse;
import com.lorsaren.widget.CustomDialogBuilder;
import common.util.Codec;
import base.util.log.Logger;

import java.util.ArrayList;

public final class TradeManager {
    private static TradeManager instance;
    public static String sessionKey = "0";
    public String amount;
    public String price;
    public String accountName;
    public String[] accountRecords;
    private AccountInfo accountInfo = new AccountInfo();
    public String requestCode = "";
    public String lastRequestCode = "";
    private int exchangeCount = 0;
    private String[] exchangeTypes = null;
    private String[] exchangeCodes = null;
    private String[] exchangeFlags = null;
    protected String exchangeType = "";
    private boolean seatMatched = false;
    public OrderInfo orderInfo = new OrderInfo();
    public String latestPrice = "0";
    public boolean ready = true;
    public boolean connected = false;
    public boolean sessionExpired = false;
    private String orderMode = "";
    public String exchangeCode = "";
    private String entrustType = "0";
    public int offsetFlag = 0;
    public int bsFlag = 0;
    protected String errorMessage = null;
    public String[][] orderRecords = null;
    public boolean enabled = true;
    private Object lock = new Object();
    public Connection connection = null;
    public String[][] bankAccounts = null;
    public int bankQueryMode = 0;
    private String[] loginParams = null;
    public boolean busy = false;
    public int receiveState = 1;
    public MessagePacker packer = new MessagePacker();
    private int errorCode = 0;
    private long lastRespondTime = 0L;
    private String contractNo = "";
    public String bannerText = "";
    public String weakPasswordFlag = "";
    public String weakPasswordMessage = "";
    private boolean strictMode = false;
    private int serverPort = AppDefaults.fixedPort;
    private MarketSettings settings = TradeConfig.getSharedHelper().marketSettings;

    private TradeManager() {
        this.connection = new Connection(this);
    }

    public static TradeManager getInstance() {
        if (instance == null) {
            instance = new TradeManager();
        }

        return instance;
    }

    // Even values map to "B", odd values to "S".
    private static String bsCode(int bs) {
        return bs % 2 == 0 ? "B" : "S";
    }

    private static void dispatchResult(ResponseMessage response) {
        Message msg = Message.obtain();
        msg.arg1 = response.getFuncNo();
        msg.obj = response;
        ActionTracker.track(msg);
    }

    public static void showMessage(String contractCode, int action) {
        AppSettings.getInstance().dispatchContract(contractCode, action);
    }

    public static void postOrderArray(KlineSeries[] array) {
        if (array != null) {
            Message msg = Message.obtain();
            msg.obj = array;
            msg.arg1 = 503;
            ActionTracker.track(msg);
        }
    }

    private void setErrorCode(int code) {
        if (code == -1) {
            this.errorCode = code;
            if (this.connection != null) {
                this.connection.disconnect();
            }
        } else {
            this.errorCode = 0;
        }

    }

    // Requests other than login are refused until a session key has been assigned.
    private boolean sendRequest(String request) {
        if ("200".equals(this.requestCode) || !"0".equals(sessionKey)) {
            Logger.log("trade: send=", this.requestCode);
            return this.connection.send(request);
        } else {
            ActionTracker.track(87);
            return false;
        }
    }

    // Picks the exchange_type of the account's exchange (202 reply) for the order type "0" to "3".
    public final void selectSeat(String orderType) {
        this.seatMatched = false;
        int i;
        if (orderType.equals("0")) {
            for (i = 0; i < this.exchangeCount; ++i) {
                if (this.exchangeFlags[i] != null && !this.exchangeFlags[i].equals("")) {
                    if (Integer.parseInt(this.exchangeFlags[i]) > 0) {
                        if (Integer.parseInt(this.exchangeFlags[i]) == 10) {
                            this.seatMatched = true;
                            this.exchangeType = this.exchangeTypes[i];
                            return;
                        }
                    } else if (this.exchangeCodes[i].trim().equals("sfe")) {
                        this.seatMatched = true;
                        this.exchangeType = this.exchangeTypes[i];
                        return;
                    }
                } else {
                    this.exchangeType = this.exchangeTypes[i];
                }
            }
        } else if (orderType.equals("1")) {
            for (i = 0; i < this.exchangeCount; ++i) {
                if (this.exchangeFlags[i] != null && !this.exchangeFlags[i].equals("")) {
                    if (Integer.parseInt(this.exchangeFlags[i]) > 0) {
                        if (Integer.parseInt(this.exchangeFlags[i]) == 11) {
                            this.exchangeType = this.exchangeTypes[i];
                            return;
                        }
                    } else if (this.exchangeCodes[i].trim().equals("dce")) {
                        this.exchangeType = this.exchangeTypes[i];
                        return;
                    }
                } else {
                    this.exchangeType = this.exchangeTypes[i];
                }
            }
        } else if (orderType.equals("2")) {
            for (i = 0; i < this.exchangeCount; ++i) {
                if (this.exchangeFlags[i] != null && !this.exchangeFlags[i].equals("")) {
                    if (Integer.parseInt(this.exchangeFlags[i]) > 0) {
                        if (Integer.parseInt(this.exchangeFlags[i]) == 12) {
                            this.exchangeType = this.exchangeTypes[i];
                            return;
                        }
                    } else if (this.exchangeCodes[i].trim().equals("czce")) {
                        this.exchangeType = this.exchangeTypes[i];
                        return;
                    }
                } else {
                    this.exchangeType = this.exchangeTypes[i];
                }
            }
        } else if (orderType.equals("3")) {
            for (i = 0; i < this.exchangeCount; ++i) {
                if (this.exchangeFlags[i] != null && !this.exchangeFlags[i].equals("")) {
                    if (Integer.parseInt(this.exchangeFlags[i]) > 0) {
                        if (Integer.parseInt(this.exchangeFlags[i]) == 13) {
                            this.exchangeType = this.exchangeTypes[i];
                            return;
                        }
                    } else if (this.exchangeCodes[i].trim().equals("cffex") || this.exchangeCodes[i].trim().equals("cffe") || this.exchangeCodes[i].trim().equals("204201") || this.exchangeCodes[i].trim().equals("2369")) {
                        this.exchangeType = this.exchangeTypes[i];
                        return;
                    }
                } else {
                    this.exchangeType = this.exchangeTypes[i];
                }
            }
        }

    }

    private static void showWarning(String message) {
        TradeConfig.OPEN_TRADE = true;
        ActionTracker.track(message, 34837);
    }

    private void updateOffsetFlag() {
        String orderPrice = this.price;
        if (this.orderMode.equals("1") && this.seatMatched) {
            if (!Codec.isNonZeroInt(orderPrice)) {
                this.offsetFlag = 1;
            } else {
                this.offsetFlag = 2;
            }

            if (Codec.isNumber(this.price, false) && Codec.toInt(this.price) != 0) {
                if (this.settings.pushEnabled) {
                    this.latestPrice = orderPrice;
                }

                this.amount = orderPrice;
            } else if (this.settings.pushEnabled) {
                this.latestPrice = this.amount;
            }
        } else {
            this.offsetFlag = 1;
            if (this.settings.pushEnabled) {
                this.latestPrice = this.amount;
            }
        }

    }

    public final void showConfirmDialog(Context context, OrderInfo info) {
        if (info != null && this.contractNo != null && !this.contractNo.equals("") && this.contractNo.equals(info.contractNo.trim())) {
            String title = "委托确认";
            StringBuffer sb = new StringBuffer();
            String action;
            if (this.offsetFlag == 0) {
                action = "开仓";
            } else if (this.offsetFlag == 1) {
                action = "平仓";
            } else {
                title = "委托平今确认";
                action = "平今";
            }

            sb.append("合约：").append(info.contract.trim()).append("[").append(this.contractNo).append("]").append("\n");
            String direction;
            String orderPrice;
            if (this.bsFlag == 0) {
                direction = "买入";
                orderPrice = info.buyPrice;
            } else {
                orderPrice = info.sellPrice;
                direction = "卖出";
            }

            sb.append("方向：").append(direction).append("  ").append(action).append("\n");
            sb.append("数量：").append(this.amount).append("\n");
            sb.append("价格：").append(orderPrice).append("\n");
            sb.append("是否确认下单？");
            String content = sb.toString();
            String[] params = new String[]{this.contractNo, orderPrice, info.orderType};
            (new CustomDialogBuilder(context)).setTitle(title).setMessage(content).setPositiveButton("确定", new TouchListener(this, params)).setPositiveButtonColor(context.getResources().getColorStateList(R.color.title_clickable_text_color)).setNegativeButton("取消", new PathBuilder(this)).show();
        }

    }

    public final void dispatchOrderAction(OrderInfo order, int action) {
        if (action == 301) {
            Message msg = Message.obtain();
            msg.arg1 = 34865;
            msg.obj = order;
            ActionTracker.track(msg);
        } else {
            this.orderInfo.copyFrom(order);
            this.applySeatFromOrder();
            switch(action) {
                case 300:
                    this.updateOffsetFlag();
                    ActionTracker.track(34824);
                    ActionTracker.track(300);
                    break;
                case 302:
                case 303:
                    ActionTracker.track(action);
                    break;
                default:
                    ActionTracker.track(34818);
            }

        }
    }

    public final void setOrderInfo(OrderInfo info) {
        this.orderInfo.copyFrom(info);
        this.offsetFlag = 0;
    }

    public final void queryHolding(String stockCode) {
        this.strictMode = true;
        String[] fields = new String[]{"account", "password", "stock_code"};
        this.requestCode = "503";
        RequestBuilder builder = new RequestBuilder();
        builder.init(sessionKey, "503", fields);
        builder.append(accountInfo.getAccount());
        builder.append(accountInfo.getPassword());
        builder.append(stockCode);
        this.sendRequest(builder.build());
    }

    public final void transferFunds(String option, int index, String bankPassword, String password, String transferAmount) {
        String[] fields = new String[]{"account", "fund_account", "password", "bank_password", "amount", "opt", "bank_code", "bank_account", "fund_password", "bank_branch_id"};
        this.requestCode = "601";
        RequestBuilder builder = new RequestBuilder();
        builder.init(sessionKey, "601", fields);
        builder.append(accountInfo.getAccount());
        builder.append(accountInfo.getAccount());
        builder.append(password);
        builder.append(bankPassword);
        builder.append(transferAmount);
        builder.append(option);
        builder.append(this.bankAccounts[index][1]);
        builder.append(this.bankAccounts[index][3]);
        builder.append(accountInfo.getPassword());
        builder.append(this.bankAccounts[index][7]);
        boolean result = this.sendRequest(builder.build());
        if (!result) {
            ActionTracker.track(34853);
        }

    }

    public final void login(String account, String password) {
        RequestBuilder builder = new RequestBuilder();
        builder.setVersion("3002");
        TradeConfig.sequence = AppSettings.getInstance().sequence;
        String[] fields = new String[]{"account", "password"};
        this.requestCode = "200";
        builder.init("0", "200", fields);
        builder.append(account);
        builder.append(password);
        accountInfo.setPassword(password);
        this.sendRequest(builder.build());
        if (password != null) {
            TradeConfig.getSharedHelper().tradeAccount.account = this.loginParams[0];
            TradeConfig.getSharedHelper().tradeAccount.password = this.loginParams[1];
            TradeLauncher tl = new TradeLauncher(ActionTracker.handler);
            tl.port = Integer.parseInt(this.loginParams[2]);
            tl.start();
        }

    }

    public final void queryOpenableAmount(String contractCode, String entrustPrice, int bs) {
        String type = contractCode.substring(0, 2);
        if (type.equals("cf") || type.equals("ro") || type.equals("sr") || type.equals("ta") || type.equals("ws") || type.equals("wt") || type.equals("if")) {
            contractCode = contractCode.toUpperCase();
        }

        String[] fields = new String[]{"account", "password", "exchange_type", "stock_code", "entrust_bs", "entrust_price", "sh_flag", "seat_no"};
        this.requestCode = "310";
        RequestBuilder builder = new RequestBuilder();
        builder.init(sessionKey, "310", fields);
        if (this.exchangeType == null) {
            this.exchangeType = "";
        }

        builder.append(accountInfo.getAccount());
        builder.append(accountInfo.getPassword());
        builder.append(this.exchangeType);
        builder.append(contractCode);
        builder.append(bsCode(bs));
        builder.append(entrustPrice);
        builder.append("0");
        String[] stockAccounts = accountInfo.getStockAccounts(this.exchangeType);
        builder.append(stockAccounts[1]);
        this.sendRequest(builder.build());
    }

    public final void deleteConditionOrder(String stockCode, String condNo, String sysNo, String exchangeType) {
        String[] fields = new String[]{"account", "password", "exchange_type", "stock_code", "cond_no", "sys_no"};
        this.requestCode = "702";
        RequestBuilder builder = new RequestBuilder();
        builder.init(sessionKey, "702", fields);
        builder.append(accountInfo.getAccount());
        builder.append(accountInfo.getPassword());
        builder.append(exchangeType);
        builder.append(stockCode);
        builder.append(condNo);
        builder.append(sysNo);
        String request = builder.build();
        Logger.warn("删除条件单：" + this.requestCode);
        this.sendRequest(request);
    }

    public final void placeEntrustOrder(String entrustPrice, String stockCode, String entrustAmount, String bs, String eoFlag) {
        String type = stockCode.substring(0, 2);
        if (type.equals("cf") || type.equals("ro") || type.equals("sr") || type.equals("ta") || type.equals("ws") || type.equals("wt") || type.equals("if")) {
            stockCode = stockCode.toUpperCase();
        }

        String[] fields = new String[]{"account", "fund_account", "exchange_type", "stock_account", "password", "stock_code", "entrust_bs", "entrust_price", "entrust_amount", "eo_flag", "sh_flag", "entrust_price_type"};
        this.requestCode = "301";
        RequestBuilder builder = new RequestBuilder();
        builder.init(sessionKey, "301", fields);
        builder.append(accountInfo.getAccount());
        builder.append(accountInfo.getAccount());
        builder.append(this.exchangeType);
        String stockAccount = null;
        if (this.exchangeType != null) {
            String[] stockAccounts = accountInfo.getStockAccounts(this.exchangeType);
            stockAccount = stockAccounts[0];
        }

        if (stockAccount == null) {
            stockAccount = "";
        }

        builder.append(stockAccount);
        builder.append(accountInfo.getPassword());
        builder.append(stockCode);
        builder.append(bsCode(Integer.parseInt(bs)));
        builder.append(entrustPrice);
        builder.append(entrustAmount);
        builder.append(eoFlag);
        if (!eoFlag.equals("1") && !eoFlag.equals("2")) {
            builder.append("0");
        } else {
            builder.append(this.entrustType);
        }

        builder.append("0");
        this.entrustType = "0";
        Logger.info("下单：" + this.requestCode);
        boolean result = this.sendRequest(builder.build());
        if (!result) {
            ActionTracker.track(34853);
        }

    }

    public final void placeEntrustOrderAlt(String entrustPrice, String stockCode, String entrustAmount, String bs, String eoFlag, String priceType) {
        String type = stockCode.substring(0, 2);
        if (type.equals("cf") || type.equals("ro") || type.equals("sr") || type.equals("ta") || type.equals("ws") || type.equals("wt") || type.equals("if")) {
            stockCode = stockCode.toUpperCase();
        }

        String[] fields = new String[]{"fund_account", "exchange_type", "stock_account", "password", "stock_code", "entrust_bs", "entrust_price", "entrust_amount", "entrust_prop", "eo_flag", "sh_flag", "entrust_price_type"};
        this.requestCode = "301";
        RequestBuilder builder = new RequestBuilder();
        builder.init(sessionKey, "301", fields);
        builder.append(accountInfo.getAccount());
        builder.append(this.exchangeType);
        String stockAccount = null;
        if (this.exchangeType != null) {
            String[] stockAccounts = accountInfo.getStockAccounts(this.exchangeType);
            stockAccount = stockAccounts[0];
        }

        if (stockAccount == null) {
            stockAccount = "";
        }

        builder.append(stockAccount);
        builder.append(accountInfo.getPassword());
        builder.append(stockCode);
        builder.append(bsCode(Integer.parseInt(bs)));
        builder.append(entrustPrice);
        builder.append(entrustAmount);
        builder.append("0");
        builder.append(eoFlag);
        if (!eoFlag.equals("1") && !eoFlag.equals("2")) {
            builder.append("0");
        } else {
            builder.append(this.entrustType);
        }

        this.entrustType = "0";
        builder.append(priceType);
        boolean result = this.sendRequest(builder.build());
        if (!result) {
            ActionTracker.track(34853);
        }

    }

    protected final void onReceive(byte[] data) {
        if (this.ready) {
            ActionTracker.track(87);
            this.connection.receiving = false;
            this.receiveState = 1;

            String content;
            try {
                content = Codec.decode(data);
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }

            Logger.debug("trade", content);
            content = content + RequestBuilder.SEPARATOR;
            Logger.log("trade receive:", content);
            ResponseMessage response = new ResponseMessage(content);
            int responseCode = response.getFuncNo();
            if (response.isStatusReply()) {
                int status = response.getErrorNo();
                String message = response.getErrorInfo();
                if (status == -1) {
                    if (responseCode == 602) {
                        showWarning(message);
                    } else if (responseCode == 204) {
                        showWarning(message);
                    } else if (responseCode == 205) {
                        ActionTracker.track(message, 34851);
                    } else if (responseCode != 100 && responseCode != 200 && responseCode != 202) {
                        if (responseCode == 99) {
                            this.setErrorCode(status);
                            ActionTracker.track(34867);
                        } else {
                            this.setErrorCode(status);
                            this.reconnect();
                        }
                    } else {
                        this.setErrorCode(status);
                        ActionTracker.track(message, 34866);
                    }
                } else if (response.isAccepted()) {
                    this.setErrorCode(0);
                    switch(responseCode) {
                        case 100:
                        case 200:
                        case 202:
                            ActionTracker.track(message, 34840);
                            if (this.connection != null) {
                                this.connection.clearQueue();
                            }

                            dispatchResult(response);
                            break;
                        case 205:
                            ActionTracker.track(message, 34851);
                            break;
                        case 210: {
                            Message msg = Message.obtain();
                            msg.arg1 = 6001;
                            msg.what = response.getErrorNo();
                            msg.obj = response.getErrorInfo();
                            ActionTracker.track(msg);
                            break;
                        }
                        case 301:
                        case 500:
                        case 503:
                        case 504:
                        case 508:
                        case 510:
                            if (this.strictMode) {
                                message = message + "=" + responseCode;
                            }

                            if (responseCode == 301) {
                                ActionTracker.track(message, 6501);
                                break;
                            }

                            ActionTracker.track(message, 6503);
                            break;
                        case 302:
                            if (this.strictMode) {
                                ActionTracker.track(message, 34833);
                                break;
                            }

                            ActionTracker.track(message, 6501);
                            break;
                        case 310:
                            dispatchResult(response);
                            break;
                        case 701:
                            ActionTracker.track(message, 6501);
                            break;
                        case 702:
                            ActionTracker.track(message, 6501);
                            break;
                        default:
                            ActionTracker.track(message, 6503);
                    }
                } else {
                    this.setErrorCode(0);
                    ActionTracker.track(message, 6503);
                }
            } else {
                this.setErrorCode(0);
                if (responseCode != 200 && responseCode != 100 && responseCode != 202) {
                    if (responseCode == 204) {
                        this.sessionExpired = true;
                        content = content + RequestBuilder.SEPARATOR;
                        response = new ResponseMessage(content);
                        ActionTracker.track((new ErrorResponse(response)).getMessage(), 34822);
                    } else if (responseCode != 203 && responseCode != 210 && responseCode != 205) {
                        if (500 != responseCode && 510 != responseCode && 301 != responseCode) {
                            if (responseCode == 310) {
                                ActionTracker.track(response.getValue("enable_amount", 0), 34820);
                                dispatchResult(response);
                            } else if (responseCode == 508) {
                                if (!this.strictMode) {
                                    if (response.getRecordCount() == 0) {
                                        ActionTracker.track("当前没有可撤单！", 6506);
                                    }

                                    dispatchResult(response);
                                } else {
                                    dispatchResult(response);
                                }
                            } else if (responseCode == 501) {
                                if (response.getRecordCount() == 0) {
                                    ActionTracker.track("当前没有委托数据！", 6506);
                                    dispatchResult(response);
                                } else {
                                    dispatchResult(response);
                                }
                            } else if (responseCode == 502) {
                                if (response.getRecordCount() == 0) {
                                    ActionTracker.track("当前没有成交数据！", 6506);
                                    dispatchResult(response);
                                } else {
                                    dispatchResult(response);
                                }
                            } else if (responseCode == 503) {
                                if (!this.strictMode) {
                                    if (response.getRecordCount() == 0) {
                                        ActionTracker.track("当前没有持仓数据！", 6506);
                                    }

                                    dispatchResult(response);
                                } else {
                                    dispatchResult(response);
                                }
                            } else if (responseCode == 504) {
                                dispatchResult(response);
                            } else if (responseCode == 601) {
                                TransferResponse transferResponse = new TransferResponse(response);
                                String transferMsg = transferResponse.getMessage();
                                String transferId = transferResponse.getSerial();
                                if (transferMsg == null || transferMsg.equals("")) {
                                    transferMsg = "操作成功，请查询转帐流水，流水号:" + transferId;
                                }

                                ActionTracker.track(transferMsg, 6501);
                            } else if (responseCode == 602) {
                                BankAccountResponse bankAccountResponse = new BankAccountResponse(response);
                                if (bankAccountResponse.getCount() == 0) {
                                    this.bankAccounts = null;
                                    ActionTracker.track("提示：没有查询到银行账号，无法转账，请跟开户期货公司联系！", 6503);
                                    ActionTracker.track(34850);
                                } else {
                                    this.bankAccounts = bankAccountResponse.getAccounts();
                                    if (this.bankQueryMode == 1) {
                                        ActionTracker.track(34836);
                                    } else if (this.bankQueryMode == 0) {
                                        this.queryTransferHistory();
                                    } else {
                                        ActionTracker.track(87);
                                    }
                                }
                            } else if (responseCode == 603) {
                                dispatchResult(response);
                            } else if (responseCode == 701) {
                                dispatchResult(response);
                            } else if (responseCode == 702) {
                                dispatchResult(response);
                            } else if (responseCode != 801 && responseCode != 802 && responseCode != 808) {
                                if (responseCode != 901 && responseCode != 902 && responseCode != 903) {
                                    if (responseCode == 99) {
                                        this.connected = true;
                                        ActionTracker.track(5);
                                        if (this.connection.pendingReset) {
                                            if (TradeConfig.dataReady && !this.lastRequestCode.equals("99")) {
                                                ActionTracker.track(34854);
                                            }

                                            this.connection.pendingReset = false;
                                        }
                                    }
                                }
                            } else if (response.getRecordCount() == 0) {
                                String noDataMsg = "当前没有";
                                if (responseCode == 801) {
                                    noDataMsg = noDataMsg + "条件单数据！";
                                }

                                if (responseCode == 802) {
                                    noDataMsg = noDataMsg + "已触发条件单数据！";
                                }

                                if (responseCode == 808) {
                                    noDataMsg = noDataMsg + "未触发条件单数据！";
                                }

                                ActionTracker.track(noDataMsg, 6506);
                                dispatchResult(response);
                            } else {
                                dispatchResult(response);
                                ActionTracker.track(1112);
                            }
                        } else if (responseCode == 301) {
                            ActionTracker.track("委托发送成功\n委托号为:" + (new EntrustResponse(response)).getEntrustNo(), 6501);
                            ActionTracker.track(1136);
                            this.offsetFlag = 0;
                        }
                    }
                } else {
                    String account;
                    String password;
                    if (responseCode == 200) {
                        LoginResponse loginResponse = new LoginResponse(response);
                        accountInfo.setFundAccount(loginResponse.getFundAccount());
                        accountInfo.setAccount(loginResponse.getAccount());
                        this.accountName = loginResponse.getAccountName();
                        this.accountRecords = loginResponse.getAccountRecords();
                        sessionKey = String.valueOf(loginResponse.getSessionKey());
                        this.bannerText = loginResponse.getBannerText();
                        this.weakPasswordFlag = loginResponse.getWeakPasswordFlag();
                        this.weakPasswordMessage = loginResponse.getWeakPasswordMessage();
                        if (this.weakPasswordMessage == null || this.weakPasswordMessage.isEmpty()) {
                            this.weakPasswordMessage = "弱密码，请修改密码！";
                        }

                        RequestBuilder builder;
                        String[] fields;
                        if (this.weakPasswordFlag != null && this.weakPasswordFlag.equalsIgnoreCase("2")) {
                            ActionTracker.track(this.weakPasswordMessage, 34870);
                        } else {
                            builder = new RequestBuilder();
                            builder.setVersion("3002");
                            fields = new String[]{"account", "password"};
                            this.requestCode = "202";
                            builder.init(sessionKey, "202", fields);
                            account = accountInfo.getAccount();
                            password = accountInfo.getPassword();
                            builder.append(account);
                            builder.append(password);
                            this.sendRequest(builder.build());
                            ActionTracker.track("账号密码验证成功...", 34838);
                        }
                    } else if (responseCode == 100) {
                        ActionTracker.track("正在获取账号信息...", 34839);
                    } else if (responseCode == 202) {
                        ActionTracker.track("正在获取账号信息...", 34839);
                        SeatResponse seatResponse = new SeatResponse(response);
                        this.exchangeTypes = null;
                        this.exchangeCodes = null;
                        this.exchangeFlags = null;
                        this.exchangeCount = response.getRecordCount();
                        this.exchangeTypes = seatResponse.getNames();
                        this.exchangeCodes = seatResponse.getTypes();
                        this.exchangeFlags = seatResponse.getFlags();
                        seatResponse.applyTo(accountInfo);
                        this.connected = true;
                        this.offsetFlag = 0;
                        this.lastRespondTime = System.currentTimeMillis();
                        if (this.weakPasswordFlag != null && this.weakPasswordFlag.equalsIgnoreCase("1")) {
                            ActionTracker.track(getInstance().weakPasswordMessage, 34869);
                        } else {
                            if (this.bannerText != null && !this.bannerText.isEmpty()) {
                                ActionTracker.track(getInstance().bannerText, 34868);
                            }

                            ActionTracker.track(34823);
                        }
                    } else {
                        SeatResponse seatResponse = new SeatResponse(response);
                        seatResponse.updateAccount(accountInfo);
                    }
                }
            }

            this.connection.afterReceive();
        }

    }

    public final void setLoginInfo(String[] params) {
        if (params == null) {
            params = this.loginParams;
        } else {
            this.loginParams = params;
        }

        this.ready = true;
        TradeConfig.serverIP = params[3];
        TradeConfig.serverPort = params[4];
        this.connection.clearQueue();
        this.connection.setServer(TradeConfig.serverIP, TradeConfig.serverPort);
        this.connection.login(params[0], params[1]);
    }

    public final void setSettings(MarketSettings settings) {
        this.settings = settings;
    }

    public final void queryStatement() {
        String[] fields = new String[]{"account", "password"};
        this.requestCode = "204";
        RequestBuilder builder = new RequestBuilder();
        builder.init(sessionKey, "204", fields);
        builder.append(accountInfo.getAccount());
        builder.append(accountInfo.getPassword());
        this.sendRequest(builder.build());
    }

    public final void queryCancelable(String stockCode) {
        this.strictMode = true;
        String[] fields = new String[]{"account", "password", "stock_code"};
        this.requestCode = "508";
        RequestBuilder builder = new RequestBuilder();
        builder.init(sessionKey, "508", fields);
        builder.append(accountInfo.getAccount());
        builder.append(accountInfo.getPassword());
        builder.append(stockCode);
        this.sendRequest(builder.build());
    }

    public final void changePassword(String oldPassword, String newPassword) {
        String[] fields = new String[]{"account", "password", "new_password"};
        this.requestCode = "210";
        RequestBuilder builder = new RequestBuilder();
        builder.init(sessionKey, "210", fields);
        builder.append(accountInfo.getAccount());
        builder.append(oldPassword);
        builder.append(newPassword);
        this.sendRequest(builder.build());
    }

    public final void resubmitOrder(String[] orderParams) {
        try {
            Thread.sleep(200L);
        } catch (Exception ignored) {
        }

        this.orderMode = orderParams[5];
        this.exchangeCode = ExchangeUtil.codeOf(orderParams[2]);
        this.bsFlag = "B".equals(orderParams[2]) ? 1 : 0;
        this.entrustType = orderParams[6];
        if ("".equals(this.entrustType)) {
            this.entrustType = "0";
        }

        this.contractNo = orderParams[1];
        this.exchangeType = orderParams[7];
        this.amount = orderParams[3];
        this.price = orderParams[4];
        this.updateOffsetFlag();
        showMessage(this.contractNo, 301);
    }

    public final void queryEntrusts() {
        String[] fields = new String[]{"account", "request_num", "start_date", "end_date", "password", "page"};
        this.requestCode = String.valueOf(501);
        RequestBuilder builder = new RequestBuilder();
        builder.init(sessionKey, this.requestCode, fields);
        builder.append(accountInfo.getAccount());
        builder.append(String.valueOf(500));
        builder.append("");
        builder.append("");
        builder.append(accountInfo.getPassword());
        builder.append("0");
        this.sendRequest(builder.build());
    }

    public final void setEntrustType(String type) {
        this.entrustType = type != null && !type.equals("") ? type : "0";
    }

    public final void placeOrderQuick(String[] orderParams) {
        this.orderMode = orderParams[5];
        this.exchangeCode = ExchangeUtil.codeOf(orderParams[2]);
        this.bsFlag = "B".equals(orderParams[2]) ? 1 : 0;
        this.contractNo = orderParams[1];
        this.exchangeType = orderParams[7];
        this.amount = orderParams[3];
        this.price = "0";
        this.offsetFlag = 0;
        showMessage(this.contractNo, 301);
    }

    public final void sendHeartbeat() {
        if (this.connection != null) {
            String[] fields = new String[]{"account", "password"};
            this.lastRequestCode = this.requestCode;
            this.requestCode = "99";
            RequestBuilder builder = new RequestBuilder();
            builder.init(sessionKey, "99", fields);
            builder.append(accountInfo.getAccount());
            builder.append(accountInfo.getPassword());
            this.sendRequest(builder.build());
        }

    }

    public final void sendOrderFromArray(String[] orderParams) {
        ActionTracker.track(86);
        String orderType = orderParams[2];
        String contractCode = orderParams[0];
        String entrustPrice = orderParams[1];
        this.selectSeat(orderType);
        this.placeEntrustOrder(entrustPrice, contractCode, this.amount, String.valueOf(this.bsFlag), String.valueOf(this.offsetFlag));
    }

    public final void queryTrades() {
        String[] fields = new String[]{"account", "request_num", "start_date", "end_date", "password", "page"};
        this.requestCode = String.valueOf(502);
        RequestBuilder builder = new RequestBuilder();
        builder.init(sessionKey, this.requestCode, fields);
        builder.append(accountInfo.getAccount());
        builder.append(String.valueOf(500));
        builder.append("");
        builder.append("");
        builder.append(accountInfo.getPassword());
        builder.append("0");
        this.sendRequest(builder.build());
    }

    public final void submitOrder(String[] orderParams) {
        RenderFlags.refreshRequested = true;
        this.orderMode = orderParams[5];
        this.exchangeCode = ExchangeUtil.codeOf(orderParams[2]);
        this.bsFlag = "B".equals(orderParams[2]) ? 1 : 0;
        this.entrustType = orderParams[6];
        if ("".equals(this.entrustType)) {
            this.entrustType = "0";
        }

        String contractCode = orderParams[1];
        this.amount = orderParams[3];
        this.price = orderParams[4];
        this.exchangeType = orderParams[7];
        this.seatMatched = false;
        showMessage(contractCode, 300);
    }

    public final void queryHoldingPage() {
        String[] fields = new String[]{"account", "request_num", "password", "page"};
        this.requestCode = String.valueOf(503);
        RequestBuilder builder = new RequestBuilder();
        builder.init(sessionKey, this.requestCode, fields);
        builder.append(accountInfo.getAccount());
        builder.append(String.valueOf(500));
        builder.append(accountInfo.getPassword());
        builder.append("0");
        this.sendRequest(builder.build());
    }

    public final void cancelOrder(String[] orderParams) {
        String[] fields = new String[]{"seat_no", "stock_code", "exchange_type", "entrust_no", "password", "account", "sys_no", "stock_account"};
        String stockAccount = null;
        if (this.exchangeType != null) {
            String[] stockAccounts = accountInfo.getStockAccounts(orderParams[8]);
            stockAccount = stockAccounts[0];
        }

        if (stockAccount == null) {
            stockAccount = "";
        }

        this.requestCode = String.valueOf(302);
        RequestBuilder builder = new RequestBuilder();
        builder.init(sessionKey, this.requestCode, fields);
        String[] stockAccounts = accountInfo.getStockAccounts(orderParams[8]);
        builder.append(stockAccounts[1]);
        builder.append(orderParams[3]);
        builder.append(orderParams[8]);
        builder.append(orderParams[0]);
        builder.append(accountInfo.getPassword());
        builder.append(accountInfo.getAccount());
        builder.append(orderParams[10]);
        builder.append(stockAccount);
        String request = builder.build();
        Logger.info("撤单：" + this.requestCode);
        boolean result = this.sendRequest(request);
        if (!result) {
            ActionTracker.track(34853);
        }

    }

    public final void setCancelMode() {
        this.strictMode = true;
    }

    public final void cancelOrderAlt(String[] orderParams) {
        String[] fields = new String[]{"seat_no", "stock_code", "exchange_type", "entrust_no", "password", "account", "sys_no", "stock_account"};
        String stockAccount = null;
        if (this.exchangeType != null) {
            String[] stockAccounts = accountInfo.getStockAccounts(orderParams[0]);
            stockAccount = stockAccounts[0];
        }

        if (stockAccount == null) {
            stockAccount = "";
        }

        this.requestCode = String.valueOf(302);
        RequestBuilder builder = new RequestBuilder();
        builder.init(sessionKey, this.requestCode, fields);
        String[] stockAccounts = accountInfo.getStockAccounts(orderParams[0]);
        builder.append(stockAccounts[1]);
        builder.append(orderParams[1]);
        builder.append(orderParams[0]);
        builder.append(orderParams[2]);
        builder.append(accountInfo.getPassword());
        builder.append(accountInfo.getAccount());
        builder.append(orderParams[3]);
        builder.append(stockAccount);
        String request = builder.build();
        Logger.info("撤单：" + this.requestCode);
        boolean result = this.sendRequest(request);
        if (!result) {
            ActionTracker.track(34853);
        }

    }

    public final void clearCancelMode() {
        this.strictMode = false;
    }

    public final void placeConditionOrder(String[] orderParams) {
        String[] fields = new String[]{"account", "fund_account", "password", "exchange_type", "stock_code", "entrust_price_type", "entrust_price", "entrust_amount", "entrust_bs", "eo_flag", "sh_flag", "stock_account", "cond_comp_price_type", "cond_comp_type", "cond_comp_price", "cond_valid_type"};
        this.requestCode = "701";
        RequestBuilder builder = new RequestBuilder();
        builder.init(sessionKey, "701", fields);
        builder.append(accountInfo.getAccount());
        builder.append(accountInfo.getAccount());
        builder.append(accountInfo.getPassword());
        builder.append(this.exchangeType);
        builder.append(orderParams[0]);
        builder.append(orderParams[1]);
        builder.append(orderParams[2]);
        builder.append(orderParams[3]);
        builder.append(orderParams[4]);
        builder.append(orderParams[5]);
        builder.append("0");
        String stockAccount = null;
        if (this.exchangeType != null) {
            String[] stockAccounts = accountInfo.getStockAccounts(this.exchangeType);
            stockAccount = stockAccounts[0];
        }

        if (stockAccount == null) {
            stockAccount = "";
        }

        builder.append(stockAccount);
        builder.append("0");
        builder.append(orderParams[6]);
        builder.append(orderParams[7]);
        if (orderParams[1].equals("1")) {
            builder.append("1");
        } else if (!orderParams[1].equals("0") && !orderParams[1].equals("")) {
            builder.append("3");
        } else {
            builder.append("3");
        }

        String request = builder.build();
        Logger.warn("条件单：" + this.requestCode);
        this.sendRequest(request);
    }

    public final void queryBankAccounts() {
        String[] fields = new String[]{"account", "password"};
        this.requestCode = "602";
        RequestBuilder builder = new RequestBuilder();
        builder.init(sessionKey, this.requestCode, fields);
        builder.append(accountInfo.getAccount());
        builder.append(accountInfo.getPassword());
        this.sendRequest(builder.build());
    }

    public final void queryTransferHistory() {
        ArrayList<String> fieldList = new ArrayList<>();
        fieldList.add("account");
        fieldList.add("password");
        fieldList.add("begin_date");
        fieldList.add("end_date");
        fieldList.add("page");
        fieldList.add("request_num");
        String[] fields = new String[fieldList.size()];

        for(int i = 0; i < fields.length; ++i) {
            fields[i] = fieldList.get(i);
        }

        this.requestCode = "603";
        RequestBuilder builder = new RequestBuilder();
        builder.init(sessionKey, this.requestCode, fields);
        builder.append(accountInfo.getAccount());
        builder.append(accountInfo.getPassword());
        builder.append("");
        builder.append("");
        builder.append("");
        builder.append("");
        this.sendRequest(builder.build());
    }

    public final void queryFundAmount() {
        ActionTracker.track(86);
        this.queryFund();
    }

    public final void queryFund() {
        String[] fields = new String[]{"account", "money_type", "fund_account", "password"};
        this.requestCode = String.valueOf(504);
        RequestBuilder builder = new RequestBuilder();
        builder.init(sessionKey, this.requestCode, fields);
        builder.append(accountInfo.getAccount());
        builder.append("0");
        builder.append(accountInfo.getAccount());
        builder.append(accountInfo.getPassword());
        this.sendRequest(builder.build());
    }

    public final void queryCancelableAll() {
        TradeConfig.OPEN_TRADE = true;
        String[] fields = new String[]{"account", "password"};
        this.requestCode = "508";
        RequestBuilder builder = new RequestBuilder();
        builder.init(sessionKey, this.requestCode, fields);
        builder.append(accountInfo.getAccount());
        builder.append(accountInfo.getPassword());
        this.sendRequest(builder.build());
    }

    public final OrderInfo getOrderInfo() {
        return this.orderInfo;
    }

    public final void applySeatFromOrder() {
        this.selectSeat(this.orderInfo.orderType);
    }

    public final void reset() {
        this.ready = false;
        this.connected = false;
        this.sessionExpired = false;
        this.exchangeType = "";
    }

    public final void logout() {
        RequestBuilder builder = new RequestBuilder();
        builder.setVersion("3002");
        String[] fields = new String[]{"account", "password"};
        this.requestCode = "205";
        builder.init(sessionKey, "205", fields);
        builder.append(accountInfo.getAccount());
        builder.append(accountInfo.getPassword());
        this.sendRequest(builder.build());
    }

    public final boolean isSeatMatched() {
        return this.seatMatched;
    }

    public final void queryTriggeredConditions() {
        String[] fields = new String[]{"account", "password", "start_date", "end_date", "stock_code"};
        RequestBuilder builder = new RequestBuilder();
        this.requestCode = String.valueOf(802);
        builder.init(sessionKey, this.requestCode, fields);
        builder.append(accountInfo.getAccount());
        builder.append(accountInfo.getPassword());
        builder.append("");
        builder.append("");
        builder.append("");
        String request = builder.build();
        Logger.warn("查已触发条件单：" + this.requestCode);
        this.sendRequest(request);
    }

    public final void queryUntriggeredConditions() {
        String[] fields = new String[]{"account", "password", "start_date", "end_date", "stock_code"};
        RequestBuilder builder = new RequestBuilder();
        this.requestCode = String.valueOf(808);
        builder.init(sessionKey, this.requestCode, fields);
        builder.append(accountInfo.getAccount());
        builder.append(accountInfo.getPassword());
        builder.append("");
        builder.append("");
        builder.append("");
        String request = builder.build();
        Logger.warn("查未触发条件单：" + this.requestCode);
        this.sendRequest(request);
    }

    public final boolean containsConditionOrder() {
        if (this.accountRecords != null && this.accountRecords.length != 0) {
            for(int i = 0; i < this.accountRecords.length; ++i) {
                if (!this.accountRecords[i].equals("") && 701 == Integer.parseInt(this.accountRecords[i].trim())) {
                    return true;
                }
            }
        }

        return false;
    }

    public final void clearSession() {
        if (this.connection != null) {
            this.connection.clearQueue();
        }

        this.bankAccounts = null;
        this.connected = false;
        this.sessionExpired = false;
        TradeConfig.dataReady = false;
        TradeConfig.OPEN_TRADE = false;
    }

    public final String[] getExchangeFlags() {
        return this.exchangeFlags;
    }

    // After an error response, sessions older than four hours are not logged in again.
    public final boolean isConnected() {
        boolean result = false;
        boolean expired = true;
        if (this.errorCode == -1) {
            if (System.currentTimeMillis() - this.lastRespondTime <= 14400000L) {
                expired = false;
            }

            if (expired) {
                ActionTracker.track(34825);
            } else {
                this.reconnect();
            }

        } else if (!this.connected) {
            Logger.debug("trade:", "checkRespondErrorCode:->交易重连");
            this.connection.reconnectOnce();
        } else {
            result = true;
        }

        return result;
    }

    // 先通知页面正在重新登录，登录应答在连接线程处理，其登录成功通知须排在此后
    public final void reconnect() {
        ActionTracker.track(34304);
        this.connection.login(accountInfo.getAccount(), accountInfo.getPassword());
    }
}
