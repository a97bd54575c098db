package com.lorsaren.market.update;

/**
 * 表头行情的一次更新，由行情表头交给 UpdateListener
 *
 */
public class UpdateEvent {
}
