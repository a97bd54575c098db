/*
 * Keeps quote state for a watched stock list and a market-info map, filled from packets that a
 * PushClient delivers to onPacketReceived. Requests go out through the same client: sendStockQuery
 * for the codes given to setStocks, requestMarketInfo for one market and requestHotList for a
 * 20-entry list. Replies are decrypted and decompressed as the header flags say, then dispatched
 * by header type and id; a quote list replaces the in-memory list, prunes the cached stock list
 * and triggers a broadcast, while the hot list overwrites that cached list. A server error moves
 * to the next cached push server, and a length error adopts the server's protocol version and
 * re-sends the quote query.
 */
package com.garsanex.chart;

import core.client.callback.QuoteListener;
import core.util.PacketCrypto;

import android.content.Context;
import android.content.Intent;

import com.alvalix.Packet;
import com.garsanex.chart.model.KlineSeries;
import com.garsanex.chart.model.QuoteInfo;
import com.garsanex.chart.model.SeriesConfig;
import com.garsanex.chart.model.ServerAddress;
import com.garsanex.chart.model.StockCode;
import com.garsanex.chart.protocol.ErrorPacket;
import com.garsanex.chart.protocol.MarketQuote;
import com.garsanex.chart.protocol.PacketBody;
import com.garsanex.chart.protocol.PacketHeader;
import com.garsanex.chart.protocol.PacketInfo;
import com.garsanex.chart.protocol.PacketSize;
import com.garsanex.chart.protocol.ProtocolConfig;
import com.garsanex.chart.protocol.QuoteRequest;
import com.garsanex.chart.protocol.QuoteRequestList;
import com.garsanex.chart.protocol.ServerRequest;
import com.garsanex.chart.protocol.StockQuote;
import com.brilaria.util.TradeConfig;

import base.util.log.Logger;
import common.util.Codec;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

/**
 * One instance per process through getInstance; the quote list is guarded by the instance monitor
 * in handleQuoteList and getQuotes.
 */
public final class QuoteManager implements QuoteListener {
    private static QuoteManager instance;
    /**
     * Push servers read lazily from the cached server JSON; switchServer drops entries as it moves
     * past them.
     */
    private ArrayList servers;
    /**
     * Codes set by setStocks; they drive sendStockQuery and decide which cached stocks a quote
     * reply prunes. In protocol version 2 or lower a null value makes quote replies leave the list
     * empty.
     */
    private StockCode[] stocks;
    /**
     * Latest quote reply, cleared and refilled under the lock; callers get copies through
     * getQuotes.
     */
    private ArrayList quotes;
    /**
     * Market info keyed by the id read from each reply, created on the first reply.
     */
    private HashMap infoMap;
    /**
     * The context from the first getInstance call; the one passed to later calls is not stored.
     */
    private Context context;
    private PushClient pushClient = null;

    /**
     * Creates the push client with this object as its listener.
     */
    private QuoteManager(Context context) {
        this.pushClient = new PushClient(this);
        this.context = context;
    }

    /**
     * Creates the instance on the first call, so only that call's context is kept.
     */
    public static synchronized QuoteManager getInstance(Context context) {
        synchronized (QuoteManager.class) {
            if (instance == null) {
                instance = new QuoteManager(context);
            }
            return instance;
        }

    }

    /** Drops the given stock from the cached stock list. */
    private static void removeCachedStock(StockCode stock) {
        // Matching is by code string only, so cached entries with that code in any market are
        // dropped.
        String code = Codec.codeToString(stock.code);
        TradeConfig.getSharedHelper().stockCache.load();
        String cached = TradeConfig.getSharedHelper().stockCache.stockJson;
        ArrayList remaining = new ArrayList();
        // A missing or empty cache leaves nothing to keep, and the list is rewritten as an empty
        // JSON array.
        if ((cached != null) && (!cached.equals(""))) {

            try {
                JSONArray array = new JSONArray(cached);
                for (int i = 0, count = array.length(); i < count; i++) {
                    JSONObject item = array.getJSONObject(i);
                    String itemCode = item.getString("code");
                    if (!itemCode.equals(code)) {
                        remaining.add(item);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        int size = remaining.size();
        // Each kept entry is written back with just its name, market and code keys.
        JSONStringer stringer = new JSONStringer();
        try {
            stringer.array();
            for (int i = 0; i < size; i++) {
                stringer.object();
                String name = ((JSONObject) remaining.get(i)).getString("name");
                String market = ((JSONObject) remaining.get(i)).getString("market");
                String itemCode = ((JSONObject) remaining.get(i)).getString("code");
                stringer.key("name").value(name);
                stringer.key("market").value(market);
                stringer.key("code").value(itemCode);
                stringer.endObject();
            }
            stringer.endArray();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        TradeConfig.getSharedHelper().stockCache.stockJson = stringer.toString();
        TradeConfig.getSharedHelper().stockCache.save();
    }

    /**
     * False only when there is no push client; otherwise the client's start result.
     */
    private boolean sendPacket(Packet packet) {
        if (this.pushClient == null) {
            return false;
        }
        return this.pushClient.start(packet);
    }

    /**
     * Returns true in every case: a read failure is printed, leaves the map unchanged and still
     * sends the broadcast.
     */
    private boolean handleStockInfo(DataInputStream in) {
        if (this.infoMap == null) {
            this.infoMap = new HashMap();
        }
        QuoteInfo info = new QuoteInfo();
        try {
            info.read(in);
            // getMarketInfo looks entries up by market number, which requestMarketInfo sends as
            // the info id.
            this.infoMap.put(Integer.valueOf(info.id), info);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (this.context != null) {
            Intent intent = new Intent(this.context.getPackageName() + ".action." + "RESPONSE_QUOTE_NOTIFICATION");
            this.context.sendBroadcast(intent);
        }
        return true;
    }

    /**
     * Synchronized with getQuotes so a reader never sees the list half rebuilt. Old quotes are
     * dropped first, so a reply that yields nothing leaves an empty list.
     */
    private synchronized boolean handleQuoteList(DataInputStream in, PacketHeader header) {
        if (this.quotes == null) {
            this.quotes = new ArrayList();
        } else {
            this.quotes.clear();
        }
        KlineSeries series;
        // Version 2 or lower: a PacketInfo prefix followed by StockQuote records; newer versions
        // carry PacketBody records.
        if (ProtocolConfig.version <= 2) {
            PacketInfo packetInfo = new PacketInfo();
            packetInfo.read(in);

            // Bytes left for records: the header length, minus the same 15 that requests add to
            // their payload size, minus the prefix.
            int remaining = header.length - 15 - packetInfo.size();
            // Without a stock list the prefix is consumed, no records are read, and the method
            // returns before pruning or broadcasting.
            if (this.stocks == null) {
                return true;
            }
            // Each record read gets this array of null entries, one per requested stock.
            SeriesConfig[] seriesConfigs = new SeriesConfig[this.stocks.length];
            Vector quoteVector = new Vector();
            StockQuote[] stockQuotes;
            // Reads until the remaining count reaches zero; a record with a negative head length
            // is counted but not kept.
            do {
                StockQuote stockQuote = new StockQuote();
                stockQuote.read(in, packetInfo.format, seriesConfigs);
                remaining -= stockQuote.head.length;
                if (stockQuote.head.length >= 0) {
                    quoteVector.addElement(stockQuote);
                }
            } while (remaining != 0);
            int size = quoteVector.size();
            stockQuotes = new StockQuote[size];
            for (int i = 0; i < size; i++) {
                stockQuotes[i] = ((StockQuote) quoteVector.elementAt(i));
                series = new KlineSeries();
                series.setFromStockQuote(stockQuotes[i]);
                this.quotes.add(series);
            }
            quoteVector.removeAllElements();
        } else {
            Vector bodyVector = new Vector();
            int remaining = header.length - 15;
            PacketBody[] bodies;
            // Reads PacketBody records until the remaining byte count drops to zero or below; the
            // do-while reads at least one.
            do {
                PacketBody body = new PacketBody();
                body.read(in);
                bodyVector.addElement(body);
                remaining -= body.length;
            } while (remaining > 0);
            int size = bodyVector.size();
            bodies = new PacketBody[size];
            for (int i = 0; i < size; i++) {
                bodies[i] = ((PacketBody) bodyVector.elementAt(i));
                series = new KlineSeries();
                series.setFromPacketBody(bodies[i]);
                this.quotes.add(series);
            }
            bodyVector.removeAllElements();
        }
        if (this.stocks != null) {
            // stocks the server no longer reports are removed from the cache
            for (StockCode stock : this.stocks) {
                boolean found = false;
                for (KlineSeries item : (ArrayList<KlineSeries>) this.quotes) {
                    if (item.info.stock.matches(stock)) {
                        found = true;
                    }
                }
                if (!found) {
                    removeCachedStock(stock);
                }
            }
        }
        // Receivers are told through an action string built from the package name.
        if (this.context != null) {
            Intent intent = new Intent(this.context.getPackageName() + ".action." + "RESPONSE_QUOTE_NOTIFICATION");
            this.context.sendBroadcast(intent);
        }
        return true;
    }

    /** Stores the first 20 entries of the list as the cached stock list. */
    private static boolean handleHotList(DataInputStream in, PacketHeader header) {
        // Unlike the quote list, a PacketSize prefix is read for every protocol version and
        // subtracted from the remaining byte count.
        PacketSize packetSize = new PacketSize();
        packetSize.read(in);
        int remaining = header.length - 15 - packetSize.size();
        ArrayList seriesList = new ArrayList();
        int count;
        if (ProtocolConfig.version <= 2) {
            Vector vector = new Vector();
            try {
                // Same rule as the quote list: records are counted until the remaining bytes reach
                // zero, and negative head lengths are not kept.
                do {
                    MarketQuote marketQuote = new MarketQuote();
                    marketQuote.read(in);
                    remaining -= marketQuote.head.length;
                    if (marketQuote.head.length >= 0) {
                        vector.addElement(marketQuote);
                    }
                } while (remaining != 0);
            } catch (Exception e) {
                e.printStackTrace();
                // 读到一半的列表不替换缓存的列表
                return false;
            }
            count = vector.size();
            MarketQuote[] marketQuotes = new MarketQuote[count];
            for (int k = 0; k < count; k++) {
                marketQuotes[k] = ((MarketQuote) vector.elementAt(k));
                KlineSeries series = new KlineSeries();
                series.setFromMarketQuote(marketQuotes[k]);
                seriesList.add(series);
            }
            vector.removeAllElements();
        } else {
            Vector vector = new Vector();

            do {
                PacketBody body = new PacketBody();
                body.read(in);
                vector.addElement(body);
                remaining -= body.length;
            } while (remaining > 0);
            int size = vector.size();
            PacketBody[] bodies = new PacketBody[size];
            for (int k = 0; k < size; k++) {
                bodies[k] = ((PacketBody) vector.elementAt(k));
                KlineSeries series = new KlineSeries();
                series.setFromPacketBody(bodies[k]);
                seriesList.add(series);
            }
            vector.removeAllElements();
        }
        JSONStringer stringer = new JSONStringer();
        // Entries past the 20th are dropped, the same count requestHotList asks for; each is saved
        // with its decoded name, decimal market number and code string.
        count = Math.min(seriesList.size(), 20);
        try {
            stringer.array();
            for (int i = 0; i < count; i++) {
                KlineSeries series = (KlineSeries) seriesList.get(i);
                stringer.object();
                String name = Codec.decode(series.info.name);
                String market = "" + series.info.stock.market;
                String code = Codec.codeToString(series.info.stock.code);
                stringer.key("name").value(name);
                stringer.key("market").value(market);
                stringer.key("code").value(code);
                stringer.endObject();
            }
            stringer.endArray();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Resets the cache index and replaces the whole stock list, whereas removeCachedStock only
        // filters it.
        TradeConfig.getSharedHelper().stockCache.index = 0;
        TradeConfig.getSharedHelper().stockCache.stockJson = stringer.toString();
        TradeConfig.getSharedHelper().stockCache.save();
        return true;
    }

    /**
     * Moves the push target to the first cached server whose host differs from the current pushIP
     * and drops the last entry scanned before it whose host equals the current one; only the
     * in-memory list shrinks, the cached server JSON is not rewritten.
     */
    private void switchServer() {
        if (this.servers == null) {
            this.servers = new ArrayList();
            TradeConfig.getSharedHelper().stockCache.load();
            String cached = TradeConfig.getSharedHelper().stockCache.serverJson;
            if ((cached != null) && (!cached.equals(""))) {
                try {
                    JSONArray array = new JSONArray(cached);
                    for (int i = 0, count = array.length(); i < count; i++) {
                        ServerAddress server = new ServerAddress();
                        JSONObject item = array.getJSONObject(i);
                        String ip = item.getString("ip");
                        String port = item.getString("port");
                        server.host = ip;
                        server.port = port;
                        this.servers.add(server);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        // Example: with servers X, Y and pushIP X, Y becomes current and X is removed. With only Y
        // left and pushIP Y, no other host exists, so Y is removed and pushIP stays Y; the next
        // call finds the list empty and clears pushIP and pushPort.
        if (!this.servers.isEmpty()) {
            int removeIndex = -1;
            int size = this.servers.size();
            for (int i = 0; i < size; i++) {
                ServerAddress server = (ServerAddress) this.servers.get(i);

                if (!server.host.equals(TradeConfig.pushIP)) {
                    TradeConfig.pushIP = server.host;
                    TradeConfig.pushPort = server.port;
                    // The stock cache is saved after each change of pushIP and pushPort.
                    TradeConfig.getSharedHelper().stockCache.save();
                    break;
                }
                removeIndex = i;
            }
            if ((removeIndex != -1) && (removeIndex < size)) {
                this.servers.remove(removeIndex);
                return;
            }
        } else {
            TradeConfig.pushIP = "";
            TradeConfig.pushPort = "";
            TradeConfig.getSharedHelper().stockCache.save();
        }
    }

    /**
     * Reports push as disabled in every case.
     */
    @Override
    public final boolean isPushEnabled() {
        return false;
    }

    /**
     * Asks for quotes (type 153, data type 53) on every stored stock, each code copied into a
     * fresh StockCode; handleQuoteList handles the reply.
     */
    public final void sendStockQuery() {
        QuoteRequest request = null;
        if ((this.stocks != null) && (this.stocks.length > 0)) {
            int count = this.stocks.length;
            request = new QuoteRequest();

            request.header.info.type = 153;
            request.header.info.reserved = 0;
            request.header.info.id = 0;
            request.params.dataType = 53;
            request.params.mode = 1;
            request.codes = new StockCode[count];
            for (int i = 0; i < count; i++) {
                request.codes[i] = new StockCode();
                request.codes[i].copyFrom(this.stocks[i]);
            }

            // Length is 15 + count * (codeLength + 2) + params size; for example three stocks with
            // a code length of 6 give 15 + 24 + params size.
            request.header.length = (15 + count * (ProtocolConfig.codeLength + 2) + request.params.size());
        }
        sendPacket(request);
    }

    @Override
    public final void updateData(HashMap map) {
    }

    public final void setStocks(StockCode[] stocks) {
        this.stocks = stocks;
    }

    /**
     * The reply has type 50 and is stored by handleStockInfo under the market number.
     */
    public final boolean requestMarketInfo(int market) {
        ServerRequest request = new ServerRequest();
        request.infoId = ((short) market);

        request.header.length = 17;
        request.header.info.type = 50;
        request.header.info.reserved = 0;
        return sendPacket(request);
    }

    /**
     * Every packet first records the current push server and calls scheduleReconnect. A set high
     * nibble in flags decrypts the body and a set low nibble then decompresses it, with
     * header.length - 15 as the size argument; decryption comes first because decompression works
     * on its output. Flags 0x11 run both steps, 0x01 only decompression.
     */
    @Override
    public final boolean onPacketReceived(byte[] data, PacketHeader header) {
        TradeConfig.getSharedHelper().pushServerRecord.record(this.pushClient.getServerName(), this.pushClient.getHost(),
                this.pushClient.getPort(), this.pushClient.getHost(), this.pushClient.getNetworkType(), false);
        this.pushClient.scheduleReconnect();
        byte[] bytes = data;
        if ((header.flags & 0xF0) > 0) {
            bytes = PacketCrypto.decrypt(data);
        }
        if ((header.flags & 0xF) > 0) {
            bytes = PacketCrypto.decompress(bytes, header.length - 15);
        }
        ByteArrayInputStream byteStream = new ByteArrayInputStream(bytes);
        DataInputStream in = new DataInputStream(byteStream);
        boolean result = true;
        // Dispatch by type: 153 quote list, 50 market info, 300 error, and 52 only with id 2334
        // for the hot list; any other packet is ignored and returns true.
        if (header.info.type == 153) {
            result = handleQuoteList(in, header);
        } else if (header.info.type == 50) {
            result = handleStockInfo(in);
        } else if (header.info.type == 300) {
            ErrorPacket error = new ErrorPacket();
            error.read(in);
            String message = Codec.decode(error.message);
            // Error type 2 is logged with the packet id and host, then the push server is
            // switched.
            if (error.errorType == 2) {
                Logger.error("通知栏错误>>数据包ID：" + header.info.id + ", 连接ip：" + this.pushClient.getHost() + ", 错误信息：" + message);
                switchServer();
            } else if ((error.errorType == 50) && (message.equals("请求长度错误"))) {
                byte version = header.getVersion();
                Logger.info("========服务器的协议版本号(" + version + ")========");
                ProtocolConfig.setVersion(version);
                sendStockQuery();
            } else {
                Logger.info("iID=" + header.info.id + "，errType=" + error.errorType + "，Msg=" + message + "，iType=" + header.info.type);
            }
        } else if ((header.info.type == 52) && (header.info.id == 2334)) {
            // The hot-list result is not used; the refresh broadcast goes out even when parsing
            // returned false.
            handleHotList(in, header);
            if (this.context != null) {
                Intent intent = new Intent("com.zscf.action.refresh_once");
                this.context.sendBroadcast(intent);
            }
        }
        return result;
    }

    /**
     * Null until the first market-info reply, and for markets never received.
     */
    public final QuoteInfo getMarketInfo(int market) {
        if (this.infoMap == null) {
            return null;
        }
        return (QuoteInfo) this.infoMap.get(Integer.valueOf(market));
    }

    @Override
    public final HashMap getPacketMap(int id) {
        return null;
    }

    /**
     * Only cancels the push client's pending reconnect.
     */
    @Override
    public final void disconnect() {
        this.pushClient.cancelReconnect();
    }

    /**
     * Builds a new list of new KlineSeries filled by copyFrom under the same lock as
     * handleQuoteList; the list is empty when no reply has arrived.
     */
    public final synchronized ArrayList getQuotes() {
        int size;
        if (this.quotes != null) {
            size = this.quotes.size();
        } else {
            size = 0;
        }
        ArrayList copy = new ArrayList(size);
        for (int i = 0; i < size; i++) {
            KlineSeries series = new KlineSeries();
            series.copyFrom((KlineSeries) this.quotes.get(i));
            copy.add(series);
        }
        return copy;
    }

    /**
     * Asks for 20 entries from position 0 of the configured hot-list market and type; id 2334 and
     * type 52 are what onPacketReceived matches to route the reply to handleHotList.
     */
    public final boolean requestHotList() {
        QuoteRequestList request = new QuoteRequestList();

        request.header.length = (15 + request.params.size());

        request.header.info.id = 2334;
        request.header.info.type = 52;
        request.header.info.reserved = 0;
        request.params.category.market = TradeConfig.hotListMarket;
        request.params.category.type = (byte) TradeConfig.hotListType;
        request.params.start = 0;
        request.params.count = 20;
        request.params.sortField = 0;
        request.params.sortOrder = 0;
        return sendPacket(request);
    }

    @Override
    public final void reset() {
    }
}
