/*
 * Runs one-shot authentication requests (login, password change, registration) against the
 * configured auth servers on a background thread. Login and registration first narrow
 * TradeConfig's parallel host, port and address arrays to a single server, chosen by concurrent
 * latency probes or a DNS fallback. The request packet is stored in a field and sent by run() over
 * a connection that closes after the reply. A 30-second Timer is armed before connecting, re-armed
 * on every response and cancelled when the connection is reported lost, and reply bodies go to the
 * PacketHandler given to the constructor.
 */
package com.garsanex.chart;

import android.content.Context;

import com.alvalix.BaseConnection;
import com.alvalix.ConnectionConfig;
import com.alvalix.ErrorStage;
import com.alvalix.LatencyProbe;
import com.alvalix.NetworkInfo;
import com.alvalix.Packet;
import com.garsanex.chart.protocol.AuthPacket;
import com.garsanex.chart.protocol.ResponseHeader;
import com.brilaria.util.TradeConfig;
import com.lorsaren.app.ActionTracker;

import base.util.log.Logger;
import core.client.callback.PacketHandler;
import core.xml.builder.XmlBuilder;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Timer;
import java.util.concurrent.TimeUnit;

public final class LoginAuth extends BaseConnection {
    /**
     * Timeout timer; startTimeout replaces it and cancelTimeout clears it to null.
     */
    public Timer timer;
    /**
     * When set, onConnectionLost makes an extra ActionTracker.track(64) call.
     */
    public Context context;
    /**
     * Port list captured by checkServers; the probes read it at the same indexes as
     * TradeConfig.authHosts.
     */
    private String[] serverPorts;
    /**
     * Packet that run() sends; login, changePassword and register each replace it before starting
     * a thread.
     */
    private Packet request = null;
    /**
     * True once onConnected fires and false again on connecting or disconnect; onThreadTerminated
     * schedules a retry only while it is false.
     */
    private boolean connected = false;
    /**
     * Set by login and reused as the account name by changePassword.
     */
    private String account;
    private String password;
    /**
     * Receives each complete reply body with its header from parseResponse.
     */
    private final PacketHandler packetHandler;

    public LoginAuth(PacketHandler handler) {
        this.packetHandler = handler;
    }

    /**
     * Arms a fresh 30-second TimeoutTask, cancelling any earlier timer first so the earlier one
     * cannot also fire.
     */
    private void startTimeout() {
        if (this.timer != null) {
            this.timer.cancel();
            this.timer = null;
        }
        this.timer = new Timer();
        this.timer.schedule(new TimeoutTask(this), 30000L);
    }

    /** Probes all configured auth servers and keeps only the fastest one, or the DNS fallback. */
    private synchronized void selectServers() {
        ArrayList<String> hosts = new ArrayList<String>();

        ArrayList<String> ports = new ArrayList<String>();

        ArrayList<String> addresses = new ArrayList<String>();

        // With two or more hosts every one is probed in parallel; with exactly one it is kept as
        // is, and with none the lists end up empty.
        if (TradeConfig.authHosts.length > 1) {
            int count = TradeConfig.authHosts.length;
            LatencyProbe[] probes = new LatencyProbe[count];
            // Slot 0 probes the last host and slot i (from 1) probes host i-1, so every host gets
            // one probe thread.
            probes[0] = new LatencyProbe(TradeConfig.authHosts[(count - 1)], this.serverPorts[(count - 1)]);
            probes[0].setName("优选线程-1");
            probes[0].start();
            int source = 0;
            int slot = 1;

            for (; source < count - 1; slot++) {
                probes[slot] = new LatencyProbe(TradeConfig.authHosts[source], this.serverPorts[source]);
                probes[slot].setName("优选线程-" + (slot + 1));
                probes[slot].start();
                source++;
            }

            boolean waiting = true;
            int bestIndex = -1;
            // 15000 ms is the cutoff: a probe counts only if its latency is below it and not
            // negative.
            long bestLatency = 15000L;
            // wait until one probe has succeeded or all probes have finished
            while (waiting) {
                // The inner scan stops at the first probe, in slot order, that has finished and is
                // reachable; any other probe sets waiting, and the outer check ends the wait once
                // every probe has terminated even if none was reachable.
                waiting = false;
                for (int i = 0; i < count; i++) {
                    LatencyProbe probe = probes[i];
                    if ((probe.isTerminated()) && (probe.isReachable())) {
                        bestLatency = probe.getLatency();
                        waiting = false;
                        bestIndex = i;
                        break;
                    }
                    waiting = true;
                }
                if (waiting) {
                    boolean allFinished = true;
                    for (int k = 0; k < probes.length; k++) {
                        if (!probes[k].isTerminated()) {
                            allFinished = false;
                            break;
                        }
                    }
                    if (allFinished) {
                        break;
                    }
                }
            }
            long latency;
            // The first reachable probe is not necessarily the fastest, so every latency is
            // compared again; other probes may have finished with a lower value by now.
            for (int i = 0; i < count; i++) {
                latency = probes[i].getLatency();
                if ((latency < 15000L) && (latency >= 0L) && (latency < bestLatency)) {
                    bestIndex = i;
                    bestLatency = latency;
                }
            }
            if ((bestIndex != -1) && (bestLatency < 15000L)) {
                ActionTracker.track("认证登录中...", 1365);
                // Example with three hosts: slot 0 maps to (0 + 2) % 3 = 2, the last host, and
                // slot 1 maps to (1 + 2) % 3 = 0.
                bestIndex = (bestIndex + count - 1) % count; // 探测槽 0 测的是最后一个服务器
                if (bestIndex < TradeConfig.authHosts.length) {
                    hosts.add(TradeConfig.authHosts[bestIndex]);
                    ports.add(TradeConfig.authPorts[bestIndex]);
                    addresses.add(TradeConfig.authAddresses[bestIndex]);
                }
            } else {
                // No usable probe result: the first DNS entry is used, or nothing is kept when no
                // DNS hosts are configured, which makes run() report the connection lost.
                ActionTracker.track("登录智能DNS...", 1365);
                if ((TradeConfig.dnsHosts != null) && (TradeConfig.dnsHosts.length != 0)) {
                    hosts.add(TradeConfig.dnsHosts[0]);
                    ports.add(TradeConfig.dnsPorts[0]);
                    addresses.add(TradeConfig.dnsAddresses[0]);
                }
            }
        } else if (TradeConfig.authHosts.length == 1) {
            hosts.add(TradeConfig.authHosts[0]);
            ports.add(TradeConfig.authPorts[0]);
            addresses.add(TradeConfig.authAddresses[0]);
        }
        // The global arrays are replaced by at most one entry, so a repeated call without new
        // configuration finds a single host and takes the branch below instead of probing again.
        TradeConfig.authHosts = hosts.toArray(new String[hosts.size()]);
        TradeConfig.authPorts = ports.toArray(new String[hosts.size()]);
        TradeConfig.authAddresses = addresses.toArray(new String[hosts.size()]);
        // The kept host and port also become the current ones; with empty lists the previous
        // values stay.
        if ((TradeConfig.authHosts != null) && (TradeConfig.authHosts.length != 0)) {
            TradeConfig.currentAuthHost = (TradeConfig.authHost = TradeConfig.authHosts[0]);
        }
        if ((TradeConfig.authPorts != null) && (TradeConfig.authPorts.length != 0)) {
            TradeConfig.currentAuthPort = (TradeConfig.authPort = TradeConfig.authPorts[0]);
        }
    }

    /**
     * Fails with a toast when no auth host is configured; otherwise snapshots the port list for
     * the probes, so it has to run before selectServers.
     */
    private boolean checkServers() {
        if ((TradeConfig.authHosts == null) || (TradeConfig.authHosts.length == 0)) {
            ActionTracker.showToast("请配置认证服务器");
            return false;
        }
        this.serverPorts = TradeConfig.authPorts;
        return true;
    }

    /**
     * Does nothing when no server is configured. Probing runs on the caller's thread and blocks
     * until a probe reports reachable or every probe has finished; only the send runs on the new
     * thread.
     */
    public final void login(String user, String pass) {
        if (!checkServers()) {
            return;
        }
        this.account = user;
        this.password = pass;
        ActionTracker.track("优选服务器...", 1365);
        selectServers();
        // Clears the previous request and the global auth flag before the new attempt is built.
        this.request = null;
        TradeConfig.authPassed = false;
        // Account, password, product id and client version travel as attributes of an Auth element
        // inside XMLDATA.
        XmlBuilder builder = XmlBuilder.create();
        builder.startElement("XMLDATA");
        builder.addAttribute("data", "UserAuth");
        builder.addAttribute("version", "1.0");
        builder.startElement("Auth");
        builder.addAttribute("Na", this.account);
        builder.addAttribute("Pa", this.password);
        builder.addAttribute("Pr", TradeConfig.productId);
        builder.addAttribute("CarType", "0");
        builder.addAttribute("SR", "0");
        builder.addAttribute("CR", "1");
        builder.addAttribute("BM", "1");
        builder.addAttribute("UR", "31");
        builder.addAttribute("UD", "1");
        builder.addAttribute("SER", "QT,TD,NS");
        builder.addAttribute("OD", "3");
        builder.addAttribute("Ver", TradeConfig.CLIENT_VER);
        AuthPacket packet = new AuthPacket();
        packet.body = builder.build();
        // Header length is the body byte count; login sends command 1, while changePassword sends
        // 4 and register 7.
        packet.header.length = packet.body.length;
        packet.header.command = 1;
        packet.header.format = 1;
        this.request = packet;
        startThread();
    }

    /**
     * Relies on login having set the account name. Unlike login and register it neither checks nor
     * re-probes servers and uses whatever the TradeConfig lists hold; it returns true once the
     * thread is started.
     */
    public final boolean changePassword(String oldPassword, String newPassword) {
        XmlBuilder builder = XmlBuilder.create();
        builder.startElement("XMLDATA");
        builder.addAttribute("data", "UserAuth");
        builder.addAttribute("version", "1.0");
        builder.startElement("ChPass");
        builder.addAttribute("Na", this.account);
        builder.addAttribute("Pa", oldPassword);
        builder.addAttribute("NPa", newPassword);
        AuthPacket packet = new AuthPacket();
        packet.body = builder.build();
        packet.header.length = packet.body.length;

        packet.header.command = 4;
        packet.header.format = 1;
        // Only this request sets a header id.
        packet.header.id = 1011;

        ActionTracker.track("开始连接网络...", 1365);
        this.request = packet;
        startThread();
        return true;
    }

    /**
     * Returns false only when no auth server is configured. The packet is built first, then
     * probing runs on the caller's thread before the send thread starts.
     */
    public final boolean register(String phone, String smsCode) {
        if (!checkServers()) {
            return false;
        }
        XmlBuilder builder = XmlBuilder.create();
        builder.startElement("XMLDATA");
        builder.addAttribute("data", "UserAuth");
        builder.addAttribute("version", "1.0");
        builder.startElement("RegUser");
        builder.addAttribute("Phone", phone);
        builder.addAttribute("sms", smsCode);
        AuthPacket packet = new AuthPacket();
        packet.body = builder.build();
        packet.header.length = packet.body.length;

        packet.header.command = 7;
        packet.header.format = 1;
        this.request = packet;
        selectServers();
        startThread();
        return true;
    }

    private void startThread() {
        new Thread(this).start();
    }

    /**
     * Runs on the thread from startThread. An empty host list, meaning neither probing nor DNS
     * gave a server, is reported as a lost connection without arming the timer; otherwise the
     * timer is armed before connect() and the connect counter is reset for this attempt.
     */
    @Override
    public final void run() {
        // 优选与智能DNS都没有给出服务器：同连接不上认证服务器
        if (TradeConfig.authHosts.length == 0) {
            onConnectionLost();
            return;
        }
        startTimeout();
        TradeConfig.connectCount = 0;
        connect();
        sendPacket(this.request);
    }

    /**
     * One-shot connection to the host at index 0, where selectServers put the chosen one: no
     * keep-alive, heartbeat, looping or retries, and closed after the reply.
     */
    @Override
    protected final ConnectionConfig createConfig() {
        ConnectionConfig config = new ConnectionConfig();
        config.hosts = TradeConfig.authHosts;
        config.ports = TradeConfig.authPorts;
        config.currentIndex = 0;

        config.keepAlive = false;
        config.closeAfterResponse = true;
        config.looping = false;
        config.heartbeat = false;
        config.maxRetries = 0;
        return config;
    }

    /**
     * Display names come from the address array, which selectServers keeps parallel to the hosts.
     */
    @Override
    public final String[] getServerNames() {
        return TradeConfig.authAddresses;
    }

    @Override
    public final void onConnected(NetworkInfo network) {
        Logger.debug("AuthLogin", ".onConnected() " + network);
        this.connected = true;
    }

    @Override
    public final void onConnecting(NetworkInfo network) {
        Logger.debug("AuthLogin", ".onPrepareConnection() " + network);
        this.connected = false;
        ActionTracker.track(86);
    }

    @Override
    public final void onDisconnected(NetworkInfo network, Throwable throwable) {
        Logger.debug("AuthLogin", ".onDisconnected() " + network + "/" + throwable.getMessage());
        this.connected = false;
    }

    @Override
    public final void onConnectionFailed() {
        Logger.debug("AuthLogin", ".onReconnectionTerminated()");
        onConnectionLost();
    }

    @Override
    public final void onConnectionInterrupted(ErrorStage errorStage, Throwable throwable) {
        Logger.debug("AuthLogin", ".onConnectionInterrupted() " + errorStage.name() + "/" + throwable.getMessage());
    }

    /**
     * Called when the connection thread ends; if onConnected never fired for this attempt, a
     * RetryTask is posted 3 s later on the current tracker's handler.
     */
    @Override
    public final void onThreadTerminated(String message) {
        Logger.debug("AuthLogin", ".onThreadTerminated() auth login success?=" + this.connected);
        if (!this.connected) {
            try {
                ActionTracker.current.getHandler().postDelayed(new RetryTask(this), 3000L);
            } catch (Exception e) {
                // If posting throws, this thread waits the same 3 s and then reports the
                // connection lost instead of retrying.
                try {
                    TimeUnit.SECONDS.sleep(3L);
                } catch (InterruptedException interrupted) {
                }
                onConnectionLost();
            }
        }
    }

    @Override
    public final void onConnectionReady() {
    }

    @Override
    public final void onOnlineChanged(boolean reconnect) {
        Logger.debug("AuthLogin", ".onCheckReconnection() reconnect=" + reconnect);
    }

    @Override
    public final void onReceiverFailed(String message) {
        Logger.debug("AuthLogin", ".onReceiverFailed() " + message);
    }

    /**
     * Stops the timeout timer so it cannot fire after the loss has been reported.
     */
    @Override
    public final void onConnectionLost() {
        cancelTimeout();
        ActionTracker.track(87);
        if (this.context != null) {
            ActionTracker.track(64);
        }
    }

    @Override
    public final void onIdle() {
        Logger.debug("AuthLogin", ".onReconnectionUnsupported()");
    }

    /**
     * Re-arms the 30-second timeout on every response, then reads a header and header.length body
     * bytes. Returns false after an I/O error or a handler exception; a stream that ends early is
     * tracked, closed and still returns true.
     */
    @Override
    public final boolean parseResponse(DataInputStream in) {
        cancelTimeout();
        startTimeout();
        ResponseHeader header = new ResponseHeader();
        int length;
        byte[] body;
        int offset;
        try {
            header.read(in);
            length = header.length;
            // A negative length goes down the same path as an I/O error.
            if (length < 0) {
                throw new IOException("invalid response length: " + length);
            }
            this.receiveCount += 1;
            // Reads take at most 8192 bytes each; for example a 20000-byte body arrives in reads
            // of up to 8192, 8192 and 3616 bytes. A zero length skips the loop and passes an empty
            // body on.
            int chunkSize = Math.min(length, 8192);
            ByteArrayOutputStream received = new ByteArrayOutputStream(chunkSize);
            byte[] chunk = new byte[chunkSize];
            offset = 0;
            while (offset < length) {
                int read = in.read(chunk, 0, Math.min(chunk.length, length - offset));
                if (read == -1) {
                    break;
                }
                // Zero-byte reads just loop again; only -1 ends the loop early.
                if (read > 0) {
                    received.write(chunk, 0, read);
                    offset += read;
                }
            }
            body = received.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
            ActionTracker.track(64);
            return false;
        }

        // The body is handed on only when complete, and bytesReceived records its length.
        if (offset == length) {
            try {
                this.bytesReceived = length;
                this.packetHandler.handlePacket(body, header);
            } catch (Exception e) {
                e.printStackTrace();
                ActionTracker.track(64);
                return false;
            }
        } else {
            // Short body: tracked with 87 and the connection closed, without calling the handler.
            ActionTracker.track(87);
            close();
        }
        return true;
    }

    /**
     * Repeated calls do nothing once the timer is null; onConnectionLost and parseResponse also
     * call it.
     */
    public final void cancelTimeout() {
        if (this.timer != null) {
            this.timer.cancel();
            this.timer = null;
        }
    }
}
