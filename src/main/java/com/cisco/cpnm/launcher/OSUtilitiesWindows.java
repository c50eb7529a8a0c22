/*
 * Provides the Windows version of the platform utilities. It runs commands through cmd or rundll32
 * with the inherited getNativeCommandResult and checks the returned text for a failure marker.
 * Telnet launching relies on a helper batch file written once into the home folder, and on
 * telnet.exe being present in the system folder. The look and feel is the system one unless a
 * system property forces the cross-platform one.
 */
package com.cisco.cpnm.launcher;

import com.cisco.cpnm.i18n.ResourceBundleHandler;

import java.io.File;
import java.io.FileOutputStream;

import javax.swing.UIManager;

public class OSUtilitiesWindows extends OSUtilitiesDefault implements OSUtilities {
    private ResourceBundleHandler rbh = ResourceBundleHandler.getInstance();

    private static final String TELNET_LAUNCH_BATCH_FILE_NAME = "telnet_launch_helper.bat";
    private static final String TELNET_NOT_FOUND_MSG = "Telnet Client is disabled. Enable it to use it from this application.";
    private static final String INVALID_COMMAND_MSG = "is not recognized as an internal or external command";

    public void launchBrowser(String url) throws Exception {
        // FileProtocolHandler passes the URL to the default handler for its scheme; the command
        // runs in the working folder.
        String result = getNativeCommandResult(new String[] { "rundll32",
                "url.dll,FileProtocolHandler", url }, new File(System.getProperty("user.dir")));

        if (result.contains("Process Failed: Non-zero exit value")) {
            throw new Exception(result);
        }
    }

    public void setLookAndFeel() throws Exception {

        // FORCE_CROSS_PLATFORM_LAF wins when both properties are set; FORCE_WINDOWS_SYSTEM_LAF
        // alone and no property at all both give the system look and feel.
        if (System.getProperty("FORCE_CROSS_PLATFORM_LAF") != null) {
            UIManager
                    .setLookAndFeel(UIManager.getCrossPlatformLookAndFeelClassName());
        } else if (System.getProperty("FORCE_WINDOWS_SYSTEM_LAF") != null) {
            UIManager
                    .setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        } else {
            UIManager
                    .setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        }

    }

    @Override
    public void openTextFile(String textFileAbsolutePath) throws Exception {

        if (textFileAbsolutePath == null) {
            throw new IllegalArgumentException();
        }

        File file = new File(textFileAbsolutePath);

        if (!file.exists()) {
            throw new IllegalArgumentException("File does not exist: "
                    + file.getAbsolutePath());
        }

        if (!file.canRead()) {
            throw new IllegalArgumentException("Cannot read file: "
                    + file.getAbsolutePath());
        }

        // start launches the editor without waiting for it; only the file name is passed, and it
        // is resolved against the parent folder, which is the working directory.
        String[] commandArray = { "cmd", "/c", "start", "notepad",
                file.getName() };
        String result = getNativeCommandResult(commandArray, file
                .getParentFile());

        if (result.contains("Process Failed: Non-zero exit value")) {
            throw new Exception(result);
        }

    }

    public void launchTelnetProcess(String ipAddress) throws Exception {

        if (telnetIsEnabled()) {

            // start runs the batch file in a new console with the address as its first argument,
            // which the batch file passes on to telnet as %1.
            String[] commandArray = { "cmd", "/c", "start",
                    TELNET_LAUNCH_BATCH_FILE_NAME, ipAddress };
            FileOutputStream fos = null;
            File telnet_batch_file = new File(System.getProperty("user.home")
                    + System.getProperty("file.separator")
                    + TELNET_LAUNCH_BATCH_FILE_NAME);

            // The batch file is written only when absent; an existing file with that name is run
            // as it is, whatever it contains.
            if (telnet_batch_file.exists() == false) {
                try {
                    telnet_batch_file.createNewFile();

                    if (telnet_batch_file.exists()) {
                        fos = new FileOutputStream(telnet_batch_file);
                        String TELNET_COMMAND = "telnet %1";
                        fos.write(TELNET_COMMAND.getBytes());
                        // The stream is closed here and again in finally; closing it a second time
                        // has no effect.
                        fos.close();
                    } else {
                        throw new Exception("Failed to create telnet batch file");
                    }
                } finally {
                    if (fos != null) {
                        try {
                            fos.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            String result = getNativeCommandResult(commandArray, telnet_batch_file
                    .getParentFile());

            // Exact match, so output that holds the marker along with other text is not treated as
            // a failure.
            if (result.equals("Process Failed: Non-zero exit value")) {
                throw new Exception("Process Failed: Non-zero exit value");
            }

        } else {
            // The message text serves as a resource key for the localized message.
            throw new Exception(getLocalizedString(TELNET_NOT_FOUND_MSG));
        }

    }

    private String getLocalizedString(String key) {
        return rbh.getString(key);
    }

    /**
     * Looks for telnet.exe in %SystemRoot%\system32; if SystemRoot is unset, the path begins with
     * the text "null".
     */
    public boolean telnetIsEnabled() {

        File telnetFile = new File(System.getenv("SystemRoot")
                + System.getProperty("file.separator") + "system32"
                + System.getProperty("file.separator") + "telnet.exe");

        if (telnetFile.exists()) {
            return true;
        }
        
        return false;
    }

}
