/*
 * Implements the OS operations for systems other than Windows and Mac OS X. Browser and text-file
 * requests go to xdg-open through getNativeCommandResult, which turns a non-zero exit into a
 * marked message, and telnet is always reported off.
 */
package com.cisco.cpnm.launcher;

import java.io.File;

import javax.swing.UIManager;

public class OSUtilitiesDefault implements OSUtilities {
    private static final String PROCESS_FAILED_MSG = "Process Failed: Non-zero exit value";

    public String getNativeCommandResult(String[] command, File workingDir)
            throws Exception {
        ProcessBuilder builder = new ProcessBuilder(command);
        builder.directory(workingDir);
        builder.redirectErrorStream(true);

        Process process = builder.start();
        // Closing stdin lets the child see end of input at once. Reading all output before waitFor
        // keeps a child that fills the pipe from blocking forever.
        process.getOutputStream().close();
        String output = new String(process.getInputStream().readAllBytes());

        // Stderr is merged into the output, so 'echo why; exit 3' answers the marker, a newline,
        // then 'why\n'. An empty output adds no newline.
        if (process.waitFor() != 0) {
            return PROCESS_FAILED_MSG + (output.isEmpty() ? "" : "\n" + output);
        }

        return output;
    }

    public void launchBrowser(String url) throws Exception {
        openWithDesktop(url);
    }

    public void setLookAndFeel() throws Exception {
        if (System.getProperty("FORCE_CROSS_PLATFORM_LAF") != null) {
            UIManager
                    .setLookAndFeel(UIManager.getCrossPlatformLookAndFeelClassName());
        } else {
            UIManager
                    .setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        }
    }

    public void openTextFile(String textFileAbsolutePath) throws Exception {
        openWithDesktop(new File(textFileAbsolutePath).getAbsolutePath());
    }

    private void openWithDesktop(String target) throws Exception {
        String result = getNativeCommandResult(new String[] { "xdg-open",
                target }, new File(System.getProperty("user.dir")));

        // A non-zero exit of xdg-open comes back as marked text, which is turned here into an
        // Exception carrying that text.
        if (result.contains(PROCESS_FAILED_MSG)) {
            throw new Exception(result);
        }
    }

    public void launchTelnetProcess(String ipAddress) throws Exception {
        throw new Exception("Telnet is disabled");
    }

    public boolean telnetIsEnabled() throws Exception {
        return false;
    }

}
