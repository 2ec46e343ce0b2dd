/*
 * Lays out an interrupted run: the card keeps frames 946 to 1100 and 2.mp3, and holds two .a
 * leftovers. The server lacks 946 to 1100, so success means only the missing frames were fetched.
 * The 439 entries also show that the .a files were removed.
 */
import static org.junit.Assert.assertEquals;

import java.io.File;

import org.junit.Test;

public class InterruptedRunTest {
	@Test
	public void aRunAfterAnInterruptedOneRemovesLeftoversAndFetchesOnlyTheMissingFrames() throws Exception {
		File card = Phone.card("SDCard", true);
		DownloadServer.start(Phone.SERVER);
		for (int i = 1101; i <= 1383; i++) { // the card keeps 946 to 1100 and 2.mp3; the server keeps the rest
			new File(card, i + ".png").delete();
		}
		for (int i = 946; i <= 1100; i++) {
			new File(Phone.SERVER, DownloadServer.PATH + "240/" + i + ".png").delete();
		}
		new File(card, "1101.a").createNewFile();
		new File(card, "1383.a").createNewFile();
		Phone.start(true);
		Phone.await("the animation screen", () -> Phone.current() instanceof SplashScreen);
		assertEquals(439, card.list().length);
	}
}
