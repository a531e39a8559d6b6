// Stand-in for the payment SDK's pay-log analytics collector: plain, sends nothing.
package com.fentenix.paylog.core;

import java.util.Map;

public class LogCollector {

	public static void collect(String zone, String id, Map param) {
	}
}
