import static org.junit.Assert.assertEquals;

import javax.microedition.media.Player;

import org.junit.Test;

public class StartTest {
	@Test
	public void laterRunPlaysTheEntryAnimationFromStorageThenTheIdleLoop() throws Exception {
		Phone.card("SDCard", true);
		Phone.start(true); // no download server: a request would leave the download form up
		Phone.await("the animation screen", () -> Phone.current() instanceof SplashScreen);
		SplashScreen splash = (SplashScreen) Phone.current();
		Phone.await("sound 6", () -> MP3Player.player != null && MP3Player.player.getState() == Player.STARTED);
		assertEquals(1342, splash.imgIndex, 2); // it starts at frame 1340
		Phone.await("the idle loop", () -> splash.endImgIndex == 1283 && splash.imgIndex < 1283);
		assertEquals("file:///SDCard/santac/", MP3Player.fullMusicPath);
	}
}
