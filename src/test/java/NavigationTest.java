import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Form;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class NavigationTest {
	@BeforeClass
	public static void start() throws Exception {
		Phone.card("SDCard", true);
		Phone.start(true);
	}

	@Before
	public void animation() {
		Phone.await("the animation screen", () -> Phone.current() instanceof SplashScreen);
	}

	@Test
	public void keySevenOpensAboutAndBackReturns() {
		Phone.press(Canvas.KEY_NUM7);
		Phone.await("About us", () -> Phone.current() instanceof Form);
		assertEquals("About us", Phone.current().getTitle());
		Phone.command("Back");
		Phone.await("the animation screen", () -> Phone.current() instanceof SplashScreen);
	}

	@Test
	public void helpSoftKeyOpensHelpAndBackReturns() {
		Phone.press(-6);
		Phone.await("Help", () -> Phone.current() instanceof Form);
		assertEquals("Cowboy Santa Help", Phone.current().getTitle());
		Phone.command("Back");
		Phone.await("the animation screen", () -> Phone.current() instanceof SplashScreen);
	}
}
