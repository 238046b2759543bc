/*
 * Checks TestPerformance through its log lines under the tag "TestPerformance". Each START/END
 * pair logs the section's elapsed milliseconds, followed by a running average over every section
 * ended since the last release. The exact millisecond values assume Robolectric's SystemClock,
 * where sleep advances the clock by exactly the time given.
 */
package com.calmevel.morecore.network.koalahttp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import android.os.SystemClock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TestPerformanceTest {

    /**
     * Keeps only the message text of that tag's entries, in the order they were logged.
     */
    private static List<String> log() {
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("TestPerformance")) {
            lines.add(item.msg);
        }
        return lines;
    }

    private static void timeSection(String identifier, long millis) {
        TestPerformance.getInstance().START(identifier);
        SystemClock.sleep(millis);
        TestPerformance.getInstance().END(identifier);
    }

    @Test
    public void logsEachSectionsTimeAndTheRunningAverage() {
        // Calling release first keeps sections from earlier tests out of the average. The average
        // here is (100 + 300) / 2 = 200.
        TestPerformance.getInstance().release();
        timeSection("load", 100);
        timeSection("draw", 300);
        assertEquals(List.of("load =======> elapsed time: 100", "AVG =======> elapsed time: 100",
                "draw =======> elapsed time: 300", "AVG =======> elapsed time: 200"), log());
    }

    @Test
    public void releaseLeavesAFreshInstance() {
        TestPerformance old = TestPerformance.getInstance();
        old.START("load");
        SystemClock.sleep(500);
        // Calling release between START and END means the fresh instance sees END("load") with no
        // matching START. It logs nothing for that section, so only draw's 40 appears, and the
        // average is 40.
        old.release();
        TestPerformance fresh = TestPerformance.getInstance();
        assertNotSame(old, fresh);
        fresh.END("load");
        timeSection("draw", 40);
        assertEquals(List.of("draw =======> elapsed time: 40", "AVG =======> elapsed time: 40"), log());
        assertEquals(6, fresh.malloc(3).size());
    }
}
