/*
 * Tests the file logger inside the running application: where logs go, how plain, encrypted and
 * crash entries are written, and which old files a restart removes. Each test reads the files
 * directly from FileLogger.logDir, and tearDown resets the application so no state carries over
 * between tests.
 */
package app.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import app.App;
import app.util.PropertiesUtils;
import ui.BaseApplication;
import util.AesCipher;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import testing.Await;

@RunWith(RobolectricTestRunner.class)
public class FileLoggerTest {

    @After
    public void tearDown() {
        Await.resetApplication();
    }

    /**
     * Reads one whole log file from the logger's folder as UTF-8 text and throws if the file is
     * missing.
     */
    private static String read(String name) throws Exception {
        return new String(Files.readAllBytes(new File(FileLogger.logDir, name).toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void applicationStartSetsInstanceStartsLogAndReadsConfig() throws Exception {
        assertTrue(BaseApplication.getInstance() instanceof App);
        assertEquals("http://127.0.0.1:8080/court/", PropertiesUtils.getProperty("app.android.url"));
        // no storage permission here: the log goes to the app's own files folder
        assertEquals(RuntimeEnvironment.getApplication().getFilesDir(), FileLogger.logDir);
    }

    @Test
    public void writesPlainEncryptedAndCrashEntries() throws Exception {
        FileLogger logger = FileLogger.getInstance();
        logger.log("Login", "plain line");
        logger.logEncrypted("Socket", "secret url");

        // Plain and encrypted entries go to the same file, each written as the tag, a full-width
        // colon, then the text.
        String log = read("a.text");
        assertTrue(log.contains("Login：plain line"));
        // Encrypting the same text again must give exactly the logged entry, so the cipher output
        // has to be the same each time; trim drops any trailing whitespace.
        String cipher = AesCipher.getInstance().encrypt("secret url").trim();
        assertTrue(log.contains("Socket：" + cipher));
        assertFalse(log.contains("secret url"));

        logger.logCrash(new IllegalStateException("boom"));
        // A crash goes to its own file as the exception's toString, and a third file gets the
        // app's version name.
        String crash = read("2.text");
        assertTrue(crash.contains("java.lang.IllegalStateException: boom"));
        assertTrue(read("3.txt").contains("VersonName：1.0.0"));
    }

    @Test
    public void startKeepsTwoDaysOfLogsAndNothingOutsideItsFolderGoes() throws Exception {
        FileLogger logger = FileLogger.getInstance();
        logger.log("Meet", "line before a restart");
        File old = new File(FileLogger.logDir, "1.text");
        Files.write(old.toPath(), "crash of last week".getBytes(StandardCharsets.UTF_8));
        // Backdated three days so that it falls outside the two days init keeps. The file next to
        // the folder gets the same age, which shows that init only clears inside logDir.
        old.setLastModified(System.currentTimeMillis() - 3 * 24 * 3600 * 1000L);
        File beside = new File(FileLogger.logDir.getParentFile(), "beside.txt");
        Files.write(beside.toPath(), new byte[]{1});
        beside.setLastModified(System.currentTimeMillis() - 3 * 24 * 3600 * 1000L);

        logger.init();
        assertTrue(read("a.text").contains("Meet：line before a restart"));
        assertFalse(old.exists());
        assertTrue(beside.exists());
    }
}
