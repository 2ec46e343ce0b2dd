/*
 * On a card without the folder, the server stops sending 1000.png after 10 bytes. The form must
 * keep "Lost connection", and neither 1000.png nor 1001.png may appear.
 */
import static org.junit.Assert.assertFalse;

import java.io.File;

import org.junit.Test;

public class CutFrameTest {
	@Test
	public void aFrameCutShortLeavesItsMessageAndTheFormStays() throws Exception {
		File card = Phone.card("SDCard", false);
		Phone.cut(DownloadServer.start(Phone.SERVER), "1000.png");
		Phone.start(true);
		Phone.awaitTheFormStaysWith("Lost connection");
		assertFalse(new File(card, "1000.png").exists());
		assertFalse(new File(card, "1001.png").exists());
	}
}
