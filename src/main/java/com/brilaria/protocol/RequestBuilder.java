package com.brilaria.protocol;

import com.brilaria.util.TradeConfig;

/**
 * 交易请求<br>
 * 请求正文为以 \u0001 分隔的 key=value：先是 version、session、func，再按字段名顺序各一项；
 * 未追加值的字段以空值发出。例如登录：version=3002␁session=0␁func=200␁account=8001␁password=123<br>
 * 未调用 setVersion 时版本号为 TradeConfig.PROTO_VER。
 *
 */
public final class RequestBuilder {
	public static final char SEPARATOR = '\u0001';

	private String version = TradeConfig.PROTO_VER;

	private String sessionKey = "0";

	private String funcNo = "";

	private String[] fieldNames = new String[0];

	private String[] values = new String[0];

	private int count = 0;

	public void setVersion(String version) {
		this.version = version;
	}

	public void init(String sessionKey, String funcNo, String[] fieldNames) {
		this.sessionKey = sessionKey;
		this.funcNo = funcNo;
		this.fieldNames = fieldNames;
		this.values = new String[fieldNames.length];
		this.count = 0;
	}

	/**
	 * 按字段名顺序追加下一个字段的值
	 */
	public void append(String value) {
		if (count < values.length) {
			values[count++] = value;
		}
	}

	public String build() {
		StringBuilder sb = new StringBuilder();
		sb.append("version=").append(version);
		sb.append(SEPARATOR).append("session=").append(sessionKey);
		sb.append(SEPARATOR).append("func=").append(funcNo);
		for (int i = 0; i < fieldNames.length; i++) {
			sb.append(SEPARATOR).append(fieldNames[i]).append('=').append(values[i] == null ? "" : values[i]);
		}
		return sb.toString();
	}
}
