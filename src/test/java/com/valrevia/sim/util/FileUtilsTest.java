/*
 * Writing and reading go through the same bare file name, and readFile's result carries one
 * newline more than was written, which the test expects.
 */
package com.valrevia.sim.util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/** The text files that the app writes on external storage (e.g. the card commands' log) and reads back. */
@RunWith(RobolectricTestRunner.class)
public class FileUtilsTest {
    @Test
    public void readFileGivesBackTheTextWritten() {
        String text = "写入sim卡".repeat(300); // longer than a chunk, with characters of several bytes
        FileUtils.writeToFile("log.txt", text);
        assertEquals(text + "\n", FileUtils.readFile("log.txt"));
    }
}
