/*
 * Stand-in for the two functions of Windows' kernel32 that dortato.Kernel32 binds through JNA,
 * built into libkernel32.so. The counter runs in ticks of 100 ns read from CLOCK_MONOTONIC.
 * Both return non-zero on success, as Windows does.
 */
#include <time.h>

#define TICKS_PER_SECOND 10000000LL

int QueryPerformanceFrequency(long long *frequency)
{
    *frequency = TICKS_PER_SECOND;
    return 1;
}

int QueryPerformanceCounter(long long *count)
{
    struct timespec now;
    if (clock_gettime(CLOCK_MONOTONIC, &now) != 0) return 0;
    *count = now.tv_sec * TICKS_PER_SECOND + now.tv_nsec / 100;
    return 1;
}
