/*
 * Tests the static HiPerfTimer across Reset, Start and Stop. Its state, including calls and the
 * accumulated time, is shared between tests, so each test resets first. The last test swaps the
 * static lib for a fake Kernel32 with scripted counter values, then restores it.
 */
package dortato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.sun.jna.ptr.LongByReference;

public class HiPerfTimerTest {

    @Test
    public void oneIntervalInFourUnits() throws InterruptedException {
        HiPerfTimer.Reset();
        HiPerfTimer.Start();
        Thread.sleep(50);
        HiPerfTimer.Stop();
        long ms = HiPerfTimer.getElapsedMilliseconds();
        assertTrue(ms >= 50);
        // Integer division keeps the millisecond, microsecond and nanosecond readings consistent
        // with each other.
        assertEquals(ms, HiPerfTimer.getElapsedMicroseconds() / 1000);
        assertEquals(HiPerfTimer.getElapsedMicroseconds(), HiPerfTimer.getElapsedNanoseconds() / 1000);
        assertEquals(ms / 1000.0, HiPerfTimer.getElapsedSeconds(), 0.001);
        assertEquals(1, HiPerfTimer.calls);
    }

    @Test
    public void intervalsAccumulateUntilReset() throws InterruptedException {
        HiPerfTimer.Reset();
        HiPerfTimer.Start();
        Thread.sleep(20);
        HiPerfTimer.Stop();
        HiPerfTimer.Start();
        Thread.sleep(30);
        HiPerfTimer.Stop();
        // The two intervals of 20 ms and 30 ms add up to at least 50,000,000 ns.
        assertTrue(HiPerfTimer.getAcumulatedNanoseconds() >= 50000000L);
        assertEquals(2, HiPerfTimer.calls);
        HiPerfTimer.Reset();
        assertEquals(0, HiPerfTimer.getAcumulatedNanoseconds());
        assertEquals(0, HiPerfTimer.calls);
    }

    @Test
    public void longIntervalDoesNotOverflow() {
        // The real lib is kept so the finally block can restore it.
        Kernel32 real = HiPerfTimer.lib;
        // Counter reads of Start (two for the overhead, then the start) and Stop: 10^13 ticks at
        // 10,000,000 a second are 1,000,000 s.
        final long[] counts = {0, 0, 0, 10000000000000L};
        HiPerfTimer.lib = new Kernel32() {
            // next is an index into counts and advances on each counter read.
            int next;

            public boolean QueryPerformanceCounter(LongByReference poutCount) {
                poutCount.setValue(counts[next++]);
                return true;
            }

            public boolean QueryPerformanceFrequency(LongByReference poutFreq) {
                poutFreq.setValue(10000000);
                return true;
            }
        };
        try {
            HiPerfTimer.Reset();
            HiPerfTimer.Start();
            HiPerfTimer.Stop();
            // 10^13 ticks at 10^7 a second is 10^6 s, or 10^15 ns; multiplying the ticks by 10^9
            // first would give 10^22, beyond the long limit of about 9.2×10^18.
            assertEquals(1000000000000000L, HiPerfTimer.getElapsedNanoseconds());
            assertEquals(1000000000000000L, HiPerfTimer.getAcumulatedNanoseconds());
            assertEquals(1000000000000L, HiPerfTimer.getElapsedMicroseconds());
        } finally {
            // Restoring lib and resetting keeps the fake's readings out of other tests.
            HiPerfTimer.lib = real;
            HiPerfTimer.Reset();
        }
    }
}
