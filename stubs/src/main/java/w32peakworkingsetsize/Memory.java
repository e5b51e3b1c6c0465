/*
 * Stand-in for the Windows-only helper w32peakworkingsetsize.Memory, which no registry serves.
 * Linux's counterpart of the Windows peak working set size is the VmHWM line of /proc/self/status.
 */
package w32peakworkingsetsize;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Paths;

public class Memory {
	/**
	 * This process's peak memory in bytes. VmHWM is given in kB.
	 */
	public static long getPeakMemoryUsage() {
		try {
			for (String line : Files.readAllLines(Paths.get("/proc/self/status"))) {
				if (line.startsWith("VmHWM:")) return Long.parseLong(line.replaceAll("\\D", "")) * 1024;
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		throw new IllegalStateException("No VmHWM line in /proc/self/status");
	}
}
