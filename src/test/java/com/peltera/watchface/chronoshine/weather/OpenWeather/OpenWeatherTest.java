/*
 * Checks ConvertCondition at the edges of id ranges, for ids that share a code, and for unmapped
 * ids, which expect 3200. Also checks how StringFormater.capitalize splits and rejoins words.
 */
package com.peltera.watchface.chronoshine.weather.OpenWeather;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class OpenWeatherTest {

    @Test
    public void convertsInclusiveRangesSharedCodesAndGaps() {
        int[][] idAndCode = {{200, 4}, {232, 4}, {781, 2}, {900, 2}, {902, 2}, {961, 2}, {962, 2},
                {233, 3200}, {505, 3200}, {613, 3200}, {700, 3200}};
        for (int[] c : idAndCode) {
            assertEquals("id " + c[0], c[1], ConvertCondition.ConvertConditionResult(c[0]));
        }
    }

    @Test
    public void capitalizesWordsSplitOnSingleSpaces() {
        // Only single spaces split words, so a tab stays inside a word, a double space survives
        // and trailing spaces are dropped.
        assertEquals(" Near\tgale  Now", StringFormater.capitalize(" NEAR\tGALE  now  "));
        assertEquals("", StringFormater.capitalize(""));
        assertEquals("", StringFormater.capitalize("  "));
    }
}
