/*
 * Exercises FileModule, NativeTestModule and the static LogFile state behind file logging under
 * Robolectric, building a JsSide for each test to reach the modules. LogFile keeps its folder,
 * enable flag, permission and file in static fields, so the logging test puts them back in a
 * finally block for the tests that follow.
 */
package com.peltafen.staxi.react;

import android.os.Environment;

import com.peltafen.staxi.JsSide;
import com.peltafen.staxi.react.media.BookTranferData;
import com.peltafen.staxi.utils.LogFile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static com.peltafen.staxi.JsSide.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Jobs 15 and 16: FileModule and NativeTestModule.
 */
@RunWith(RobolectricTestRunner.class)
public class FileAndTestModuleTest {
    private final JsSide js = new JsSide();

    @Test
    public void logFileFolderComesFromResourcesAndTheFullBuildWritesNothing() {
        FileModule module = js.module(FileModule.class);
        // The folder name must appear both as a module constant under the key LOGFILE_FOLER,
        // spelled as it stands, and in LogFile's static field.
        assertEquals("StaxiLog", module.getConstants().get("LOGFILE_FOLER"));
        assertEquals("StaxiLog", LogFile.folderName);
        // writeLog resolves true even though nothing is written: isEnable stays false and no file
        // exists in this build.
        assertEquals(true, call(a -> module.writeLog("driver accepted", a)));
        assertFalse(LogFile.isEnable);
        assertNull(LogFile.file);
    }

    @Test
    public void aBuildThatEnablesItKeepsEveryLineFromBeforeThePermissionAndFromEveryThread() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Passing true as the last argument enables logging, with storage reported as mounted
        // beforehand; a line logged before setPermission(true) must still reach the file later.
        LogFile.initialize(js.activity, null, "StaxiLog", true);
        try {
            LogFile.e("before permission");
            LogFile.setPermission(true);
            LogFile.e(42);
            BookTranferData first = new BookTranferData();
            first.historyId = 7;
            BookTranferData second = new BookTranferData();
            second.historyId = 8;
            // An array argument must be written element by element, each showing its historyId
            // followed by a # separator.
            LogFile.e(new BookTranferData[]{first, second});
            Thread[] threads = new Thread[8];
            for (int t = 0; t < threads.length; t++) {
                threads[t] = new Thread(() -> {
                    // Eight threads of 500 lines each make 4000 lines. The count below splits with
                    // limit -1 so that trailing matches are kept, and the number of parts minus
                    // one equals the number of occurrences, so a line lost to a race shows as a
                    // smaller count.
                    for (int i = 0; i < 500; i++) LogFile.e("thread line");
                });
                threads[t].start();
            }
            for (Thread thread : threads) thread.join();
            // The file is read only after saveTempFile, which the test relies on to put every
            // logged line into LogFile.file.
            LogFile.saveTempFile();

            String log = new String(Files.readAllBytes(LogFile.file.toPath()), StandardCharsets.UTF_8);
            assertTrue(log.contains("] before permission "));
            assertTrue(log.contains("] 42 "));
            assertTrue(log.contains("historyId = 7#") && log.contains("historyId = 8#"));
            assertEquals(8 * 500, log.split("thread line", -1).length - 1);
        } finally {
            // Cleanup runs even when an assertion fails, because LogFile's state is static and
            // would otherwise carry into later tests.
            LogFile.delete();
            LogFile.setPermission(false);
            LogFile.isEnable = false;
        }
    }

    @Test
    public void floatBitsGoBothWays() {
        NativeTestModule module = js.module(NativeTestModule.class);
        // In IEEE 754 single precision, 1.5 has sign 0, exponent 127 and fraction 0.5, which gives
        // 0x3FC00000. 0xC0100000 has the sign set, exponent 128 and fraction 0.125, so it reads as
        // -(1.125 × 2) = -2.25.
        assertEquals(0x3FC00000, call(a -> module.floatToIntBits(1.5f, a)));
        assertEquals(-2.25f, call(a -> module.intBitsToFloat(0xC0100000, a)));
    }
}
