/*
 * Receives a complete response body with its header; may throw any Exception.
 */
package core.client.callback;

import com.garsanex.chart.protocol.ResponseHeader;

/**
 * 认证应答的处理者，LoginAuth 收到完整应答后调用
 *
 */
public interface PacketHandler {
	public void handlePacket(byte[] body, ResponseHeader header) throws Exception;
}
