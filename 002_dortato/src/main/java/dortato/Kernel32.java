/*
 * Declares the two kernel32 counter functions HiPerfTimer binds through JNA by name.
 */
package dortato;

import com.sun.jna.Library;
import com.sun.jna.ptr.LongByReference;

interface Kernel32 extends Library {
    boolean QueryPerformanceCounter(LongByReference poutCount);
    boolean QueryPerformanceFrequency(LongByReference poutFreq);
}
