package com.cisco.cpnm.launcher;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.awt.Window;
import java.net.URL;
import java.util.StringTokenizer;

import javax.swing.JTextPane;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

class LauncherSplashScreen {

	/**
	 * Stays null while either image resource is missing, so every later call repeats the lookup.
	 */
	private static LauncherSplashScreen splashScreen = null;

	private SplashWindow ssWindow = null;

	private static final String splashImageName = "splash_bg.jpg";

	/**
	 * Builds the shared instance on the first call; installDir is not used. Returns null, without
	 * caching anything, when either image is absent from the classpath root, so callers must check
	 * for null.
	 */
	static LauncherSplashScreen getSplashScreen(String installDir) {
		if (splashScreen == null) {
			URL splashImageUrl = LauncherSplashScreen.class.getResource("/"
					+ splashImageName);
			URL logoImageUrl = LauncherSplashScreen.class.getResource("/"
					+ "cisco_logo.gif");

			if ((splashImageUrl != null) && (logoImageUrl != null)) {
				// createImage returns before the pixels load; SplashWindow waits for the
				// background image with a MediaTracker.
				Image splashImage = Toolkit.getDefaultToolkit().createImage(
						splashImageUrl);
				Image logoImage = Toolkit.getDefaultToolkit().createImage(
						logoImageUrl);

				splashScreen = new LauncherSplashScreen(splashImage, logoImage);
			} else {
				return null;
			}
		}

		return splashScreen;
	}

	LauncherSplashScreen(Image splashImage, Image logoImage) {
		// A new invisible Frame acts as owner; disposeSplash disposes this owner, and disposing it
		// also disposes the splash window it owns.
		Frame parentFrame = new Frame();
		ssWindow = new SplashWindow(parentFrame, splashImage, logoImage);
		ssWindow.setFont(Font.decode("PLAIN-12"));
	}

	void show() {
		if (ssWindow != null) {
			// Calling show again while the window is visible only requests focus.
			if (!ssWindow.isVisible()) {
				ssWindow.show();
			} else {
				ssWindow.requestFocus();
			}

		}
	}

	void dispose() {
		if (ssWindow != null) {
			ssWindow.disposeSplash();
			// After this, every forwarding method on this object does nothing, yet the static
			// field still holds this object, so getSplashScreen returns it instead of building a
			// new one.
			ssWindow = null;
		}
	}

	void displayProductDetails(String product, String version, String copyright) {
		if (ssWindow != null) {
			ssWindow.displayProductDetails(product, version, copyright);
		}
	}

	void updateStatus(String status) {
		if (ssWindow != null) {
			ssWindow.updateText(status);
		}
	}

	class SplashWindow extends Window {
		private Image sImage;

		private int sHeight;

		private int windowWidth;

		private Image logoImage;

		/**
		 * The status strip is 15 pixels high; its text is centered from x 5, while its background
		 * fill starts at x 1.
		 */
		private static final int progressTextAreaHeight = 15;

		private int progressTextAreaWidth = 0;

		private String progressText = "";

		private int progressTextAreaYcoordinate = 0;

		private static final int progressTextAreaXcoordinate = 5;

		/**
		 * The last product details shown, kept so that paint can redraw them whenever the window
		 * is exposed.
		 */
		private String productLabel = null;

		private String versionLabel = null;

		private String copyrightLabel = null;

		SplashWindow(Frame parent, Image sImage, Image logoImage) {
			// set up the image
			super(parent);
			this.sImage = sImage;
			this.logoImage = logoImage;

			// wait for the splash image to load
			MediaTracker mt = new MediaTracker(this);
			mt.addImage(sImage, 0);
			try {
				// Blocks until the background image has loaded, so the width and height read below
				// are known; an interruption is ignored.
				mt.waitForID(0);
			} catch (InterruptedException ie) {
			}

			// set up some more properties
			windowWidth = sImage.getWidth(this);
			sHeight = sImage.getHeight(this);
			int windowHeight = sHeight;

			// Note: this can be left to zero if it is desired that in such a
			// case, the text overflows the textarea
			progressTextAreaWidth = 220;

			// algorithm for centering the splash window on the screen
			Dimension screenDim = Toolkit.getDefaultToolkit().getScreenSize();
			// Centers the window: for example, a 1920-pixel-wide screen and a 500-pixel-wide image
			// give x = (1920 - 500) / 2 = 710.
			int windowXCoordinate = (screenDim.width - windowWidth) / 2;
			int windowYCoordinate = (screenDim.height - windowHeight) / 2;

			setSize(windowWidth, windowHeight);
			setLocation(windowXCoordinate, windowYCoordinate);
		}

		/**
		 * Calls paint directly and skips the default clearing of the background first.
		 */
		public void update(Graphics g) {
			paint(g);
		}

		public void paint(Graphics g) {

			// Before product details are set, paint draws nothing, not even the background image.
			// After that, every repaint redraws everything, including the half-second pause inside
			// displayProductDetails.
			if (productLabel != null && versionLabel != null
					&& copyrightLabel != null) {
				displayProductDetails(productLabel, versionLabel,
						copyrightLabel);
			}

			if (!progressText.trim().equals(""))
				repaintText();

		}

		void disposeSplash() {
			getOwner().dispose();

		}

		/**
		 * Null becomes empty text, and blank text is kept unchanged. Any other text is shortened
		 * to fit the strip. The strip is always refilled, so passing null or an empty string
		 * clears the shown status.
		 */
		void updateText(String text) {
			if (text != null) {
				if (!text.trim().equals("")) {
					progressText = formatText(text);
				} else {
					progressText = text;
				}
			} else {
				progressText = "";
			}

			repaintText();

		}

		private void repaintText() {
			Graphics g = getGraphics();

			// first, "refresh" the area by filling a rectangle of the splash
			// image background color here
			g.setColor(new Color(0x6D94A7));

			// start x, y, width, height
			g.fillRect(1, progressTextAreaYcoordinate, progressTextAreaWidth,
					progressTextAreaHeight);

			// determine the optimal string to paint
			g.setFont(Font.decode("Verdana-Regular-9"));
			// formatText measures with the window's own font, which the outer constructor sets to
			// plain 12, not with this 9-point font, so the two widths can differ.
			int newTextEstimatedWidth = g.getFontMetrics().stringWidth(
					progressText);

			// algorithm for center-aligning the text in the free area
			int x = progressTextAreaXcoordinate
					+ (progressTextAreaWidth - newTextEstimatedWidth) / 2;
			// The baseline sits at the strip's middle plus 3: with the strip at y 233, y = 233 + 7
			// + 3 = 243.
			int y = progressTextAreaYcoordinate + progressTextAreaHeight / 2
					+ 3;

			g.setColor(Color.WHITE);

			g.drawString(progressText, x, y);
			g.dispose();

		}

		/**
		 * Shortens text in proportion: the share of pixels that overflow is taken as the share of
		 * characters to drop, and three more are dropped for the ellipsis. For example, 60
		 * characters measuring 300 pixels overflow by 80/300, so 16 are dropped and 60 - 16 - 3 =
		 * 41 are kept before the '...'.
		 */
		private String formatText(String text) {

			int estimatedTextWidth = getGraphics().getFontMetrics()
					.stringWidth(text);

			// Check if formatting is required at all
			if (estimatedTextWidth <= progressTextAreaWidth) {
				return text;
			} else {
				double overflowPercentage = ((double) (estimatedTextWidth - progressTextAreaWidth))
						/ estimatedTextWidth;

				// Fetch the number of chars that have to be done away with
				int overflowStringLength = (int) (text.length() * overflowPercentage);

				// Allow 3 lesser chars due to the added
				// (ellipsis)'...' and calculate the part of string
				// that is permissible
				int permissibleStringLength = (text.length() - overflowStringLength) - 3;

				// Join the permissible string with the ellipsis
				return text.substring(0, permissibleStringLength).concat("...");
			}

		}

		/**
		 * Wraps greedily on single spaces. Each word gets a trailing space, and a newline goes
		 * before any word that would push the line past the limit. "ab cd ef" with a limit of 6
		 * gives "ab cd \nef ". A first word longer than the limit starts the output with a
		 * newline.
		 */
		public String addLinebreaks(String input, int maxLineLength) {
			StringTokenizer tok = new StringTokenizer(input, " ");
			StringBuilder output = new StringBuilder(input.length());
			int lineLen = 0;
			while (tok.hasMoreTokens()) {
				String word = tok.nextToken() + " ";

				if (lineLen + word.length() > maxLineLength) {
					output.append("\n");
					lineLen = 0;
				}
				output.append(word);
				lineLen += word.length();
			}
			return output.toString();
		}

		synchronized void displayProductDetails(String productLabel,
				String versionLabel, String copyrightLabel) {
			this.productLabel = productLabel;
			this.versionLabel = versionLabel;
			this.copyrightLabel = copyrightLabel;

			Graphics g = getGraphics();

			try {
				g.drawImage(sImage, 0, 0, windowWidth, sHeight, this);

				// display the product label
				g.setFont(Font.decode("Arial-18"));
				g.setColor(Color.WHITE);
				int x = 18;
				int y = 150;
				g.drawString(productLabel, x, y);

				// Only the parameter is rewritten, so the stored field keeps the raw version and
				// repaints do not add the "Version " prefix twice.
				if ((versionLabel == null) || (versionLabel.equals(""))
						|| (versionLabel.trim().equals(""))) {
					versionLabel = " ";
				} else {
					versionLabel = "Version " + versionLabel;
				}

				// display the version label
				g.setFont(Font.decode("BOLD-12"));
				g.setColor(Color.WHITE);
				x = 18;
				y += 20;
				g.drawString(versionLabel, x, y);
				String s = addLinebreaks(copyrightLabel, 105);
				String copyRight[] = s.split("\n");
				g.setFont(Font.decode("Verdana-Regular-9"));
				g.setColor(new Color(0x999999));

				// display the copyright label
				x = 10;
				y = 290;
				for (int i = 0; i < copyRight.length; i++) {
					g.drawString(copyRight[i], x, y);
					y += 10;
				}

				// The top of the status strip is fixed at 233 (170 + 63), below the version line.
				y = 170;
				y += 63;
				progressTextAreaYcoordinate = y;
				// Blocks the calling thread for half a second on every call, including calls made
				// from paint.
				Thread.sleep(500);
				g.dispose();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		/**
		 * Copies the font's family, size, bold and italic flags and the color onto the pane's
		 * input attributes, then applies them to the whole text (its length plus one), merging
		 * with the existing attributes rather than replacing them.
		 */
		public void setJTextPaneFont(JTextPane textPane, Font font, Color c) {
			MutableAttributeSet attribs = textPane.getInputAttributes();
			StyleConstants.setFontFamily(attribs, font.getFamily());
			StyleConstants.setFontSize(attribs, font.getSize());
			StyleConstants.setItalic(attribs, (font.getStyle() & Font.ITALIC) != 0);
			StyleConstants.setBold(attribs, (font.getStyle() & Font.BOLD) != 0);
			StyleConstants.setForeground(attribs, c);
			StyledDocument doc = textPane.getStyledDocument();
			doc.setCharacterAttributes(0, doc.getLength() + 1, attribs, false);
		}

	}
}
