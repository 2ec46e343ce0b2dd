/*
 * Gives MemoryStick a complete folder and CFCard only its root, with no SDCard root. The MIDlet
 * must use MemoryStick and never create the folder on CFCard.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;

import org.junit.Test;

public class StorageTest {
	@Test
	public void withoutAnSDCardTheFilesLiveOnTheMemoryStick() throws Exception {
		Phone.card("MemoryStick", true);
		File other = Phone.card("CFCard", false);
		Phone.start(true);
		Phone.await("the animation screen", () -> Phone.current() instanceof SplashScreen);
		assertEquals("file:///MemoryStick/santac/", MP3Player.fullMusicPath);
		assertFalse(other.exists());
	}
}
