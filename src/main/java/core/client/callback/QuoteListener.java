/*
 * Callbacks for a quote push connection: push switch, whole packets, data maps by id, and
 * disconnect and reset.
 */
package core.client.callback;

import com.garsanex.chart.protocol.PacketHeader;

import java.util.HashMap;

/**
 * 行情推送连接的回调
 *
 */
public interface QuoteListener {

	public boolean isPushEnabled();

	public void updateData(HashMap map);

	/**
	 * 收到一个完整的推送包
	 */
	public boolean onPacketReceived(byte[] data, PacketHeader header);

	public HashMap getPacketMap(int id);

	public void disconnect();

	public void reset();
}
