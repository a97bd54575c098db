/*
 * Contract for packets that serialize themselves, header and body, onto a data stream.
 */
package com.alvalix;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * 可写出的数据包<br>
 * 每个具体的封包写出完整的报文（包头加包体）
 *
 */
public interface Writable {

	public void writeTo(DataOutputStream out) throws IOException;
}
