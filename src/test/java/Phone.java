import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

import org.microemu.DisplayAccess;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.ui.CommandUI;

import com.sun.net.httpserver.HttpServer;

/**
 * The phone of a test class: MicroEmulator's headless emulator in the test's JVM (one JVM a
 * class), started as the README's start does, on a memory card that the test lays out.
 */
class Phone {
	static final File HOME = new File("target/phones/" + System.nanoTime()).getAbsoluteFile();
	static final File SERVER = new File(HOME, "server");
	static final String[] ARGS = { "--headless", "--appclassloader", "system", "--impl", "MemoryCard", "MP3Player" };

	/** Makes the root, and the MIDlet's folder on it with the frames and 2.mp3 where complete. */
	static File card(String root, boolean complete) throws IOException {
		File folder = new File(HOME, ".microemulator/filesystem/" + root + "/santac");
		(complete ? folder : folder.getParentFile()).mkdirs();
		DownloadServer.placeholders(SERVER);
		for (int i = 946; complete && i <= 1384; i++) {
			String name = i == 1384 ? "2.mp3" : i + ".png";
			Files.copy(new File(SERVER, DownloadServer.PATH + "240/" + name).toPath(), new File(folder, name).toPath());
		}
		return folder;
	}

	/** Makes the server's stream of this file of the 240 set end after 10 of its 1000 bytes. */
	static void cut(HttpServer server, String name) {
		server.createContext("/" + DownloadServer.PATH + "240/" + name, exchange -> {
			exchange.sendResponseHeaders(200, 1000);
			exchange.getResponseBody().write(new byte[10]);
			exchange.close();
		});
	}

	/** Starts the MIDlet through the start, which grants its permissions, or without it. */
	static void start(boolean granted) {
		System.setProperty("user.home", HOME.getPath());
		// Where no DownloadServer runs, a request meets a closed port on this machine.
		System.getProperties().putIfAbsent("http.proxyHost", "127.0.0.1");
		System.getProperties().putIfAbsent("http.proxyPort", "9");
		if (granted) {
			Start.main(ARGS);
		} else {
			Headless.main(ARGS);
		}
		await("the MIDlet's first screen", () -> current() != null);
	}

	static MIDletAccess midlet() {
		return MIDletBridge.getMIDletAccess();
	}

	static DisplayAccess display() {
		MIDletAccess midlet = midlet();
		return midlet == null ? null : midlet.getDisplayAccess();
	}

	static Displayable current() {
		DisplayAccess display = display();
		return display == null ? null : display.getCurrent();
	}

	static void await(String what, BooleanSupplier condition) {
		for (long end = System.currentTimeMillis() + 60000; !condition.getAsBoolean();) {
			if (System.currentTimeMillis() > end) {
				fail("waited in vain for " + what + "; the screen is " + current());
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Waits for the download form to show this message in its text, and for the form to stay. */
	static void awaitTheFormStaysWith(String message) throws InterruptedException {
		await("the download form", () -> current() instanceof Form);
		Form form = (Form) current();
		StringItem info = (StringItem) form.get(1);
		await("the message", () -> info.getText().contains(message));
		Thread.sleep(1000);
		assertSame(form, current());
	}

	static void press(int keyCode) {
		display().keyPressed(keyCode);
	}

	/** Chooses the current screen's command with this label, as its soft key does. */
	static void command(String label) {
		for (Object ui : display().getCurrentUI().getCommandsUI()) {
			Command command = ((CommandUI) ui).getCommand();
			if (command.getLabel().trim().equals(label)) {
				display().commandAction(command, current());
				return;
			}
		}
		fail("no command " + label + " on " + current());
	}
}
