import java.util.Arrays;

import org.microemu.app.Headless;
import org.microemu.app.Main;
import org.microemu.app.util.MIDletSystemProperties;

/**
 * The start: grants the permissions that the MIDlet checks, as a phone's "Always allowed"
 * setting does, then hands its arguments to MicroEmulator's window, or to its headless
 * emulator where they hold "--headless".
 */
public class Start {
	static final String[] PERMISSIONS = { "javax.microedition.io.Connector.file.read",
			"javax.microedition.io.Connector.file.write", "javax.microedition.io.Connector.http" };

	public static void main(String[] args) {
		for (int i = 0; i < PERMISSIONS.length; i++) {
			MIDletSystemProperties.setPermission(PERMISSIONS[i], 1);
		}
		if (Arrays.asList(args).contains("--headless")) {
			Headless.main(args);
		} else {
			Main.main(args);
		}
	}
}
