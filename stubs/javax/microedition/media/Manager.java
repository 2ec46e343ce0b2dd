package javax.microedition.media;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.InputConnection;
import javax.microedition.media.control.VolumeControl;

import javazoom.jl.decoder.Bitstream;
import javazoom.jl.decoder.Header;

/**
 * Stand-in for the phone's media player, ahead of MicroEmulator's Manager on the class path.
 * These machines have no sound device: a player plays its MP3 clip in silence for the clip's
 * length, measured by its MPEG frames, keeps the MMAPI states and tells its listeners
 * "started", "stopped" and "endOfMedia".
 */
public final class Manager {

	public static Player createPlayer(String locator) throws IOException, MediaException {
		InputConnection connection = (InputConnection) Connector.open(locator, Connector.READ);
		try {
			return createPlayer(connection.openInputStream(), "audio/mpeg");
		} finally {
			connection.close();
		}
	}

	public static Player createPlayer(InputStream stream, String type) throws IOException, MediaException {
		ByteArrayOutputStream clip = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = stream.read(buffer)) >= 0;) {
			clip.write(buffer, 0, n);
		}
		return new SilentPlayer(clip.toByteArray(), type);
	}

	static final class SilentPlayer implements Player, VolumeControl, Runnable {
		private final byte[] clip;
		private final String type;
		private final Vector listeners = new Vector();
		private int state = UNREALIZED;
		private long duration = TIME_UNKNOWN; // milliseconds once realized
		private long position; // milliseconds played
		private long startedAt;
		private int playing; // counts the starts, so that a stopped run never ends a later one
		private int level = 100;
		private boolean muted;

		SilentPlayer(byte[] clip, String type) {
			this.clip = clip;
			this.type = type;
		}

		public synchronized void realize() throws MediaException {
			if (state != UNREALIZED) {
				return;
			}
			float length = 0;
			try {
				Bitstream frames = new Bitstream(new ByteArrayInputStream(clip));
				for (Header frame; (frame = frames.readFrame()) != null; frames.closeFrame()) {
					length += frame.ms_per_frame();
				}
			} catch (Exception e) {
				throw new MediaException("Cannot read the clip: " + e.getMessage());
			}
			if (length == 0) {
				throw new MediaException("No MPEG frames in the clip");
			}
			duration = (long) length;
			state = REALIZED;
		}

		public synchronized void prefetch() throws MediaException {
			realize();
			if (state == REALIZED) {
				state = PREFETCHED;
			}
		}

		public void start() throws MediaException {
			long from;
			synchronized (this) {
				prefetch();
				if (state != PREFETCHED) {
					return;
				}
				if (position >= duration) {
					position = 0;
				}
				from = position;
				state = STARTED;
				startedAt = System.currentTimeMillis();
				playing++;
				new Thread(this).start();
			}
			tell(PlayerListener.STARTED, from);
		}

		public void run() {
			long end;
			synchronized (this) {
				int run = playing;
				for (long left; run == playing && (left = duration - getMediaTime() / 1000) > 0;) {
					try {
						wait(left);
					} catch (InterruptedException e) {
						return;
					}
				}
				if (run != playing) {
					return;
				}
				position = end = duration;
				state = PREFETCHED;
			}
			tell(PlayerListener.END_OF_MEDIA, end);
		}

		public void stop() {
			long at;
			synchronized (this) {
				if (state != STARTED) {
					return;
				}
				at = position = getMediaTime() / 1000;
				state = PREFETCHED;
				playing++;
				notifyAll();
			}
			tell(PlayerListener.STOPPED, at);
		}

		public void deallocate() {
			stop();
			synchronized (this) {
				if (state == PREFETCHED) {
					state = REALIZED;
				}
			}
		}

		/**
		 * Sends listeners no CLOSED event, and later calls are not refused with
		 * IllegalStateException as they are in MMAPI.
		 */
		public void close() {
			deallocate();
			synchronized (this) {
				state = CLOSED;
			}
		}

		private void tell(String event, long milliseconds) {
			Long mediaTime = new Long(milliseconds * 1000);
			Object[] all = listeners.toArray();
			for (int i = 0; i < all.length; i++) {
				((PlayerListener) all[i]).playerUpdate(this, event, mediaTime);
			}
		}

		public synchronized long getMediaTime() {
			long played = position + (state == STARTED ? System.currentTimeMillis() - startedAt : 0);
			return Math.min(played, duration) * 1000;
		}

		/**
		 * The time is not clamped here, whereas MMAPI clamps it between zero and the end of the
		 * media.
		 */
		public synchronized long setMediaTime(long now) { return (position = now / 1000) * 1000; }
		public synchronized int getState() { return state; }
		public synchronized long getDuration() { return duration == TIME_UNKNOWN ? duration : duration * 1000; }
		public String getContentType() { return type; }
		/**
		 * Ignores the count, so a clip always plays once; in MMAPI it repeats that many times, or
		 * forever for -1.
		 */
		public void setLoopCount(int count) { }
		public void addPlayerListener(PlayerListener listener) { listeners.addElement(listener); }
		public void removePlayerListener(PlayerListener listener) { listeners.removeElement(listener); }
		public Control[] getControls() { return new Control[] { this }; }

		public Control getControl(String name) {
			return name.endsWith("VolumeControl") ? this : null;
		}

		public synchronized void setMute(boolean mute) { muted = mute; }
		public synchronized boolean isMuted() { return muted; }
		public synchronized int setLevel(int newLevel) { return level = Math.max(0, Math.min(100, newLevel)); }
		public synchronized int getLevel() { return level; }
	}
}
