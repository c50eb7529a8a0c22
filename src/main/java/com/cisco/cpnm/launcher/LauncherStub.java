/*
 * Supplies the environment an applet expects when it runs outside a browser. The context and the
 * parameter map are injected through setters. The code base is either a URL that was set or one
 * built from the DEVICE parameter.
 */
package com.cisco.cpnm.launcher;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.net.URL;
import java.util.HashMap;

final class LauncherStub implements AppletStub {

	private AppletContext appCon;

	private HashMap parameterMap;

	private URL codeBase = null;

	public void appletResize(int width, int height) {
	}

	public AppletContext getAppletContext() {
		return appCon;
	}

	public void setAppletContext(AppletContext appCon) {
		this.appCon = appCon;
	}

	public URL getCodeBase() {
		if (codeBase == null) {
			URL dummyCodeBase = null;

			String ip = this.getParameter("DEVICE");
			String urlString = "http://" + ip + "/level/15/";

			try {
				dummyCodeBase = new URL(urlString);
			} catch (Exception e) {
				e.printStackTrace();
			}

			return dummyCodeBase;
		}

		return codeBase;
	}

	public void setCodeBase(URL codeBase) {
		this.codeBase = codeBase;
	}

	public URL getDocumentBase() {
		// not supported
		return null;
	}

	public void setDocumentBase(URL documentBase) {
		// not supported
	}

	/**
	 * Needs setParameterMap to be called first; values come back through toString, and an absent
	 * key gives null.
	 */
	public String getParameter(String name) {
		if (parameterMap.get(name) != null) {
			return parameterMap.get(name).toString();
		}

		return null;
	}

	public void setParameterMap(HashMap map) {
		parameterMap = map;
	}

	public boolean isActive() {
		return false;
	}

}
