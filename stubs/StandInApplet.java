// Stand-in for the application that the launcher hosts, which is not part of
// this code: it shows the DEVICE parameter and the code base that the launcher
// handed it, and nothing more.

import java.applet.Applet;
import java.awt.GridLayout;
import java.awt.Label;

public class StandInApplet extends Applet {

	public void init() {
		setLayout(new GridLayout(2, 1));
		add(new Label("DEVICE: " + getParameter("DEVICE")));
		add(new Label("Code base: " + getCodeBase()));
	}

}
