/*
 * Launches a small recording applet once through AppLauncher.main. It checks that the applet sits
 * started in the shown frame with its parameters, code base and context, that the splash is gone,
 * and that showDocument reaches the browser command.
 */
package com.cisco.cpnm.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.applet.Applet;
import java.awt.Window;
import java.net.URL;

import javax.swing.SwingUtilities;

import org.junit.Test;

public class AppLauncherTest {

    public static class HostedApplet extends Applet {
        /**
         * Static because the launcher builds the applet by reflection, so init is the only way the
         * test gets hold of that object.
         */
        static HostedApplet hosted;
        boolean started;

        public void init() {
            hosted = this;
        }

        public void start() {
            started = true;
        }
    }

    /**
     * Synchronized and guarded so every test in the JVM shares one launch; calling main again
     * would open a second frame and replace the default instance.
     */
    static synchronized AppLauncher launcher() throws Exception {
        if (AppLauncher.getDefaultInstance() == null) {
            AppLauncher.main(new String[] { HostedApplet.class.getName(),
                    "DEVICE=127.0.0.1", "PRODUCT=Launcher", "VERSION=1.0",
                    "COPYRIGHT=Copyright (c) the authors" });
        }
        return AppLauncher.getDefaultInstance();
    }

    @Test
    public void launchHostsTheAppletInTheShownWindow() throws Exception {
        AppLauncher launcher = launcher();
        HostedApplet applet = HostedApplet.hosted;

        assertTrue(launcher.getAppFrame().isShowing());
        assertSame(launcher.getAppFrame(), SwingUtilities.getWindowAncestor(applet));
        assertTrue(applet.started);
        assertEquals("127.0.0.1", applet.getParameter("DEVICE"));
        assertEquals("http://127.0.0.1/level/15/", applet.getCodeBase().toString());
        assertSame(launcher, applet.getAppletContext());
        assertSame(applet, launcher.getApplets().nextElement());
        for (Window window : Window.getWindows()) {
            assertFalse(window instanceof LauncherSplashScreen.SplashWindow
                    && window.isDisplayable());
        }
    }

    @Test
    public void showDocumentOpensTheBrowser() throws Exception {
        Stubs.clearLog();
        // The '_blank' target is dropped and the URL goes to the OS adapter, so the log holds
        // exactly one xdg-open line.
        launcher().showDocument(new URL("http://127.0.0.1/help.html"), "_blank");
        assertEquals("xdg-open http://127.0.0.1/help.html\n", Stubs.log());
    }

}
