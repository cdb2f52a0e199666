package com.melrolin.poja;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * v5 API: MelrolinForPowerPointApi answers "version", counts the slides of a .ppt, refuses a
 * file that is no presentation (-4001) and a convert whose registration does not validate (-4005:
 * the licence check stays in force); while nothing runs, pollStatus has no status to report (0).
 */
class V5ApiTest {

    @Test
    void versionCountAndRefusals(@TempDir File tmp) throws Exception {
        // The API takes its data folder from this property, so each run works in its own temporary
        // folder.
        System.setProperty("melrolin.appdata", new File(tmp, "appdata").getAbsolutePath());
        File ppt = new File(tmp, "deck.ppt");
        Files.copy(V5ApiTest.class.getResourceAsStream("/slides001/deck.ppt"), ppt.toPath(),
                StandardCopyOption.REPLACE_EXISTING);
        File txt = new File(tmp, "deck.txt");
        Files.write(txt.toPath(), "no slides".getBytes("UTF-8"));

        MelrolinForPowerPointApi api = new MelrolinForPowerPointApi();
        // The expected version is the same OR of fields as in the other test, so a change must be
        // made in both.
        assertEquals(0x28000000 | 0x400000 | 0x20000 | 0x1800 | 0xC0 | 0x6, api.execute("version", null, null));
        assertEquals(-4001, api.execute("count", txt.getAbsolutePath(), null));
        assertEquals(2, api.execute("count", ppt.getAbsolutePath(), null));
        // the count's cleaner hands the API back; a second command is taken only then
        int r = -4000;
        // While the count still holds the API it answers -4000. This retries up to 100 times, 50
        // ms apart (about 5 s), and stops at the first other answer.
        for (int i = 0; i < 100 && r == -4000; i++) {
            Thread.sleep(50);
            r = api.execute("convert", ppt.getAbsolutePath(), ConversionSettings.getSettingKey(37)
                    + "=Jane Sample\n" + ConversionSettings.getSettingKey(38) + "=Acme\n"
                    + ConversionSettings.getSettingKey(39) + "=1234-5678-WRONG\n");
        }
        assertEquals(-4005, r);
        assertEquals(0, api.pollStatus());
    }

    /** A command name the API does not know, on a deck that is there, leaves it ready: "version" answers next. */
    @Test
    void anUnknownCommandLeavesTheApiReady(@TempDir File tmp) throws Exception {
        System.setProperty("melrolin.appdata", new File(tmp, "appdata").getAbsolutePath());
        File ppt = new File(tmp, "deck.ppt");
        Files.copy(V5ApiTest.class.getResourceAsStream("/slides001/deck.ppt"), ppt.toPath());
        MelrolinForPowerPointApi api = new MelrolinForPowerPointApi();
        // The answer is not checked; only the "version" that follows must work.
        api.execute("open", ppt.getAbsolutePath(), null);
        assertEquals(0x28000000 | 0x400000 | 0x20000 | 0x1800 | 0xC0 | 0x6, api.execute("version", null, null));
    }
}
