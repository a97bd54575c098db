/*
 * Keeps one ongoing notification, id 1112, that pages through a stored stock list five rows at a
 * time with live quote figures. loadRows reads the list as JSON from TradeConfig's stock cache
 * into rows. buildStockArray turns the current page into StockCode entries, which pushStocks hands
 * to QuoteManager before it sends a query. showNotification rebuilds the expanded view, and
 * buildItemView formats each row from QuoteManager's cached series. show and reload schedule a
 * timer task; stopRefresh and cancel end it, and every public call shares pageNumber, displayMode
 * and the paging flags.
 */
package com.lorsaren.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Handler;
import android.support.v4.app.NotificationCompat.Builder;
import android.support.v4.app.NotificationCompat.InboxStyle;
import android.widget.RemoteViews;

import com.garsanex.chart.QuoteManager;
import com.garsanex.chart.model.QuoteInfo;
import com.garsanex.chart.model.StockCode;
import com.garsanex.chart.model.KlineSeries;
import com.lorsaren.GuideHelperActivityForFirstLogin;
import com.lorsaren.R.drawable;
import com.lorsaren.R.id;
import com.lorsaren.R.layout;
import com.lorsaren.R.string;
import com.lorsaren.market.JQuoteToMC;
import com.brilaria.util.TradeConfig;
import lib.util.ChartTypes;
import common.util.Codec;
import base.util.log.Logger;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class QuoteNotification {
    /**
     * Set by the constructor itself, so getInstance returns the same object from then on.
     */
    private static QuoteNotification instance;
    private CharSequence notificationText;
    private RefreshTimerTask refreshTask;

    /**
     * Holds 20 only until loadRows replaces it with the JSON array length; a change in that length
     * sends the view back to page 0.
     */
    private int itemCount = 20;
    /**
     * Picks what the third column shows: 0 the price change, 1 the percent change, 2 the volume.
     * Paging resets it to 0.
     */
    private int displayMode = 0;
    /**
     * Both paging flags are recomputed on every showNotification and gate nextPage and prevPage.
     */
    private boolean hasNext = true;
    private boolean hasPrev = true;
    /**
     * True from startRefresh until stopRefresh; show and reload read it so they neither push twice
     * nor reschedule a running timer.
     */
    private boolean refreshing = false;
    /**
     * Copied from the stock cache index; 0 gives the "see more" link request type 8021, any other
     * value 8020.
     */
    private int listType = 0;
    /**
     * Each entry maps "name", "market" and "code" to strings; loading and page building lock on
     * this list.
     */
    private ArrayList rows = new ArrayList();
    Context context;
    private int pageNumber;
    private Timer timer;
    /**
     * Market numbers already sent a RequestInfoTask, so a market with no info is requested once
     * until show or reload clears the set.
     */
    private HashSet requestedCodes = new HashSet();

    Handler handler = new NotificationHandler(this);

    private QuoteNotification(Context context) {
        instance = this;
        this.context = context;
        this.pageNumber = 0;
        this.timer = new Timer();
    }

    /**
     * Builds the view for the row at index position; position also serves as the PendingIntent
     * request code so each row's intents stay distinct.
     */
    private RemoteViews buildItemView(int position) {
        RemoteViews views = new RemoteViews(this.context.getPackageName(), layout.notification_item_layout);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            views.setInt(id.row_col, "setBackgroundResource", drawable.selector_notification_item_for_l);
        }

        // With no rows the bare layout is returned without text or click targets.
        if (this.rows.size() > 0) {
            HashMap row = (HashMap)this.rows.get(position);
            String name = (String)row.get("name");
            if (name != null && !name.equals("")) {
                views.setTextViewText(id.row_col_1, (CharSequence)row.get("name"));
            }

            // target only receives the parsed code and market once both parse; if either throws,
            // copyFrom is skipped and target keeps its defaults.
            StockCode target = new StockCode();
            StockCode parsed = new StockCode();

            try {
                parsed.code = ((String)row.get("code")).getBytes("UTF-8");
                parsed.market = Short.parseShort((String)row.get("market"));
                target.copyFrom(parsed);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

            // Every cached series is scanned, and each one that matches writes into the same
            // views, so the last match decides what shows.
            ArrayList quotes = QuoteManager.getInstance(this.context).getQuotes();
            int count = quotes.size();

            for (int i = 0; i < count; ++i) {
                KlineSeries series = (KlineSeries)quotes.get(i);
                if (series != null && series.info.stock.matches(target)) {
                    HashMap values = new HashMap();
                    byte decimals = series.info.decimals;
                    float basePrice;
                    // Base price: basis type 0 uses the previous close, or the open when the close
                    // is 0; other types use the open, or the previous close when the open is 0.
                    // Example: previous close 10.0, open 10.2, last 10.5, type 0 gives base 10.0
                    // and change 0.5.
                    if (series.basisType == 0) {
                        if (series.prevClose == 0.0F) {
                            basePrice = series.openPrice;
                        } else {
                            basePrice = series.prevClose;
                        }
                    } else if (series.openPrice == 0.0F) {
                        basePrice = series.prevClose;
                    } else {
                        basePrice = series.openPrice;
                    }

                    String priceText = Codec.formatPrice(series.lastPrice, basePrice, decimals);
                    values.put("newPrice", priceText);
                    StringBuilder changeBuilder = new StringBuilder();
                    float change = series.lastPrice - basePrice;
                    changeBuilder.append(Codec.formatDelta(change, decimals));
                    // The sign is put in front of whatever formatDelta returns, '+' for a rise,
                    // '-' for a fall, a space for no change.
                    if (change > 0.0F) {
                        changeBuilder.insert(0, '+');
                    } else if (change < 0.0F) {
                        changeBuilder.insert(0, '-');
                    } else {
                        changeBuilder.insert(0, ' ');
                    }

                    // A zero base or zero last price replaces the text with " -"; the leading
                    // space makes the colour check below choose gray.
                    if (basePrice == 0.0F || series.lastPrice == 0.0F) {
                        changeBuilder.delete(0, changeBuilder.length());
                        changeBuilder.insert(0, " -");
                    }

                    values.put("adr", changeBuilder.toString());
                    StringBuilder amplitudeBuilder = new StringBuilder();
                    // Percent is |change / base * 100| with two digits, e.g. |0.5 / 10.0 * 100| =
                    // 5. A zero base yields a non-finite value here, but the check below then
                    // replaces the text.
                    amplitudeBuilder.append((String.valueOf(Codec.formatPercent(Math.abs(change / basePrice * 100.0F), 2)) + "%"));
                    if (change > 0.0F) {
                        amplitudeBuilder.insert(0, '+');
                    } else if (change < 0.0F) {
                        amplitudeBuilder.insert(0, '-');
                    } else {
                        amplitudeBuilder.insert(0, ' ');
                    }

                    if (series.lastPrice == 0.0F || basePrice == 0.0F) {
                        amplitudeBuilder.delete(0, amplitudeBuilder.length());
                        amplitudeBuilder.insert(0, " -");
                    }

                    values.put("amplitude", amplitudeBuilder.toString());
                    StringBuilder volumeBuilder = new StringBuilder();
                    // Stays 0 until QuoteManager has info for the market; the lot size is then
                    // used as the volume unit.
                    short volumeUnit = 0;
                    short market = series.info.stock.market;
                    QuoteInfo info = QuoteManager.getInstance(this.context).getMarketInfo(market);
                    if (info != null) {
                        volumeUnit = info.lotSize;
                    } else if (!this.requestedCodes.contains(Integer.valueOf(market))) {
                        this.requestedCodes.add(Integer.valueOf(market));
                        (new RequestInfoTask(this)).execute(Integer.valueOf(market));
                    }

                    // Basis type 0 shows a zero volume as "-" and otherwise formats with unit 1;
                    // other types format with the market lot size, still 0 while info is missing.
                    if (series.basisType == 0) {
                        if (series.volume == 0L) {
                            volumeBuilder.append("-");
                        } else {
                            volumeBuilder.append(Codec.formatAmount(series.volume, 0, true, 1));
                        }
                    } else {
                        volumeBuilder.append(Codec.formatAmount(series.volume, 0, true, volumeUnit));
                    }

                    values.put("volume", volumeBuilder.toString());
                    String newPrice = (String)values.get("newPrice");
                    if (newPrice == null) {
                        newPrice = "-";
                    }

                    // Drops the first character of the formatted price when the string is longer
                    // than one character; a lone "-" is kept.
                    if (newPrice.length() > 1) {
                        newPrice = newPrice.substring(1);
                    }

                    views.setTextViewText(id.row_col_2, newPrice);
                    String signedText = (String)values.get("adr");
                    String fieldText = "";
                    // signedText keeps the signed change or percent for the colour choice; in
                    // volume mode it stays the signed change, so the volume cell is coloured by
                    // the price move.
                    if (this.displayMode == 0) {
                        if (signedText != null) {
                            fieldText = stripSign(signedText);
                        }
                    } else if (this.displayMode == 1) {
                        signedText = (String)values.get("amplitude");
                        if (signedText != null) {
                            fieldText = stripSign(signedText);
                        }
                    } else if (this.displayMode == 2) {
                        fieldText = (String)values.get("volume");
                    }

                    // An empty field shows "-" and leaves the cell background unchanged.
                    if (signedText != null && fieldText != null && !fieldText.equals("")) {
                        views.setTextViewText(id.row_col_3, fieldText);
                        // The sign prefix picks the background: red for a rise, green for a fall.
                        int background = drawable.round_gray_back;
                        if (signedText.length() > 1) {
                            switch (signedText.charAt(0)) {
                                case '+':
                                    background = drawable.round_red_back;
                                    break;
                                case '-':
                                    background = drawable.round_green_back;
                                    break;
                                default:
                                    break;
                            }
                        }

                        views.setInt(id.row_col_3, "setBackgroundResource", background);
                    } else {
                        views.setTextViewText(id.row_col_3, "-");
                    }
                }
            }

            // Tapping the row opens JQuoteToMC with request type 8022 and this row's market and
            // code.
            PushParams extras = new PushParams();
            extras.setRequestType(8022);
            extras.setMarket((String)row.get("market"));
            extras.setCode((String)row.get("code"));
            Intent quoteIntent = new Intent(this.context, JQuoteToMC.class);
            quoteIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            quoteIntent.putExtras(extras.toBundle());
            views.setOnClickPendingIntent(id.row_col, PendingIntent.getActivity(this.context, position, quoteIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
            // Tapping the third column sends the switch-field broadcast to QuoteNotiReceiver.
            Intent switchIntent = new Intent(this.context, QuoteNotiReceiver.class);
            switchIntent.setAction("com.zscf.action.switch_field");
            views.setOnClickPendingIntent(id.row_col_3, PendingIntent.getBroadcast(this.context, position, switchIntent, PendingIntent.FLAG_IMMUTABLE));
        }

        return views;
    }

    /**
     * Creates the instance lazily; once it exists, the Context passed to later calls is not used.
     */
    public static QuoteNotification getInstance(Context context) {
        if (instance == null) {
            instance = new QuoteNotification(context);
        }

        return instance;
    }

    /**
     * Removes a leading space or '-' but keeps '+', and only for strings longer than one
     * character: "-0.30" becomes "0.30", " -" becomes "-".
     */
    private static String stripSign(String text) {
        if (text.length() > 1) {
            switch (text.charAt(0)) {
                case ' ':
                case '-':
                    text = text.substring(1);
                    break;
                default:
                    break;
            }
        }

        return text;
    }

    /**
     * Returns true whenever the cached JSON is non-empty, even if parsing stops partway; the rows
     * read before a JSONException stay in the list. A null or empty string leaves rows empty and
     * returns false.
     */
    private boolean loadRows() {
        boolean loaded = false;
        synchronized (this.rows) {
            this.rows.clear();
            // The shared helper is built from the application context when missing, so the cache
            // below can be read.
            if (TradeConfig.getSharedHelper() == null) {
                TradeConfig.initHelper(this.context.getApplicationContext());
            }

            TradeConfig.getSharedHelper().stockCache.load();
            String json = TradeConfig.getSharedHelper().stockCache.stockJson;
            this.listType = TradeConfig.getSharedHelper().stockCache.index;
            if (json != null && !json.equals("")) {
                try {
                    JSONArray array = new JSONArray(json);
                    int length = array.length();
                    // Example: itemCount 20 and a 7-item list resets pageNumber to 0, since the
                    // old page may lie past the new end.
                    if (this.itemCount != length) {
                        this.pageNumber = 0;
                    }

                    this.itemCount = length;

                    for (int i = 0; i < length; ++i) {
                        HashMap row = new HashMap();
                        JSONObject item = array.getJSONObject(i);
                        row.put("name", item.getString("name"));
                        row.put("market", item.getString("market"));
                        row.put("code", item.getString("code"));
                        this.rows.add(row);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                loaded = true;
            }
        }

        return loaded;
    }

    /**
     * Returns the codes for the current page, or null when there are no rows or anything throws.
     */
    private StockCode[] buildStockArray() {
        try {
            synchronized (this.rows) {
                if (this.rows.size() > 0) {
                    // Rows left from this page on, capped at 5: 12 rows on page 1 give 12 - 5 = 7,
                    // capped to 5; on page 2 they give 12 - 10 = 2. A negative count makes the
                    // array allocation throw, which the outer catch turns into null.
                    int count = this.rows.size() - this.pageNumber * 5;
                    if (count >= 5) {
                        count = 5;
                    }

                    StockCode[] codes = new StockCode[count];

                    for (int i = 0; i < count; ++i) {
                        int index = this.pageNumber * 5 + i;
                        // Slots whose index reaches itemCount stay null in the array.
                        if (index < this.itemCount) {
                            HashMap row = (HashMap)this.rows.get(index);
                            codes[i] = new StockCode();

                            try {
                                codes[i].code = ((String)row.get("code")).getBytes("UTF-8");
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }

                            // A market that does not parse leaves the StockCode's default market.
                            try {
                                codes[i].market = Short.parseShort((String)row.get("market"));
                            } catch (Exception ignored) {}
                        }
                    }

                    return codes;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Queries only when quotes are enabled and either the network and login are both ready or
     * guest mode is on.
     */
    final void refreshIfNeeded() {
        boolean quoteEnabled = ChartTypes.quoteEnabled;
        boolean networkReady = ChartTypes.networkReady;
        boolean loginReady = ChartTypes.loginReady;
        boolean guestMode = ChartTypes.guestMode;
        if (quoteEnabled && (networkReady && loginReady || guestMode)) {
            this.pushStocks();
        }

    }

    private void pushStocks() {
        // setStocks runs before sendStockQuery so the query covers the page just built, which may
        // be null.
        QuoteManager.getInstance(this.context).setStocks(this.buildStockArray());
        QuoteManager.getInstance(this.context).sendStockQuery();
    }

    private boolean showNotification() {
        // Paging stays inside the rows: the next page must hold a row, the previous one exists.
        this.hasPrev = this.pageNumber > 0;
        // Example with 12 items: page 1 has a next page since 10 < 12, page 2 does not since 15 is
        // not below 12.
        this.hasNext = (this.pageNumber + 1) * 5 < this.itemCount;
        RemoteViews views = new RemoteViews(this.context.getPackageName(), layout.custom_notification);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            views.setInt(id.bigNotiBack, "setBackgroundResource", drawable.selector_notification_item_for_l);
        }

        // Tapping the title starts the first-login guide activity as a launcher entry and passes
        // whether the app is in the foreground.
        Intent launchIntent = new Intent(Intent.ACTION_MAIN);
        launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        launchIntent.setClass(this.context, GuideHelperActivityForFirstLogin.class);
        launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        launchIntent.putExtra("isAppOnForeground", ChartTypes.isAppForeground(this.context));
        PendingIntent contentIntent = PendingIntent.getActivity(this.context, 0, launchIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        views.setOnClickPendingIntent(id.noticeTitle, contentIntent);
        Intent closeIntent = new Intent(this.context, QuoteNotiReceiver.class);
        closeIntent.setAction("com.zscf.action.close_notification");
        // The close button broadcasts to QuoteNotiReceiver with request code 1, apart from the
        // content intent's 0.
        views.setOnClickPendingIntent(id.closeNoti, PendingIntent.getBroadcast(this.context, 1, closeIntent, PendingIntent.FLAG_IMMUTABLE));
        PushParams extras = new PushParams();
        if (this.listType == 0) {
            extras.setRequestType(8021);
        } else {
            extras.setRequestType(8020);
        }

        Intent moreIntent = new Intent(this.context, JQuoteToMC.class);
        moreIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        moreIntent.putExtras(extras.toBundle());
        views.setOnClickPendingIntent(id.notiSeeMore, PendingIntent.getActivity(this.context, extras.getId(), moreIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        // Old rows are removed first so a previous page's items do not remain when fewer rows
        // follow.
        views.removeAllViews(id.item_parent);
        if (this.itemCount > 0) {
            for (int i = 0; i < 5; ++i) {
                if (this.pageNumber * 5 + i < this.itemCount) {
                    views.addView(id.item_parent, this.buildItemView(this.pageNumber * 5 + i));
                }
            }
        }

        String appName = this.context.getString(string.app_name);
        InboxStyle style = new InboxStyle();
        Builder builder = new Builder(this.context);
        // Ongoing and alert-once, so re-posting under the same id on each refresh replaces the
        // notification without alerting again.
        builder.setUsesChronometer(true);
        builder.setStyle(style).setSmallIcon(drawable.app_notification_logo).setLargeIcon(BitmapFactory.decodeResource(this.context.getResources(), drawable.app_notification_logo)).setContentIntent(contentIntent).setWhen(System.currentTimeMillis()).setContentTitle(appName).setContentText(this.notificationText).setOngoing(true).setTicker(appName).setOnlyAlertOnce(true);
        Notification notification = builder.build();
        // These fields are set after build(), overriding the built icon with the ldpi variant and
        // attaching the paged view as the expanded content.
        notification.contentIntent = contentIntent;
        notification.icon = drawable.app_notification_logo_ldpi;
        notification.iconLevel = 2;
        notification.bigContentView = views;
        notification.priority = Notification.PRIORITY_MAX;
        this.getNotificationManager().notify(1112, notification);
        return true;
    }

    private NotificationManager getNotificationManager() {
        return (NotificationManager)this.context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * A cancelled TimerTask cannot be scheduled again, so a new task is made each time. The first
     * run comes after 10000 ms, then one every 5000 ms; the lock on this is shared with
     * stopRefresh.
     */
    private void startRefresh() {
        synchronized (this) {
            if (this.refreshTask != null) {
                this.refreshTask.cancel();
                this.refreshTask = null;
            }

            this.refreshing = true;
            this.refreshTask = new RefreshTimerTask(this);
            this.timer.schedule(refreshTask, 10000L, 5000L);
            Logger.log("QuoteNotification.startRefresh()");
        }

    }

    /**
     * Moves forward only if the last draw found another page, then queries and redraws with the
     * change column.
     */
    public final void nextPage() {
        if (this.hasNext) {
            ++this.pageNumber;
            this.displayMode = 0;
            this.refreshIfNeeded();
            this.showNotification();
        }

    }

    /**
     * Clearing requestedCodes lets markets still lacking info be requested again. When no timer
     * runs yet, stocks are pushed before the first draw and the timer starts after it; returns
     * false and shows nothing if no list is stored.
     */
    public final boolean show(CharSequence text) {
        this.notificationText = text;
        this.requestedCodes.clear();
        boolean shown;
        if (this.loadRows()) {
            if (!this.refreshing) {
                this.pushStocks();
            }

            this.showNotification();
            if (!this.refreshing) {
                this.startRefresh();
            }

            shown = true;
        } else {
            shown = false;
        }

        return shown;
    }

    /**
     * Moves back only if the last draw was past page 0, then queries and redraws with the change
     * column.
     */
    public final void prevPage() {
        if (this.hasPrev) {
            --this.pageNumber;
            this.displayMode = 0;
            this.refreshIfNeeded();
            this.showNotification();
        }

    }

    /**
     * Reloads and redraws with new text but only sets the stocks, without sending a query or
     * touching the timer.
     */
    public final void updateText(CharSequence text) {
        this.notificationText = text;
        if (this.loadRows()) {
            QuoteManager.getInstance(this.context).setStocks(this.buildStockArray());
            this.showNotification();
        }

    }

    /**
     * Cycles 0, 1, 2, then back to 0, and redraws without querying.
     */
    public final void toggleDisplayMode() {
        ++this.displayMode;
        if (this.displayMode > 2) {
            this.displayMode = 0;
        }

        this.showNotification();
    }

    /**
     * Only the task is cancelled; the Timer stays usable for a later startRefresh.
     */
    public final void stopRefresh() {
        synchronized (this) {
            if (this.refreshTask != null) {
                this.refreshTask.cancel();
                this.refreshTask = null;
            }

            this.refreshing = false;
        }

    }

    /**
     * The timer stops before the notification is removed; rows and the page number are kept for a
     * later show.
     */
    public final void cancel() {
        this.stopRefresh();
        this.getNotificationManager().cancel(1112);
    }

    /**
     * Like show, but keeps the current text and always pushes stocks before drawing.
     */
    public final void reload() {
        this.requestedCodes.clear();
        if (this.loadRows()) {
            this.pushStocks();
            this.showNotification();
            if (!this.refreshing) {
                this.startRefresh();
            }
        }

    }

    public final boolean isRefreshing() {
        return this.refreshing;
    }

}
