/*
 * On a complete card with only 2.mp3 deleted, the server stops sending that clip after 10 of its
 * 1000 bytes. The form must keep "Lost connection", and no 2.mp3 may be left.
 */
import static org.junit.Assert.assertFalse;

import java.io.File;

import org.junit.Test;

public class CutClipTest {
	@Test
	public void theClipCutShortLeavesItsMessageAndTheFormStays() throws Exception {
		File card = Phone.card("SDCard", true);
		new File(card, "2.mp3").delete();
		Phone.cut(DownloadServer.start(Phone.SERVER), "2.mp3");
		Phone.start(true);
		Phone.awaitTheFormStaysWith("Lost connection");
		assertFalse(new File(card, "2.mp3").exists());
	}
}
