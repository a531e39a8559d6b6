// Stand-in for the cloud-communication SDK's entry point (outside SDK): init, createDevice, shutdown.
package com.hisun.phone.core.voice;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CCPCall {

	public interface InitListener {
		void onInitialized();

		void onError(Exception exception);
	}

	private static boolean initialized;
	private static final List<Device> devices = new ArrayList<Device>();

	/** Reports onInitialized on a thread of its own, as the SDK's service does once it is up. */
	public static void init(Context context, final InitListener listener) {
		initialized = true;
		new Thread(new Runnable() {
			public void run() {
				listener.onInitialized();
			}
		}).start();
	}

	public static boolean isInitialized() {
		return initialized;
	}

	/** The device logs in at the relay and polls it in the background (see Device). */
	public static synchronized Device createDevice(DeviceListener listener, Map<String, String> params) {
		Device device = new Device(listener, params.get("ccp_key_sid"));
		devices.add(device);
		return device;
	}

	/** Shuts the SDK down: every device it made stops. */
	public static synchronized void shutdown() {
		initialized = false;
		for (Device device : devices) {
			device.release();
		}
		devices.clear();
	}
}
