/*
 * Runs an applet in its own frame: main parses the arguments, and launch builds the applet by
 * reflection with a LauncherStub that holds the parameters and this object as its AppletContext,
 * runs init and start, then shows the frame. Status text reaches the splash only until the splash
 * is disposed at the end of launch.
 */
package com.cisco.cpnm.launcher;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AudioClip;
import java.awt.BorderLayout;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.JFrame;

/**
 * Starts the applet named by the first argument in a window of its own,
 * handing it the NAME=VALUE arguments that follow as its parameters.
 */
public class AppLauncher implements AppletContext {

	/**
	 * Set by main before launch runs, so it is already non-null while the applet initialises, even
	 * though appFrame stays null until the frame is built.
	 */
	private static AppLauncher defaultInstance = null;

	private JFrame appFrame = null;

	private Applet applet = null;

	private LauncherSplashScreen splashScreen = null;

	private HashMap<String, InputStream> streams = new HashMap<String, InputStream>();

	public static void main(String[] args) throws Exception {
		HashMap parameterMap = new HashMap();

		// Every argument after the first must hold '='. It is split at the first '=', so
		// 'PRODUCT=Launcher' becomes key PRODUCT with value Launcher, and a value may itself
		// contain '='.
		for (int i = 1; i < args.length; i++) {
			int separator = args[i].indexOf('=');
			parameterMap.put(args[i].substring(0, separator), args[i]
					.substring(separator + 1));
		}

		defaultInstance = new AppLauncher();
		defaultInstance.launch(args[0], parameterMap);
	}

	public static AppLauncher getDefaultInstance() {
		return defaultInstance;
	}

	public JFrame getAppFrame() {
		return appFrame;
	}

	private void launch(String appletClassName, HashMap parameterMap)
			throws Exception {
		try {
			OSAdapter.getDefaultUtils().setLookAndFeel();
		} catch (Exception e) {
			e.printStackTrace();
		}

		splashScreen = LauncherSplashScreen.getSplashScreen(System
				.getProperty("user.dir"));

		if (splashScreen != null) {
			splashScreen.show();
			splashScreen.displayProductDetails((String) parameterMap
					.get("PRODUCT"), (String) parameterMap.get("VERSION"),
					(String) parameterMap.get("COPYRIGHT"));
		}

		showStatus("Loading " + appletClassName);
		LauncherStub stub = new LauncherStub();
		stub.setParameterMap(parameterMap);
		stub.setAppletContext(this);
		// The class needs an accessible no-argument constructor. The stub is set before the applet
		// is added or initialised, so getParameter and getCodeBase already work inside init.
		applet = (Applet) Class.forName(appletClassName)
				.getDeclaredConstructor().newInstance();
		applet.setStub(stub);

		appFrame = new JFrame((String) parameterMap.get("PRODUCT"));
		// Closing is left to the listener, which stops and destroys the applet before it ends the
		// JVM.
		appFrame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		appFrame.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				applet.stop();
				applet.destroy();
				System.exit(0);
			}
		});
		appFrame.getContentPane().add(applet, BorderLayout.CENTER);
		appFrame.setSize(800, 600);

		showStatus("Initializing " + appletClassName);
		applet.init();
		showStatus("Starting " + appletClassName);
		applet.start();

		// Centring relies on the size already being set. After this the splash is disposed, so
		// later showStatus calls do nothing.
		appFrame.setLocationRelativeTo(null);
		appFrame.setVisible(true);

		if (splashScreen != null) {
			splashScreen.dispose();
			splashScreen = null;
		}
	}

	public AudioClip getAudioClip(URL url) {
		return Applet.newAudioClip(url);
	}

	public Image getImage(URL url) {
		return Toolkit.getDefaultToolkit().getImage(url);
	}

	public Applet getApplet(String name) {
		// The name is ignored: the one hosted applet is answered for any name, and null is
		// answered before launch creates it.
		return applet;
	}

	public Enumeration<Applet> getApplets() {
		return Collections.enumeration(Collections.singletonList(applet));
	}

	public void showDocument(URL url) {
		try {
			OSAdapter.getDefaultUtils().launchBrowser(url.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void showDocument(URL url, String target) {
		showDocument(url);
	}

	public void showStatus(String status) {
		if (splashScreen != null) {
			splashScreen.updateStatus(status);
		}
	}

	public void setStream(String key, InputStream stream) {
		streams.put(key, stream);
	}

	public InputStream getStream(String key) {
		return streams.get(key);
	}

	public Iterator<String> getStreamKeys() {
		return streams.keySet().iterator();
	}

}
