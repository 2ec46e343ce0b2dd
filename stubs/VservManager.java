import java.util.Hashtable;

/**
 * Stand-in for the ad SDK's manager. It shows no ad: showAtStart() hands the start on to the
 * MIDlet (constructorMainApp() then startMainApp()), showAtEnd() ends the MIDlet.
 */
public class VservManager {
	private final MP3Player midlet;

	public VservManager(javax.microedition.midlet.MIDlet midlet, Hashtable config) {
		this.midlet = (MP3Player) midlet;
	}

	public void showAtStart() {
		midlet.constructorMainApp();
		midlet.startMainApp();
	}

	public void showAtEnd() {
		midlet.notifyDestroyed();
	}
}
