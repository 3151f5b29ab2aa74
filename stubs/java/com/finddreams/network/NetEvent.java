package com.finddreams.network;

/**
 * Stands in for the outside library finddreams network (com.finddreams.network.NetEvent):
 * the EventBus event telling whether the network is connected.
 */
public class NetEvent {
	public boolean isNet;

	public NetEvent(boolean isNet) {
		this.isNet = isNet;
	}

	public boolean isNet() {
		return isNet;
	}
}
