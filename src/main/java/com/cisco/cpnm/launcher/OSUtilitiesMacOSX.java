/*
 * Provides the macOS version of the platform utilities. It runs native commands through the
 * inherited getNativeCommandResult and judges success by searching the returned text. Browser and
 * text-file launching use the open command. Administrator checks and telnet launching write an
 * AppleScript to a timestamped file in the home folder and run it with osascript. getAdminPassword
 * asks through a modal dialog up to three times, checks each entry with a sudo test script, and
 * caches the first valid password for the life of this object.
 */
package com.cisco.cpnm.launcher;

import com.cisco.cpnm.i18n.ResourceBundleHandler;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermissions;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.KeyStroke;

public class OSUtilitiesMacOSX extends OSUtilitiesDefault implements
        OSUtilities {
    /**
     * Set only once a password has been validated and never cleared; after that, getAdminPassword
     * returns it without asking again.
     */
    private String cachedPassword = null;
    /**
     * Text searched for in the osascript output to detect a rejected password.
     */
    private static final String INVALID_ADMIN_PWD_MSG = "The administrator user name or password was incorrect";

    public void launchBrowser(String url) throws Exception {
        // Runs from the root folder; if the output contains the non-zero-exit marker, the whole
        // output becomes the exception message.
        String result = getNativeCommandResult(new String[] { "open",
                "-a", "safari", url }, new File("/"));

        if (result.contains("Process Failed: Non-zero exit value")) {
            throw new Exception(result);
        }
    }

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

        // Passes only the file name and runs in the file's parent folder, so open resolves the
        // name there; -t opens it in the default text editor.
        String[] commandArray = { "open", "-t", file.getName() };
        String result = getNativeCommandResult(commandArray, file
                .getParentFile());

        if (result.contains("Process Failed: Non-zero exit value")) {
            throw new Exception(result);
        }
    }

    /**
     * Cancelling ends the prompts at once, while a blank or rejected entry uses up one attempt.
     * Because it throws when no attempt succeeds, it never returns null. The message, whether
     * given or the default, is looked up by the dialog as a resource key.
     */
    public String getAdminPassword(String message) throws Exception {
        if (cachedPassword != null) {
            return cachedPassword;
        }

        AuthenticationDialog authDialog = new AuthenticationDialog();
        String title = "Mac OS X Administrator Privileges";

        if ((message == null) || (message.trim().equals(""))) {
            message = "Enter the administrator password for this workstation:";
        }

        // For example, blank, wrong, then correct succeeds on the third try, while blank, wrong,
        // wrong throws.
        int remainingAttempts = 3;
        boolean successful = false;
        String pwd = null;

        while (remainingAttempts > 0) {
            // The dialog is modal and centered on the launcher's application frame, so this call
            // blocks until the user presses OK or Cancel, presses Enter, or closes the dialog.
            pwd = authDialog.getPassword(AppLauncher.getDefaultInstance()
                    .getAppFrame(), title, message);

            if (pwd == null) {
                break;
            }

            if (pwd.trim().equals("")) {
                remainingAttempts--;
                continue;
            }

            if (isValidPassword(pwd)) {
                cachedPassword = pwd;
                successful = true;
                break;
            }

            remainingAttempts--;
        }

        if (successful == false) {
            throw new Exception("Authentication failed");
        }

        return pwd;

    }

    /**
     * 
     * @param pwd
     * @return True if password is valid
     */
    private boolean isValidPassword(String pwd) {

        // Stays false unless the script runs and its output contains neither the non-zero-exit
        // marker nor the rejected-password text; any exception while writing or running also
        // leaves it false.
        boolean valid = false;

        // escape the password so it stays a single AppleScript string literal
        String escapedPwd = pwd.replace("\\", "\\\\").replace("\"", "\\\"");

        // Builds an AppleScript that runs sudo ls as a shell script, using the entered password
        // and administrator privileges; the password counts as valid when that command succeeds.
        StringBuffer buffer = new StringBuffer("");
        buffer.append("do shell script ");
        buffer.append("\"sudo ls\"");
        buffer.append("password \"");
        buffer.append(escapedPwd);
        buffer.append("\"");
        buffer.append(" with administrator privileges");
        // If a file with this name already exists, createFile throws, and the check returns false.
        String scriptName = "test-script-" + System.currentTimeMillis()
                + ".scpt";
        File scriptFile = new File(System.getProperty("user.home")
                + System.getProperty("file.separator") + scriptName);

        FileOutputStream fos = null;

        try {
            // only its owner may read the script, as it holds the password
            Files.createFile(scriptFile.toPath(), PosixFilePermissions
                    .asFileAttribute(PosixFilePermissions.fromString("rw-------")));
            fos = new FileOutputStream(scriptFile);
            fos.write(buffer.toString().getBytes());
            fos.flush();

            // The script is named relative to its folder, and the command runs in that folder.
            String[] commandArray = { "nohup", "osascript",
                    scriptFile.getName() };

            String result = OSAdapter
                    .getDefaultUtils()
                    .getNativeCommandResult(commandArray,
                            scriptFile.getParentFile());

            if (!result.contains("Process Failed: Non-zero exit value")
                    && !result.contains(INVALID_ADMIN_PWD_MSG)) {
                valid = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Runs in finally, so the file holding the password is removed whether or not the
            // check passed; if deleting fails, deletion is retried when the JVM exits.
            scriptFile.delete();
            if (scriptFile.exists()) {
                scriptFile.deleteOnExit();
            }
        }

        return valid;
    }

    /**
     * getAdminPassword creates a new wrapper, and so a new dialog, on each call that has no cached
     * password. The field starts null and the lock belongs to the instance, so the constructor
     * always builds the GUI.
     */
    private class AuthenticationDialog {
        private AuthenticationGui authGui = null;
        private Object lock = new Object();

        AuthenticationDialog() {
            synchronized (lock) {
                if (authGui == null) {
                    authGui = new AuthenticationGui();
                }
            }
        }

        String getPassword(Component owner, String title, String message) {
            return authGui.getPassword(owner, title, message);
        }

        private class AuthenticationGui extends JDialog {
            private JPanel authPanel;
            private JLabel passwordMessageLabel = new JLabel();
            private JPasswordField passwordField;
            private JButton okButton;
            private JButton cancelButton;
            private ResourceBundleHandler rbh = ResourceBundleHandler
                    .getInstance();
            /**
             * True unless the user confirms; it is reset before each showing, so closing the
             * window returns null.
             */
            private boolean cancelled = true;

            AuthenticationGui() {
                setAlwaysOnTop(true);
                setModal(true);
                passwordField = new JPasswordField(12);

                // Moves focus to the password field whenever the dialog opens or becomes active.
                addWindowListener(new WindowAdapter() {
                    public void windowActivated(WindowEvent e) {
                        passwordField.requestFocusInWindow();
                    }

                    public void windowOpened(WindowEvent e) {
                        passwordField.requestFocusInWindow();
                    }
                });

                Box authBox = Box.createHorizontalBox();
                authBox.add(passwordMessageLabel);
                authBox.add(Box.createHorizontalStrut(10));

                authBox.add(passwordField);
                authPanel = new JPanel();
                authPanel.add(authBox, BorderLayout.CENTER);

                // Enter counts as confirmation unless the Cancel button has focus.
                ActionListener enterKeyActionHandler = new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        cancelled = cancelButton.hasFocus();
                        setVisible(false);
                    }
                };

                // Registered for both focus conditions, so Enter works whether the root pane or
                // one of its children has focus.
                getRootPane().registerKeyboardAction(enterKeyActionHandler,
                        KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0),
                        JComponent.WHEN_FOCUSED);

                getRootPane()
                        .registerKeyboardAction(
                                enterKeyActionHandler,
                                KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0),
                                JComponent.WHEN_IN_FOCUSED_WINDOW);

                ActionListener okCancelButtonHandler = new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        // Only the OK button confirms; any other source counts as cancel.
                        cancelled = !e.getSource().equals(okButton);
                        setVisible(false);
                    }
                };

                JPanel buttonPanel = new JPanel();
                okButton = new JButton(getLocalizedString("OK"));
                okButton.addActionListener(okCancelButtonHandler);
                cancelButton = new JButton(getLocalizedString("Cancel"));
                cancelButton.addActionListener(okCancelButtonHandler);

                Box horizontalBox = Box.createHorizontalBox();
                horizontalBox.add(okButton);
                horizontalBox.add(Box.createHorizontalStrut(10));
                horizontalBox.add(cancelButton);

                buttonPanel.add(horizontalBox, BorderLayout.CENTER);
                getContentPane().add(authPanel, BorderLayout.CENTER);
                getContentPane().add(buttonPanel, BorderLayout.SOUTH);

            }

            /**
             * Title and message are resource keys, and the message gets ": " appended. The modal
             * setVisible in showDialog blocks until a handler hides the dialog, and only then is
             * the field read.
             */
            String getPassword(Component owner, String title, String message) {
                passwordField.setText("");
                cancelled = true;
                this.setTitle(getLocalizedString(title));
                passwordMessageLabel.setText(getLocalizedString(message) + ": ");

                showDialog(owner);

                if (cancelled) {
                    return null;
                } else {
                    return String.valueOf(passwordField.getPassword());
                }

            }

            private String getLocalizedString(String key) {
                return rbh.getString(key);
            }

            /**
             * Centers on the owner: an owner 800 pixels wide and a dialog 300 pixels wide give an
             * x offset of 400 - 150 = 250 from the owner's left edge on screen. The owner must be
             * showing, since getLocationOnScreen requires it.
             */
            private void showDialog(Component parentComponent) {
                this.pack();
                Dimension parentComponentSize = parentComponent.getSize();
                int xCoord = (parentComponentSize.width / 2)
                        - (this.getPreferredSize().width / 2);
                int yCoord = (parentComponentSize.height / 2)
                        - (this.getPreferredSize().height / 2);
                this.setLocation(parentComponent.getLocationOnScreen().x
                        + xCoord, parentComponent.getLocationOnScreen().y
                        + yCoord);

                this.setVisible(true);
            }

        }
    }

    /**
     * Writes the script to a timestamped file in the home folder, runs it with osascript from
     * there and returns the output. Returns an empty string if writing or running throws.
     */
    private String getOsascriptResult(String command) {
        String scriptName = "test-script-" + System.currentTimeMillis()
                + ".scpt";
        File scriptFile = new File(System.getProperty("user.home")
                + System.getProperty("file.separator") + scriptName);

        FileOutputStream fos = null;
        String result = "";

        try {
            fos = new FileOutputStream(scriptFile);
            fos.write(command.getBytes());
            fos.flush();

            String[] commandArray = { "nohup", "osascript",
                    scriptFile.getName() };

            result = OSAdapter.getDefaultUtils().getNativeCommandResult(
                    commandArray, scriptFile.getParentFile());

            scriptFile.delete();
            if (scriptFile.exists()) {
                scriptFile.deleteOnExit();
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    /**
     * Opens a Terminal window that runs telnet -K against the address; throws when telnet is not
     * available or the script output is exactly the failure marker.
     */
    @Override
    public void launchTelnetProcess(String ipAddress) throws Exception {

        if (telnetIsEnabled()) {
            StringBuilder command = new StringBuilder("");

            command.append("tell application \"Terminal\"").append("\n");
            command.append(" run").append("\n");
            command.append(" activate").append("\n");
            // keep the address a single AppleScript string literal and pass it
            // to the shell as one quoted argument
            String escapedAddress = ipAddress.replace("\\", "\\\\").replace(
                    "\"", "\\\"");
            command.append(
                    " do script \"telnet -K \" & quoted form of \""
                            + escapedAddress + "\"").append("\n");
            command.append("end tell");

            String result = getOsascriptResult(command.toString());

            // Uses an exact match, unlike the contains checks elsewhere, so output that holds the
            // marker along with other text is not treated as a failure.
            if (result.equals("Process Failed: Non-zero exit value")) {
                throw new Exception("Process Failed: Non-zero exit value");
            }

        } else {
            throw new Exception("Telnet is disabled");
        }

    }

    /**
     * Runs telnet ? from the home folder and reports telnet as enabled only when the output
     * contains its usage text; output exactly equal to the failure marker throws instead.
     */
    public boolean telnetIsEnabled() throws Exception {
        String[] commandArray = { "telnet", "?" };
        String result = OSAdapter.getDefaultUtils().getNativeCommandResult(
                commandArray, new File(System.getProperty("user.home")));

        if (result.equals("Process Failed: Non-zero exit value")) {
            throw new Exception("Process Failed: Non-zero exit value");
        }

        if (result.contains("usage: telnet")) {
            return true;
        } else {
            return false;
        }

    }
}
