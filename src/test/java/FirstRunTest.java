/*
 * Starts with an empty card and a running server. The download form titled " Downloading.." must
 * show, then the animation screen. The folder must hold 438 frames (946 to 1383) and a 2.mp3 as
 * long as the server's.
 */
import static org.junit.Assert.assertEquals;

import java.io.File;

import javax.microedition.lcdui.Form;

import org.junit.Test;

public class FirstRunTest {
	@Test
	public void firstRunDownloadsAllFilesIntoANewFolderThenAnimates() throws Exception {
		File card = Phone.card("SDCard", false);
		DownloadServer.start(Phone.SERVER);
		Phone.start(true);
		Phone.await("the download form", () -> Phone.current() instanceof Form);
		assertEquals(" Downloading..", Phone.current().getTitle());
		Phone.await("the animation screen", () -> Phone.current() instanceof SplashScreen);
		assertEquals(438, card.list((folder, name) -> name.endsWith(".png")).length);
		assertEquals(439, card.list().length); // and no ".a" left
		assertEquals(new File(Phone.SERVER, DownloadServer.PATH + "240/2.mp3").length(), new File(card, "2.mp3").length());
	}
}
