package com.peltafen.staxi.react;

import com.peltafen.staxi.JsSide;
import com.peltafen.staxi.utils.LogFile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.peltafen.staxi.JsSide.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

/**
 * Jobs 15 and 16: FileModule and NativeTestModule.
 */
@RunWith(RobolectricTestRunner.class)
public class FileAndTestModuleTest {
    private final JsSide js = new JsSide();

    @Test
    public void logFileFolderComesFromResourcesAndTheFullBuildWritesNothing() {
        FileModule module = js.module(FileModule.class);
        assertEquals("StaxiLog", module.getConstants().get("LOGFILE_FOLER"));
        assertEquals("StaxiLog", LogFile.folderName);
        assertEquals(true, call(a -> module.writeLog("driver accepted", a)));
        assertFalse(LogFile.isEnable);
        assertNull(LogFile.file);
    }

    @Test
    public void floatBitsGoBothWays() {
        NativeTestModule module = js.module(NativeTestModule.class);
        assertEquals(0x3FC00000, call(a -> module.floatToIntBits(1.5f, a)));
        assertEquals(-2.25f, call(a -> module.intBitsToFloat(0xC0100000, a)));
    }
}
