/*
 * Shows a splash, then takes screenshots of its window. They check that product details and status
 * text were painted in their areas, and that an overlong status is cut off near x 230 instead of
 * running on.
 */
package com.cisco.cpnm.launcher;

import static org.junit.Assert.assertTrue;

import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.image.BufferedImage;

import org.junit.Test;

public class LauncherSplashScreenTest {

    private static boolean hasWhite(Window window, int x, int y, int width, int height) {
        try {
            Rectangle area = new Rectangle(window.getLocationOnScreen(), window.getSize());
            BufferedImage shot = new Robot().createScreenCapture(area);
            for (int i = x; i < x + width; i++) {
                for (int j = y; j < y + height; j++) {
                    // A pixel counts as white when each channel is at least 0xE0: 0xF0F0F0 masks
                    // to 0xE0E0E0 and passes, while 0xD0D0D0 gives 0xC0C0C0 and fails.
                    if ((shot.getRGB(i, j) & 0xE0E0E0) == 0xE0E0E0) {
                        return true;
                    }
                }
            }
            return false;
        } catch (Exception e) {
            // Wrapped as unchecked so the method can sit inside the BooleanSupplier lambdas that
            // are given to waitFor.
            throw new RuntimeException(e);
        }
    }

    @Test
    public void showsDetailsAndStatusAndCutsAWideStatus() throws Exception {
        Toolkit toolkit = Toolkit.getDefaultToolkit();
        LauncherSplashScreen splash = new LauncherSplashScreen(toolkit
                .createImage(getClass().getResource("/splash_bg.jpg")), toolkit
                .createImage(getClass().getResource("/cisco_logo.gif")));
        splash.show();
        splash.displayProductDetails("Launcher", "1.0", "Copyright (c) the authors");
        splash.updateStatus("Loading");
        Window window = null;
        for (Window each : Window.getWindows()) {
            if (each instanceof LauncherSplashScreen.SplashWindow && each.isShowing()) {
                window = each;
            }
        }
        // A copy that is never reassigned, since the lambdas below may only capture effectively
        // final locals.
        Window shown = window;

        assertTrue(Stubs.waitFor(() -> hasWhite(shown, 18, 132, 200, 22)));
        assertTrue(Stubs.waitFor(() -> hasWhite(shown, 1, 233, 220, 15)));

        splash.updateStatus("Starting " + "the application ".repeat(20));
        // Gives the long status time to be painted before the cut is checked.
        Thread.sleep(1000);
        assertTrue(Stubs.waitFor(() -> hasWhite(shown, 1, 233, 230, 15)
                && !hasWhite(shown, 230, 233, shown.getWidth() - 230, 15)));
        splash.dispose();
    }

}
