import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

import org.junit.Test;

public class DownloadTroubleTest {
	@Test
	public void aFileTheServerLacksLeavesItsMessageAndTheFormStays() throws Exception {
		File card = Phone.card("SDCard", false);
		DownloadServer.start(Phone.SERVER);
		new File(Phone.SERVER, DownloadServer.PATH + "240/1000.png").delete();
		Phone.start(true);
		Phone.await("the download form", () -> Phone.current() instanceof Form);
		Form form = (Form) Phone.current();
		StringItem info = (StringItem) form.get(1);
		Phone.await("the message", () -> info.getText().contains("Error Downloading Song: "));
		Thread.sleep(500);
		assertSame(form, Phone.current());
		assertTrue(new File(card, "999.png").exists());
		assertFalse(new File(card, "1000.a").exists());
		assertFalse(new File(card, "1000.png").exists());
	}
}
