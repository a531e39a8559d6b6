/*
 * Adds no fields; its type alone marks a pushed system packet.
 */
package com.rentarix.whapp.pluge.model;

/**
 * 服务器推送的系统消息包(如版本更新通知)
 */
public class SysPacket extends Document {

	private static final long serialVersionUID = 1L;
}
