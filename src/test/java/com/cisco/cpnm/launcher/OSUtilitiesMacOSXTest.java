/*
 * Drives the Mac OS X utilities and checks the commands they run through the STUB_LOG file. This
 * includes the administrator password dialog, which the test thread answers while getAdminPassword
 * waits on another thread.
 */
package com.cisco.cpnm.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.FutureTask;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPasswordField;

import org.junit.Test;

public class OSUtilitiesMacOSXTest {

    private final OSUtilitiesMacOSX utils = new OSUtilitiesMacOSX();

    @Test
    public void launchesTheBrowser() throws Exception {
        Stubs.clearLog();
        utils.launchBrowser("http://127.0.0.1/");
        assertEquals("open -a safari http://127.0.0.1/\n", Stubs.log());
    }

    @Test
    public void opensATextFileAndRefusesAMissingOne() throws Exception {
        File file = File.createTempFile("notes", ".txt", new File("target"));
        Stubs.clearLog();

        utils.openTextFile(file.getAbsolutePath());
        assertEquals("open -t " + file.getCanonicalPath() + "\n", Stubs.log());
        assertThrows(IllegalArgumentException.class, () -> utils
                .openTextFile("target/no-such-file.txt"));
    }

    @Test
    public void launchesTelnetInTerminalWithTheAddressWhole() throws Exception {
        // The address carries a double quote, an apostrophe and a backslash, and it must reach
        // telnet unchanged after any quoting for the terminal.
        String address = "127.0.0.1\"'\\x";
        Stubs.clearLog();

        assertTrue(utils.telnetIsEnabled());
        utils.launchTelnetProcess(address);
        assertTrue(Stubs.log().endsWith("\ntelnet -K " + address + "\n"));
    }

    @Test
    public void telnetNotEnabled() throws Exception {
        // a telnet found first on PATH that is not the BSD one
        Path telnet = Files.createDirectories(new File("target/path").toPath()).resolve("telnet");
        // The script prints a resolution failure and exits 1, which telnetIsEnabled must read as
        // telnet being unusable.
        Files.writeString(telnet, "#!/bin/sh\necho \"telnet: could not resolve $1\"\nexit 1\n");
        telnet.toFile().setExecutable(true);
        try {
            assertFalse(utils.telnetIsEnabled());
            Exception e = assertThrows(Exception.class, () -> utils
                    .launchTelnetProcess("127.0.0.1"));
            assertEquals("Telnet is disabled", e.getMessage());
        } finally {
            Files.delete(telnet);
        }
    }

    private static JDialog shownDialog() throws Exception {
        // A one-element array, because the polling lambda cannot assign a local; the last showing
        // dialog found wins.
        JDialog[] shown = new JDialog[1];
        assertTrue(Stubs.waitFor(() -> {
            for (Window window : Window.getWindows()) {
                if (window instanceof JDialog && window.isShowing()) {
                    shown[0] = (JDialog) window;
                }
            }
            return shown[0] != null;
        }));
        return shown[0];
    }

    private static <T> T find(Container container, Class<T> type, String text) {
        for (Component each : container.getComponents()) {
            // When a text is given, the match is cast to JButton, so text may only be passed when
            // looking for buttons. The search goes depth-first through nested containers.
            if (type.isInstance(each) && (text == null || text.equals(((JButton) each).getText()))) {
                return type.cast(each);
            }
            if (each instanceof Container) {
                T found = find((Container) each, type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Types the password into the shown dialog and presses the button, as a person would. */
    private static void answer(String password, String button) throws Exception {
        JDialog dialog = shownDialog();
        assertEquals("Mac OS X Administrator Privileges", dialog.getTitle());
        // Runs on the event dispatch thread, where Swing components are meant to be changed, and
        // waits until the click has been handled.
        EventQueue.invokeAndWait(() -> {
            find(dialog, JPasswordField.class, null).setText(password);
            find(dialog, JButton.class, button).doClick();
        });
    }

    private FutureTask<String> askForPassword() throws Exception {
        AppLauncherTest.launcher();
        // Runs on a thread of its own so this thread stays free to answer the dialog; the
        // FutureTask hands back the password or the failure.
        FutureTask<String> task = new FutureTask<String>(() -> utils.getAdminPassword(null));
        new Thread(task).start();
        return task;
    }

    @Test
    public void adminPasswordIsCheckedAndRemembered() throws Exception {
        FutureTask<String> task = askForPassword();
        // The wrong password is refused and the dialog comes back for a second try.
        answer("wrong", "OK");
        answer("secret", "OK");

        assertEquals("secret", task.get());
        // Answered with no dialog this time, so the accepted password is kept in this object.
        assertEquals("secret", utils.getAdminPassword(null));
    }

    @Test
    public void adminPasswordIsRefusedWhenTheCheckFailsAndItsScriptIsKeptPrivate() throws Exception {
        // an osascript that notes the mode of the script it is given and fails otherwise than on the password
        Path osascript = Files.createDirectories(new File("target/path").toPath()).resolve("osascript");
        // The script logs the octal mode of the script file it is given, then prints an error
        // other than a bad password and exits 1.
        Files.writeString(osascript, "#!/bin/sh\nstat -c %a \"$1\" >> \"$STUB_LOG\"\n"
                + "echo \"$1: execution error: sudo: no tty present (1)\"\nexit 1\n");
        osascript.toFile().setExecutable(true);
        Stubs.clearLog();
        try {
            FutureTask<String> task = askForPassword();
            for (int i = 0; i < 3; i++) {
                answer("secret", "OK");
            }

            Exception e = assertThrows(Exception.class, task::get);
            assertEquals("Authentication failed", e.getCause().getMessage());
            // One '600' per attempt shows that each of the three script files could be read and
            // written by its owner only, and the count checks that none is left behind in the home
            // directory.
            assertEquals("600\n600\n600\n", Stubs.log());
            assertEquals(0, new File(System.getProperty("user.home")).list((dir, name) -> name
                    .startsWith("test-script-")).length);
        } finally {
            Files.delete(osascript);
        }
    }

    @Test
    public void cancelledAdminPasswordFails() throws Exception {
        FutureTask<String> task = askForPassword();
        answer("secret", "Cancel");

        // Cancel ends the call with the same failure as a refused password, wrapped by the
        // FutureTask in an ExecutionException.
        Exception e = assertThrows(Exception.class, task::get);
        assertEquals("Authentication failed", e.getCause().getMessage());
    }

}
