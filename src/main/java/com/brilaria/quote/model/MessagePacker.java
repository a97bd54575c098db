package com.brilaria.quote.model;

/**
 * 交易消息的打包器；交易请求由 RequestBuilder 组成，本类不带数据
 *
 */
public final class MessagePacker {
}
