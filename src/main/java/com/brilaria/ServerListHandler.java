/*
 * SAX handler that appends one ServerEntry per server element to the caller's list, in document
 * order; all other elements are ignored.
 */
package com.brilaria;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import java.util.ArrayList;

/**
 * 读 res/raw/ipport 的认证服务器列表：
 * <pre>
 * &lt;servers&gt;
 *   &lt;server type="1" ip="127.0.0.1" port="9001" name="本地认证"/&gt;
 * &lt;/servers&gt;
 * </pre>
 * 每个 server 元素加一个 ServerEntry 到给定的列表，缺少的属性为 ""
 *
 */
public final class ServerListHandler extends DefaultHandler {
	private final ArrayList entries;

	public ServerListHandler(ArrayList entries) {
		this.entries = entries;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		// Uses the local name when namespace processing supplies one, otherwise the qualified
		// name, so matching works with either parser setting.
		String name = localName.length() > 0 ? localName : qName;
		if ("server".equals(name)) {
			entries.add(new ServerEntry(value(attributes, "type"), value(attributes, "ip"), value(attributes, "port"), value(attributes, "name")));
		}
	}

	private static String value(Attributes attributes, String name) {
		String value = attributes.getValue(name);
		// Present values are trimmed, so port=" 9001 " becomes "9001".
		return value == null ? "" : value.trim();
	}
}
