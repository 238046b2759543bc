/*
 * Times tagged operations with SystemClock.elapsedRealtime and logs each duration plus a running
 * average. START stores a fresh timer under a caller-chosen identifier in the map of the lazily
 * created single instance; END stops that timer, logs it and adds it to totals shared by every
 * identifier. release clears the map and drops the instance, so the next getInstance starts with
 * zero totals.
 */
package com.calmevel.morecore.network.koalahttp;

import android.os.SystemClock;

import com.calmevel.morecore.utils.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class TestPerformance {

    /**
     * volatile lets the unlocked null test in getInstance see a fully built instance.
     */
    private static volatile TestPerformance instance;
    private Map<Object, Performance> performances;
    private long totalElapsed = 0;
    private long runCount = 0;

    private TestPerformance() {
        this.performances = new ConcurrentHashMap<>();
    }

    public static TestPerformance getInstance() {
        if (instance == null) {
            synchronized (TestPerformance.class) {
                if (instance == null) {
                    instance = new TestPerformance();
                }
            }
        }
        return instance;
    }

    public void release() {
        synchronized (TestPerformance.class) {
            this.performances.clear();
            instance = null;
        }
    }

    public TestPerformance START(Object identifier) {
        performances.put(identifier, new Performance());
        return instance;
    }

    /**
     * Stops the identifier's entry, logs its elapsed time and adds it to the running average.
     */
    public void END(Object identifier) {
        // The entry stays in the map, so a second END for the same identifier logs the same
        // elapsed time and counts it again in the average.
        Performance performance = performances.get(identifier);
        if (performance != null) {
            Logger.INSTANCE.d(TestPerformance.class.getSimpleName(),
                    identifier + " =======> elapsed time: " + performance.stop());
            AVG(performance);
        }
    }

    private void AVG(Performance performance) {
        totalElapsed += performance.elapsed;
        runCount += 1;
        // Integer division over all identifiers: runs of 100 and 51 ms log an average of 75.
        Logger.INSTANCE.d(TestPerformance.class.getSimpleName(), "AVG =======> elapsed time: " + totalElapsed / runCount);
    }

    public List<byte[]> malloc(int size) {
        List<byte[]> heap = new ArrayList<>();
        // Each array holds 128 * 1024 * 4 = 524288 bytes and size * 2 arrays are made, so size 3
        // yields six arrays, 3 MiB in all.
        for (int j = 0; j < size * 2; j++) {
            byte[] bytes = new byte[128 * 1024 * 4];
            heap.add(bytes);
        }
        return heap;
    }

    private static class Performance {
        private long start;
        private long elapsed;
        private long end;

        private Performance() {
            this.start = SystemClock.elapsedRealtime();
        }

        long stop() {
            // end and elapsed are fixed on the first call, so later calls return the same value.
            if (this.end == 0L) {
                this.end = SystemClock.elapsedRealtime();
            }
            if (this.elapsed == 0L) {
                this.elapsed = this.end - this.start;
            }
            return this.elapsed;
        }
    }
}
