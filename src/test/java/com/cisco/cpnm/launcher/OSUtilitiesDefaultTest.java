/*
 * Exercises the default OS utilities: the merged output and failure marker of native commands,
 * xdg-open for URLs and files, and the FORCE_CROSS_PLATFORM_LAF property.
 */
package com.cisco.cpnm.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.io.File;
import java.io.IOException;

import javax.swing.UIManager;

import org.junit.Test;

public class OSUtilitiesDefaultTest {

    private final OSUtilitiesDefault utils = new OSUtilitiesDefault();

    @Test
    public void nativeCommandAnswersWhatItPrintedOrThatItFailed() throws Exception {
        File dir = new File(".");

        // Stdout and stderr arrive as one stream, in the order the shell wrote them.
        assertEquals("out\nerr\n", utils.getNativeCommandResult(new String[] {
                "sh", "-c", "echo out; echo err >&2" }, dir));
        assertEquals("Process Failed: Non-zero exit value", utils
                .getNativeCommandResult(new String[] { "false" }, dir));
        assertEquals("Process Failed: Non-zero exit value\nwhy\n", utils
                .getNativeCommandResult(new String[] { "sh", "-c", "echo why; exit 3" }, dir));
        // A program that cannot be started fails in ProcessBuilder.start with IOException instead
        // of producing the marker.
        assertThrows(IOException.class, () -> utils.getNativeCommandResult(
                new String[] { "no-such-program" }, dir));
    }

    @Test
    public void opensUrlsAndFilesWithXdgOpen() throws Exception {
        File file = File.createTempFile("notes", ".txt", new File("target"));
        Stubs.clearLog();

        utils.launchBrowser("http://127.0.0.1/");
        utils.openTextFile(file.getPath());
        // The relative temp path is logged after being made absolute. A missing file fails only
        // because xdg-open exits non-zero, since the default openTextFile makes no check of its
        // own.
        assertEquals("xdg-open http://127.0.0.1/\nxdg-open " + file.getCanonicalPath()
                + "\n", Stubs.log());
        assertThrows(Exception.class, () -> utils.openTextFile("target/no-such-file.txt"));
    }

    @Test
    public void forcedCrossPlatformLookAndFeel() throws Exception {
        System.setProperty("FORCE_CROSS_PLATFORM_LAF", "true");
        try {
            for (OSUtilities each : new OSUtilities[] { utils, new OSUtilitiesWindows() }) {
                // Nimbus is set first so that a switch to the cross-platform look can be seen; the
                // finally block clears the property so later tests get the system look.
                UIManager.setLookAndFeel("javax.swing.plaf.nimbus.NimbusLookAndFeel");
                each.setLookAndFeel();
                assertEquals(UIManager.getCrossPlatformLookAndFeelClassName(), UIManager
                        .getLookAndFeel().getClass().getName());
            }
        } finally {
            System.clearProperty("FORCE_CROSS_PLATFORM_LAF");
        }
    }

}
