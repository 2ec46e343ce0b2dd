/*
 * Deletes 1000.png from the server's 240 set, so the server answers 404. The form must keep its
 * message, 999.png must be fetched, and neither 1000.a nor 1000.png may be left.
 */
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;

public class DownloadTroubleTest {
	@Test
	public void aFileTheServerLacksLeavesItsMessageAndTheFormStays() throws Exception {
		File card = Phone.card("SDCard", false);
		DownloadServer.start(Phone.SERVER);
		// Deleted after start, because start only writes missing placeholders and would otherwise
		// put it back.
		new File(Phone.SERVER, DownloadServer.PATH + "240/1000.png").delete();
		Phone.start(true);
		Phone.awaitTheFormStaysWith("Error Downloading Song: ");
		assertTrue(new File(card, "999.png").exists());
		assertFalse(new File(card, "1000.a").exists());
		assertFalse(new File(card, "1000.png").exists());
	}
}
