/*
 * Operations whose way of running differs by operating system, each allowed to fail with any
 * Exception; OSAdapter picks the implementation.
 */
package com.cisco.cpnm.launcher;

import java.io.File;

public interface OSUtilities {

    void launchBrowser(String url) throws Exception;

    void setLookAndFeel() throws Exception;

    void openTextFile(String textFileAbsolutePath) throws Exception;

    void launchTelnetProcess(String ipAddress) throws Exception;

    boolean telnetIsEnabled() throws Exception;

    String getNativeCommandResult(String[] command, File workingDir)
            throws Exception;

}
