package com.galrerix.uvgo;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class AppDelegateTest extends AppTestBase {

    /** View counts: plain below 1000, then K / M / B with one decimal cut off, not rounded. */
    @Test
    public void humanReadableCounts() {
        String[][] cases = {
                {"0", "0"}, {"999", "999"}, {"1000", "1K"}, {"1099", "1K"}, {"1250", "1.2K"},
                {"999999", "999.9K"}, {"1000000", "1M"}, {"2560000", "2.5M"}, {"1000000000", "1B"},
                {"1500000000000", "1500B"}, {"12a", "12a"}, {"", ""}};
        for (String[] c : cases) {
            assertEquals(c[0], c[1], AppDelegate.getHumanReadableCount(c[0]));
        }
    }
}
