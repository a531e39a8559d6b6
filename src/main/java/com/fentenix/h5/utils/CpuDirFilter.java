/*
 * Accepts only files whose whole name is "cpu" followed by one or more digits.
 */
package com.fentenix.h5.utils;

import java.io.File;
import java.io.FileFilter;
import java.util.regex.Pattern;

/**
 * 只保留 /sys/devices/system/cpu/ 下的 cpu0、cpu1… 目录
 */
class CpuDirFilter implements FileFilter {

	@Override
	public boolean accept(File pathname) {
		// matches needs the entire name to fit, so names like "cpufreq" or "cpuidle" are rejected.
		return Pattern.matches("cpu[0-9]+", pathname.getName());
	}
}
