/*
 * Returns the CPU core count, worked out once per process and kept in static fields. A positive
 * value stored in CommonPref under CpuCoreCount is used first; otherwise the cpuN entries of
 * /sys/devices/system/cpu/ are counted and stored. The result never drops below 1.
 */
package tv.athena.hiido.impl.hardware;

import android.util.Log;

import java.io.File;
import java.io.FileFilter;
import java.util.regex.Pattern;

import tv.athena.util.pref.CommonPref;

public class HardwareUtil {
    private static int cpuCoreCount = 1;
    private static boolean cached = false;

    private static class CpuDirFilter implements FileFilter {
        @Override
        public boolean accept(File pathname) {
            try {
                // Matches whole names such as cpu0 or cpu12, but not cpufreq or cpuidle.
                if (Pattern.matches("cpu[0-9]+", pathname.getName())) {
                    return true;
                }
            } catch (Throwable e) {
                Log.e("HardwareUtil", "Empty Catch on accept", e);
            }
            return false;
        }
    }

    public static int getCpuCoreCount() {
        if (cached) {
            return cpuCoreCount;
        }

        cpuCoreCount = CommonPref.instance().getInt("CpuCoreCount", -1);
        if (cpuCoreCount > 0) {
            cached = true;
            return cpuCoreCount;
        } else {
            try {
                File dir = new File("/sys/devices/system/cpu/");
                File[] files = dir.listFiles(new CpuDirFilter());
                // If listFiles returns null, the NullPointerException is caught and the count
                // stays at getInt's -1 default, which becomes 1 below.
                cpuCoreCount = files.length;
                CommonPref.instance().putInt("CpuCoreCount", cpuCoreCount);
            } catch (Throwable e) {
                Log.e("HardwareUtil", "Empty Catch on getCpuCoreCount", e);
            }
        }
        if (cpuCoreCount < 1) {
            cpuCoreCount = 1;
        }
        cached = true;
        return cpuCoreCount;
    }
}
