/*
 * Once the animation runs, deletes the idle loop's frames and waits for an Alert. The regex
 * accepts any frame number from 1230 to 1283 followed by "Error Opening File".
 */
import static org.junit.Assert.assertTrue;

import java.io.File;

import javax.microedition.lcdui.Alert;

import org.junit.Test;

public class MissingFrameTest {
	@Test
	public void aFrameMissingFromStorageBringsAnAlertNamingIt() throws Exception {
		File card = Phone.card("SDCard", true);
		Phone.start(true);
		Phone.await("the animation screen", () -> Phone.current() instanceof SplashScreen);
		for (int i = 1239; i <= 1283; i++) { // the idle loop's frames
			new File(card, i + ".png").delete();
		}
		Phone.await("the alert", () -> Phone.current() instanceof Alert);
		String text = ((Alert) Phone.current()).getString();
		assertTrue(text, text.matches("12([3-7][0-9]|8[0-3]) Error Opening File .*"));
	}
}
