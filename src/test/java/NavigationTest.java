/*
 * All tests share one emulator on a complete card. Each opens a form, About us by key 7 or Help by
 * key code -6, checks its title and logo width, then goes Back.
 */
import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.ImageItem;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.device.DeviceFactory;
import org.microemu.device.j2se.J2SEDeviceDisplay;

public class NavigationTest {
	@BeforeClass
	public static void start() throws Exception {
		Phone.card("SDCard", true);
		Phone.start(true);
		// forms 296 pixels wide, between the widths that the logo's sizes name
		((J2SEDeviceDisplay) DeviceFactory.getDevice().getDeviceDisplay()).getDisplayPaintable().width = 296;
	}

	@Before
	public void animation() {
		Phone.await("the animation screen", () -> Phone.current() instanceof SplashScreen);
	}

	/** The form's last item: the logo, scaled to the form's width less 5. */
	static Image logo() {
		Form form = (Form) Phone.current();
		return ((ImageItem) form.get(form.size() - 1)).getImage();
	}

	@Test
	public void keySevenOpensAboutAndBackReturns() {
		Phone.press(Canvas.KEY_NUM7);
		Phone.await("About us", () -> Phone.current() instanceof Form);
		assertEquals("About us", Phone.current().getTitle());
		// The forms are 296 pixels wide, so the logo is 296 − 5 = 291 pixels.
		assertEquals(291, logo().getWidth());
		Phone.command("Back");
		// Back must restore the SplashScreen, because the next test's @Before waits for it.
		Phone.await("the animation screen", () -> Phone.current() instanceof SplashScreen);
	}

	@Test
	public void helpSoftKeyOpensHelpAndBackReturns() {
		Phone.press(-6);
		Phone.await("Help", () -> Phone.current() instanceof Form);
		assertEquals("Cowboy Santa Help", Phone.current().getTitle());
		assertEquals(291, logo().getWidth());
		Phone.command("Back");
		Phone.await("the animation screen", () -> Phone.current() instanceof SplashScreen);
	}
}
