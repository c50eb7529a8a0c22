/*
 * Checks the Windows utilities through the commands they log: browser and text-file opening,
 * telnet through a helper batch file in the home directory, and the message shown when the telnet
 * client is absent.
 */
package com.cisco.cpnm.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

public class OSUtilitiesWindowsTest {

    private final OSUtilitiesWindows utils = new OSUtilitiesWindows();

    @Test
    public void launchesTheBrowser() throws Exception {
        Stubs.clearLog();
        utils.launchBrowser("http://127.0.0.1/");
        // The '&' must reach rundll32 inside the URL instead of splitting the command line.
        utils.launchBrowser("http://127.0.0.1/?a=1&b=2");
        assertEquals("rundll32 http://127.0.0.1/\nrundll32 http://127.0.0.1/?a=1&b=2\n", Stubs.log());
    }

    @Test
    public void opensATextFileInNotepadAndRefusesAMissingOne() throws Exception {
        File file = File.createTempFile("notes", ".txt", new File("target"));
        Stubs.clearLog();

        utils.openTextFile(file.getAbsolutePath());
        assertEquals("cmd start notepad " + file.getCanonicalPath() + "\n", Stubs.log());
        assertThrows(IllegalArgumentException.class, () -> utils
                .openTextFile("target/no-such-file.txt"));
    }

    @Test
    public void launchesTelnetThroughTheHelperBatchFile() throws Exception {
        File batch = new File(System.getProperty("user.home"), "telnet_launch_helper.bat");
        // Deleted first so the test shows that launchTelnetProcess writes the batch file itself.
        batch.delete();
        Stubs.clearLog();

        assertTrue(utils.telnetIsEnabled());
        utils.launchTelnetProcess("127.0.0.1");
        assertEquals("telnet %1", Files.readString(batch.toPath()));
        // The second log line shows the batch file ran telnet with the address it was given as %1.
        assertEquals("cmd start " + batch.getCanonicalPath() + " 127.0.0.1\n"
                + "telnet 127.0.0.1\n", Stubs.log());
    }

    @Test
    public void telnetNotEnabled() throws Exception {
        File telnet = new File(System.getenv("SystemRoot"), "system32/telnet.exe");
        File hidden = new File(telnet.getPath() + ".hidden");
        // Needs rights to rename files under system32; the finally block puts the program back
        // even when an assertion fails.
        assertTrue(telnet.renameTo(hidden));
        try {
            assertFalse(utils.telnetIsEnabled());
            Exception e = assertThrows(Exception.class, () -> utils
                    .launchTelnetProcess("127.0.0.1"));
            assertEquals("Telnet Client is disabled. Enable it to use it from this application.",
                    e.getMessage());
        } finally {
            hidden.renameTo(telnet);
        }
    }

}
