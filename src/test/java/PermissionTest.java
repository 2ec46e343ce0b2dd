/*
 * Starts through Headless directly, skipping Start's grants. The "Request permissions" form must
 * be current at once, and its Exit must end the MIDlet.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class PermissionTest {
	@Test
	public void withoutPermissionsTheRequestFormShowsAndItsExitEndsTheMIDlet() throws Exception {
		Phone.card("SDCard", true);
		Phone.start(false);
		assertEquals("Request permissions", Phone.current().getTitle());
		Phone.command("Exit");
		Phone.await("the MIDlet's end", () -> !(MIDletBridge.getCurrentMIDlet() instanceof MP3Player));
	}
}
