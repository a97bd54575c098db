package com.alvalix;

/**
 * 发送数据结果<br>
 * 每一次发送操作执行后返回。<br>
 */
public enum SendResult {
	/**
	 * 发送成功
	 */
	SEND_OK,

	/**
	 * 发送失败
	 */
	SEND_ERROR,

	/**
	 * 要发送的数据是null
	 */
	SEND_DATA_NULL,

	/**
	 * 网络状态异常
	 */
	SEND_NETWORK_STATE_ERR,

	/**
	 * 流以被关闭
	 */
	SEND_OUTPUT_NULL_ERR,

	;
}
