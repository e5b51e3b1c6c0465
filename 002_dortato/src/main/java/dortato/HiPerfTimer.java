/*
 * Times intervals with the Windows performance counter through JNA, keeping all state static.
 * Start measures the cost of one counter read, then stores the start tick; Stop stores the stop
 * tick and adds the interval, less that cost, to a nanosecond total. Getters convert the last
 * pair's ticks by the counter frequency; Reset zeroes everything.
 */
package dortato;

import com.sun.jna.Native;
import com.sun.jna.ptr.LongByReference;

public class HiPerfTimer {
    
    private static LongByReference startTime;
    private static LongByReference stopTime;
    private static long overhead;

    /**
     * Ticks per second; every getter divides by it.
     */
    private static LongByReference freq = new LongByReference();
    static Kernel32 lib;

    /**
     * Nanoseconds summed over each Stop since loading or the last Reset.
     */
    private static long aNanoseconds = 0;
    public static int calls = 0;
    public static LongByReference call1 = new LongByReference();
    public static LongByReference call2 = new LongByReference();
    
    static {
        startTime = new LongByReference();
        stopTime = new LongByReference();
        aNanoseconds = 0;

        lib = Native.loadLibrary("kernel32", Kernel32.class);
        // A false return only prints a message; loading continues.
        if(!lib.QueryPerformanceFrequency(freq)) {
            System.out.println("No puedo invocar a Query Performance Frecuency: No se soporta Windows Management Instrumentation en este sistema");
        }
    }

    public static void Reset()
    {
        lib.QueryPerformanceFrequency(freq);
        startTime.setValue(0);
        stopTime.setValue(0);
        aNanoseconds = 0;
        calls = 0;
        overhead = 0;
    }

    public static void Start()
    {
        // Two back-to-back counter reads give the cost of one call, subtracted later from the elapsed time
        lib.QueryPerformanceCounter(call1);
        lib.QueryPerformanceCounter(call2);
        
        // Overhead in ticks, e.g. reads of 100 and 103 give 3.
        overhead = call2.getValue() - call1.getValue();
        
        calls++;
        lib.QueryPerformanceCounter(startTime);
    }


    public static void Stop()
    {
        lib.QueryPerformanceCounter(stopTime);
        calAcumulateNanosecondsTime();
    }

    public static double getElapsedSeconds()
    {
        // An overhead above the interval clamps to zero, e.g. overhead 3 and interval 2 give 0
        // seconds.
        return ((double) (overhead > getTime() ? 0 : getTime() - overhead)) / freq.getValue();
    }

    public static long getElapsedMilliseconds()
    {
        // Multiplying before dividing keeps sub-second ticks: 25,000 ticks at 10,000,000 per
        // second give 2 ms.
        return (overhead > getTime() ? 0 : getTime() - overhead) * 1000 / freq.getValue();
    }

    public static long getElapsedMicroseconds()
    {
        long ticks = overhead > getTime() ? 0 : getTime() - overhead;
        return ticks / freq.getValue() * 1000000 + ticks % freq.getValue() * 1000000 / freq.getValue();
    }

    public static long getElapsedNanoseconds() {
        // Whole seconds and the rest are scaled apart, so long intervals don't overflow and sub-tick
        // precision stays: 25,000 ticks at 10,000,000 per second give 2,500,000 ns.
        long ticks = overhead > getTime() ? 0 : getTime() - overhead;
        return ticks / freq.getValue() * 1000000000 + ticks % freq.getValue() * 1000000000 / freq.getValue();
    }

    public static long getAcumulatedNanoseconds()
    {
        return aNanoseconds;
    }
    
    private static long getTime()
    {
        // Raw ticks of the last Start/Stop pair, overhead included.
        return stopTime.getValue() - startTime.getValue();
    }

    private static void calAcumulateNanosecondsTime()
    {
        aNanoseconds += getElapsedNanoseconds();
    }
        
}
