/*
 * All tests share one emulator on a complete card, and each waits first for the animation screen.
 * They press keys, then check SplashScreen's imgIndex and endImgIndex and the state of
 * MP3Player.player.
 */
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.RandomAccessFile;

import javax.microedition.lcdui.Canvas;
import javax.microedition.media.Player;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class KeysTest {
	static File card;

	@BeforeClass
	public static void start() throws Exception {
		card = Phone.card("SDCard", true);
		Phone.start(true);
	}

	@Before
	public void animation() {
		Phone.await("the animation screen", () -> Phone.current() instanceof SplashScreen);
	}

	static SplashScreen splash() {
		return (SplashScreen) Phone.current();
	}

	/** Presses the keys and waits for the sound that they start. */
	static void playKeys(int... keyCodes) {
		// Records the sound before the keys, so the wait is met only by a different player,
		// started after the presses.
		Player before = MP3Player.player;
		for (int keyCode : keyCodes) {
			Phone.press(keyCode);
		}
		Phone.await("a new sound", () -> MP3Player.player != before && MP3Player.player != null
				&& MP3Player.player.getState() == Player.STARTED);
	}

	@Test
	public void keyOneReplaysItsAnimationWhileItsSoundPlaysThenIdles() {
		SplashScreen splash = splash();
		playKeys(Canvas.KEY_NUM1);
		assertEquals(952, splash.imgIndex, 2); // it starts at frame 950
		Player sound = MP3Player.player;
		Phone.await("the animation's end", () -> splash.imgIndex >= 990);
		Phone.await("a replay", () -> splash.imgIndex < 990);
		assertEquals(Player.STARTED, sound.getState());
		Phone.await("the idle loop", () -> splash.endImgIndex == 1283 && splash.imgIndex < 1283);
		// PREFETCHED with the media time equal to the duration shows the clip reached its end,
		// rather than being stopped midway.
		assertEquals(Player.PREFETCHED, sound.getState()); // ended
		assertEquals(sound.getDuration(), sound.getMediaTime());
	}

	@Test
	public void rightFromKeyOnePlaysKeyTwoWithTheClipFromStorage() throws Exception {
		try (RandomAccessFile clip = new RandomAccessFile(new File(card, "2.mp3"), "rw")) {
			clip.setLength(144 * 28); // 28 frames of 36 ms
		}
		playKeys(Canvas.KEY_NUM1, -4);
		assertEquals(1007, splash().imgIndex, 2); // it starts at frame 1005
		// Shortening the card's 2.mp3 to 28 frames shows the sound came from storage: 28 × 36 ms =
		// 1008 ms, which getDuration gives as 1008000 microseconds.
		assertEquals(1008000, MP3Player.player.getDuration());
	}

	@Test
	public void keyTwoWithoutItsClipGoesOnAnimating() {
		File clip = new File(card, "2.mp3"), kept = new File(card, "2.kept");
		// The clip is renamed rather than deleted, so the finally block can restore it for the
		// other tests that share this card.
		clip.renameTo(kept);
		try {
			SplashScreen splash = splash();
			Phone.press(Canvas.KEY_NUM2);
			Phone.await("the frames after the sound's start", () -> splash.imgIndex > 1010 && splash.imgIndex <= 1079);
		} finally {
			kept.renameTo(clip);
		}
	}

	@Test
	public void pauseStopsTheSoundAndResumeStartsItAgain() throws Exception {
		playKeys(Canvas.KEY_NUM1);
		Phone.midlet().pauseApp();
		assertEquals(Player.PREFETCHED, MP3Player.player.getState());
		Phone.midlet().startApp();
		assertEquals(Player.STARTED, MP3Player.player.getState());
	}
}
