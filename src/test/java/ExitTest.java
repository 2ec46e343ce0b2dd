/*
 * With a complete card, waits for a started sound and then presses key code -7. The MIDlet must
 * end, that sound must be closed, and MP3Player.player must be cleared.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import javax.microedition.media.Player;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest {
	@Test
	public void exitSoftKeyReleasesTheSoundAndEndsTheMIDlet() throws Exception {
		Phone.card("SDCard", true);
		Phone.start(true);
		Phone.await("sound 6", () -> MP3Player.player != null && MP3Player.player.getState() == Player.STARTED);
		// Kept here, since the test expects MP3Player.player to be null once the MIDlet ends.
		Player sound = MP3Player.player;
		Phone.press(-7);
		Phone.await("the MIDlet's end", () -> !(MIDletBridge.getCurrentMIDlet() instanceof MP3Player));
		assertEquals(Player.CLOSED, sound.getState());
		assertNull(MP3Player.player);
	}
}
