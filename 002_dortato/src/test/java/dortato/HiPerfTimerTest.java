package dortato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class HiPerfTimerTest {

    @Test
    public void oneIntervalInFourUnits() throws InterruptedException {
        HiPerfTimer.Reset();
        HiPerfTimer.Start();
        Thread.sleep(50);
        HiPerfTimer.Stop();
        long ms = HiPerfTimer.getElapsedMilliseconds();
        assertTrue(ms >= 50);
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
        assertTrue(HiPerfTimer.getAcumulatedNanoseconds() >= 50000000L);
        assertEquals(2, HiPerfTimer.calls);
        HiPerfTimer.Reset();
        assertEquals(0, HiPerfTimer.getAcumulatedNanoseconds());
        assertEquals(0, HiPerfTimer.calls);
    }
}
