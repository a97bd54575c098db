package com.brilaria.session;

/**
 * 交易应答<br>
 * 应答正文为以 \u0001 分隔的各项：func␁kind␁error_no␁error_info␁rows␁cols␁字段名×cols␁值×(rows×cols)，
 * 值按行排列；末项之后可有多余的分隔符。<br>
 * kind 为 "1" 是状态应答（只看 error_no 与 error_info：-1 为致命错误，≥0 为成功或业务提示，其它负数为拒绝），
 * 否则为数据应答（按字段名取各行的值）。<br>
 * 不完整的应答只取完整的行；无法解析的数字按 0。
 *
 */
public final class ResponseMessage {
	private final int func;

	private final boolean status;

	private final int errorNo;

	private final String errorInfo;

	private final String[] names;

	private final String[] values;

	private final int rows;

	public ResponseMessage(String text) {
		String[] items = text.split("\u0001", -1);
		func = toInt(item(items, 0));
		status = "1".equals(item(items, 1));
		errorNo = toInt(item(items, 2));
		errorInfo = item(items, 3);
		int cols = Math.max(0, Math.min(toInt(item(items, 5)), items.length - 6));
		names = new String[cols];
		for (int i = 0; i < cols; i++) {
			names[i] = items[6 + i];
		}
		int count = Math.max(0, toInt(item(items, 4)));
		rows = cols == 0 ? 0 : Math.min(count, (items.length - 6 - cols) / cols);
		values = new String[rows * cols];
		for (int i = 0; i < values.length; i++) {
			values[i] = items[6 + cols + i];
		}
	}

	private static String item(String[] items, int index) {
		return index < items.length ? items[index] : "";
	}

	private static int toInt(String text) {
		try {
			return Integer.parseInt(text.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * 功能号
	 */
	public int getFuncNo() {
		return func;
	}

	/**
	 * 是否状态应答
	 */
	public boolean isStatusReply() {
		return status;
	}

	public int getErrorNo() {
		return errorNo;
	}

	public String getErrorInfo() {
		return errorInfo;
	}

	/**
	 * 状态应答是否为成功或业务提示（error_no ≥ 0）
	 */
	public boolean isAccepted() {
		return errorNo >= 0;
	}

	public int getRecordCount() {
		return rows;
	}

	public boolean isEmpty() {
		return rows == 0;
	}

	/**
	 * 第 row 行字段 name 的值，没有时为 ""
	 */
	public String getValue(String name, int row) {
		if (row >= 0 && row < rows) {
			for (int i = 0; i < names.length; i++) {
				if (names[i].equals(name)) {
					return values[row * names.length + i];
				}
			}
		}
		return "";
	}
}
