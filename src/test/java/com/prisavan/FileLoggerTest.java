/*
 * Checks that warn and error lines go to a dated file under ytklog even while logcat output is
 * off, and that old dated files are trimmed.
 */
package com.prisavan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.prisavan.utils.FileLogger;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class FileLoggerTest extends AppTestBase {
    @Test
    public void warnAndErrorAppendToTodaysFileAndKeepFifteen() throws Exception {
        File dir = new File(app.getExternalFilesDir(""), "ytklog");
        dir.mkdirs();
        // Sixteen old dated files plus today's make seventeen. Trimming must leave fifteen: the
        // day 2 file goes, the day 16 file stays, and the non-.txt file is ignored.
        for (int day = 1; day <= 16; day++) {
            new File(dir, String.format("201901%02d.txt", day)).createNewFile();
        }
        new File(dir, "notes.log").createNewFile();
        FileLogger.enabled = false;
        FileLogger.logWarn("Tag", "first");
        FileLogger.logError("Tag", null);
        assertTrue(ShadowLog.getLogsForTag("Tag").isEmpty());
        FileLogger.enabled = true;
        // With output on, an empty message reaches logcat as "msg is null".
        FileLogger.logWarn("Tag", "");
        assertEquals("msg is null", ShadowLog.getLogsForTag("Tag").get(0).msg);
        FileLogger.enabled = false;

        File today = new File(dir, new SimpleDateFormat("yyyyMMdd").format(new Date()) + ".txt");
        List<String> lines = Files.readAllLines(today.toPath());
        // Three lines are expected: first, null and the empty message, each ending with level, tag
        // and text.
        assertEquals(3, lines.size());
        assertTrue(lines.get(0).endsWith(" warn的日志 Tag first"));
        assertTrue(lines.get(1).endsWith(" error的日志 Tag null"));
        assertEquals(15, dir.list((d, name) -> name.endsWith(".txt")).length);
        assertTrue(new File(dir, "notes.log").exists());
        assertTrue(new File(dir, "20190116.txt").exists());
        assertTrue(!new File(dir, "20190102.txt").exists());
    }
}
