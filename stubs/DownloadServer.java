import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for the download server: serves a folder by the request's path over HTTP on
 * 127.0.0.1, and points this JVM's HTTP proxy at itself, so that the host name the MIDlet names
 * reaches it. Blank placeholder frames and a silent 2.mp3 are made in the folder where missing.
 * main starts it on target/server (or -Ddownload.folder) and then the emulator, through Start.
 */
public class DownloadServer {
	static final String PATH = "tm/TalkingSanta/J2ME/";

	public static void main(String[] args) throws IOException {
		start(new File(System.getProperty("download.folder", "target/server")));
		Start.main(args);
	}

	public static HttpServer start(final File folder) throws IOException {
		placeholders(folder);
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			File file = new File(folder, exchange.getRequestURI().getPath());
			if (file.isFile()) {
				exchange.sendResponseHeaders(200, file.length());
				try (OutputStream out = exchange.getResponseBody()) {
					Files.copy(file.toPath(), out);
				}
			} else {
				exchange.sendResponseHeaders(404, -1);
			}
			exchange.close();
		});
		server.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
		return server;
	}

	static void placeholders(File folder) throws IOException {
		for (int set = 240; set <= 320; set += 80) {
			File frames = new File(folder, PATH + set);
			frames.mkdirs();
			byte[] frame = frame(set / 2, set * 2 / 3);
			for (int i = 946; i <= 1383; i++) {
				write(new File(frames, i + ".png"), frame);
			}
		}
		// A silent MPEG-1 Layer III clip of four seconds: 32 kbit/s, 32 kHz, mono, 144 bytes
		// and 36 ms a frame, all of its side information zero.
		byte[] clip = new byte[144 * 112];
		for (int i = 0; i < clip.length; i += 144) {
			clip[i] = (byte) 0xFF;
			clip[i + 1] = (byte) 0xFB;
			clip[i + 2] = (byte) 0x18;
			clip[i + 3] = (byte) 0xC0;
		}
		write(new File(folder, PATH + "240/2.mp3"), clip);
	}

	private static byte[] frame(int width, int height) throws IOException {
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics g = image.getGraphics();
		g.setColor(new Color(0xAA2222));
		g.fillRect(0, 0, width, height);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(image, "png", png);
		return png.toByteArray();
	}

	private static void write(File file, byte[] data) throws IOException {
		if (!file.exists()) {
			try (OutputStream out = new FileOutputStream(file)) {
				out.write(data);
			}
		}
	}
}
