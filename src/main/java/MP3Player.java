/*
 * Implements a MIDP MIDlet that, once permissions are confirmed, finds or creates a storage folder
 * and downloads 438 numbered PNG frames plus one MP3 over HTTP into it. It also shows the About
 * and Help forms and plays MP3 clips through a single static Player. startApp routes the first
 * launch to VservManager and later calls to startMainApp, which either resumes a paused player or
 * runs startMIDlet. startMIDlet fixes fullMusicPath, and every later file read, download and
 * playback of clip 2 builds its path from that prefix. constructorMainApp must run before the
 * forms, the alert or any command is used, since it creates all of them.
 */
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.io.file.FileConnection;
import javax.microedition.io.file.FileSystemRegistry;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Gauge;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.Ticker;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VolumeControl;
import javax.microedition.midlet.MIDlet;

public class MP3Player extends MIDlet implements CommandListener,
		PlayerListener {
	public static String FILE_EXTENSION = ".png";
	private Alert alert;

	/**
	 * Shared by every instance; processPlay and destroyApp close and null it before it is
	 * replaced, so at most one player is held at a time.
	 */
	public static Player player = null;
	Form form1;
	public static VolumeControl volumeControl = null;
	/**
	 * -1 means no level has been set yet; processPlay then applies 100 and stores it, so later
	 * clips reuse the stored level.
	 */
	public static int volumeLevel = -1;
	private boolean midletPaused;
	/**
	 * Empty until startMIDlet picks a storage root; every file path in this class is this prefix
	 * plus a file name.
	 */
	static String fullMusicPath = "";
	/**
	 * Cleared by playerUpdate when a clip reaches its end, so any code that polls it can see that
	 * playback has finished.
	 */
	static boolean anim_flag = false;
	StringItem downstr;
	private static final String musicFolder = "santac";

	private Command cancelYes;
	InputStream is;
	/**
	 * startMIDlet tries these three roots in this order before it asks the file system registry
	 * for a root.
	 */
	private static final String firstDefaultMusicPath = "file:///SDCard/"
			+ musicFolder + "/";
	private static final String secondDefaultMusicPath = "file:///MemoryStick/"
			+ musicFolder + "/";
	private static final String thirdDefaultMusicPath = "file:///CFCard/"
			+ musicFolder + "/";

	int descIndex;

	/**
	 * Chooses which remote frame set processDownload fetches: true selects the 240 directory and
	 * false the 320 one.
	 */
	static boolean screen_flag = true;

	private Command cmdBack, cmdExit, cmdMute, cmdUnmute;
	/**
	 * Set by pauseApp from the player's state, so resumeMIDlet restarts only a player that was
	 * playing when the app was paused.
	 */
	private int beforePauseAppState;

	private Form frmAboutUs;
	private Form frmHelp;
	private Font fontBold;

	static Hashtable configHashTable;
	/**
	 * Static, so it survives repeated startApp calls; after the first call, startApp goes straight
	 * to startMainApp.
	 */
	static boolean isStartInstanceRunning;

	/* About us section */
	public Form getFrmAbout() {
		// The form is built once and cached, so the width checks and image scaling below run only
		// on the first call.
		if (frmAboutUs == null) {

			// bold font for the headings
			fontBold = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD,
					Font.getDefaultFont().getSize());

			frmAboutUs = new Form("About us");
			StringItem appName = new StringItem("", "\nCowboy Santa -");
			appName.setFont(fontBold);
			StringItem aboutUsText = new StringItem(
					"",
					"Santa Claus, is a figure with legendary, historical and folkloric aspects who, "
							+ "in many western cultures, is said to bring gifts to the homes of the good children during the late evening and overnight hours of Christmas Evening. \n"
							+ "This Snowpeak Santa app allows our santa to play with you and your kids, The santa does\n\n"
							+ "1. HoHoHo \n"
							+ "2. Jingles bells  \n"
							+ "3. Sleigh \n"
							+ "4. Snowfall\n"
							+ "5. Tickling\n"
							+ "6. Cowboy Santa Entry\n\n"
							+ "Visit Christmas.snowpeak.example for more santa apps.\n");
			/* Company Section. */
			StringItem aboutWinjit = new StringItem("", "About Snowpeak -"
					+ "   \n(www.snowpeak.example)");
			aboutWinjit.setFont(fontBold);
			StringItem aboutWinjitText = new StringItem("",
					"\nSnowpeak Studio is a Premium application developer on the mobility platform. "
							+ "Snowpeak over a period of time has evolved as a leading mobile application development organization in the consumer as well as the enterprise space. "
							+ "Snowpeak along with its partners have brought over some exclusive application on the mobility platform.");
			Image img = null; // to get the image as per the width of the
								// screen
			frmAboutUs.append(aboutWinjit);
			frmAboutUs.append(aboutWinjitText);
			frmAboutUs.append(appName);
			frmAboutUs.append(aboutUsText);

			// Picks a bundled logo by form width: below 220 it uses the 208 image, below 290 the
			// 240 image, and otherwise the 320 image. Each logo is then scaled to width minus 5,
			// keeping the aspect ratio. For example, a 200-pixel form and a 208x60 logo give 195
			// by 200*60/208 = 57.
			if (frmAboutUs.getWidth() < 150) {
				img = getImage("BottomStrips_ Logo_208");
				img = rescaleImage(img, frmAboutUs.getWidth() - 5,
						((frmAboutUs.getWidth()
								* img.getHeight()) / img.getWidth()));
			} else if (frmAboutUs.getWidth() < 220) {
				img = getImage("BottomStrips_ Logo_208");
				img = rescaleImage(img, frmAboutUs.getWidth() - 5,
						((frmAboutUs.getWidth()
								* img.getHeight()) / img.getWidth()));
			} else if (frmAboutUs.getWidth() < 290) {
				img = getImage("BottomStrips_ Logo_240");
				img = rescaleImage(img, frmAboutUs.getWidth() - 5,
						((frmAboutUs.getWidth()
								* img.getHeight()) / img.getWidth()));
			} else {
				img = getImage("BottomStrips_ Logo_320");
				img = rescaleImage(img, frmAboutUs.getWidth() - 5,
						((frmAboutUs.getWidth()
								* img.getHeight()) / img.getWidth()));
			}

			frmAboutUs.append(img);

			// cmdBack must already exist, so constructorMainApp has to run before this form is
			// built.
			frmAboutUs.addCommand(cmdBack);
			frmAboutUs.setCommandListener(this);

		}

		return frmAboutUs;
	}

	public Form getHelp() {
		// Built once and cached like the About form, with the same width-based choice and scaling
		// of the logo.
		if (frmHelp == null) {

			// bold font for the headings
			fontBold = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD,
					Font.getDefaultFont().getSize());

			frmHelp = new Form("Cowboy Santa Help");
			StringItem directionsTitle = new StringItem("", "\nDirection for use -");
			directionsTitle.setFont(fontBold);
			StringItem helpText = new StringItem("",
					"Use following keys to enjoy this glorious application.\n\n"
							+ "1. HoHoHo \n"
							+ "2. Jingles bells  \n"
							+ "3. Sleigh \n"
							+ "4. Snowfall\n"
							+ "5. Tickling\n"
							+ "6. Cowboy Santa Entry\n"
							+ "7. About Us\n"
							+ "Alternatively you can use Gaming direction keys too.");

			Image img = null; // to get the image as per the width of the screen
			frmHelp.append(directionsTitle);
			frmHelp.append(helpText);

			if (frmHelp.getWidth() < 150) {
				img = getImage("BottomStrips_ Logo_208");
				img = rescaleImage(img, frmHelp.getWidth() - 5, ((frmHelp
						.getWidth() * img.getHeight()) / img.getWidth()));
			} else if (frmHelp.getWidth() < 220) {
				img = getImage("BottomStrips_ Logo_208");
				img = rescaleImage(img, frmHelp.getWidth() - 5, ((frmHelp
						.getWidth() * img.getHeight()) / img.getWidth()));
			} else if (frmHelp.getWidth() < 290) {
				img = getImage("BottomStrips_ Logo_240");
				img = rescaleImage(img, frmHelp.getWidth() - 5, ((frmHelp
						.getWidth() * img.getHeight()) / img.getWidth()));
			} else {
				img = getImage("BottomStrips_ Logo_320");
				img = rescaleImage(img, frmHelp.getWidth() - 5, ((frmHelp
						.getWidth() * img.getHeight()) / img.getWidth()));
			}

			frmHelp.append(img);

			frmHelp.addCommand(cmdBack);
			frmHelp.setCommandListener(this);

		}

		return frmHelp;
	}

	/**
	 * Nearest-neighbour scaling: for each target pixel, the clip is set to that single pixel and
	 * the whole source is drawn shifted, so only the chosen source pixel lands there.
	 */
	private Image rescaleImage(Image image, int width, int height) {
		int sourceWidth = image.getWidth();
		int sourceHeight = image.getHeight();

		Image newImage = Image.createImage(width, height);
		Graphics g = newImage.getGraphics();

		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				g.setClip(x, y, 1, 1);
				// Maps the target column to a source column. For example, scaling 200 wide to 100
				// sends x=10 to dx=20, and drawing the source at x-dx=-10 puts source column 20
				// under target column 10.
				int dx = x * sourceWidth / width;
				int dy = y * sourceHeight / height;
				g.drawImage(image, x - dx, y - dy,
						Graphics.LEFT | Graphics.TOP);
			}
		}

		// Copies the mutable off-screen image into an immutable one before it is returned.
		return Image.createImage(newImage);
	}

	/**
	 * Succeeds only when all 438 frames, 946.png through 1383.png, and 2.mp3 exist under
	 * fullMusicPath. Any lookup failure counts as missing, because isFileExisted returns false on
	 * errors.
	 */
	public boolean isDownloadComplete() {
		for (int i = 946; i <= 1383; i++) {
			if (!isFileExisted(i + ".png")) {
				return false;
			}
		}
		if (!isFileExisted("2.mp3")) {
			return false;
		}
		return true;
	}

	private boolean processDownload(int index, Gauge gauge, StringItem info) {
		int fileNumber = 0;
		// remove leftovers of interrupted downloads
		for (int i = 946; i <= 1383; i++) {
			FileConnection filecon = null;
			try {
				// A .a file marks a frame whose download was interrupted, so each one is deleted
				// before the run starts. Any error here aborts the whole download with false.
				filecon = (FileConnection) Connector.open(fullMusicPath + i
						+ ".a");
				if (filecon.exists())
					filecon.delete();
				filecon.close();
			} catch (Exception ex) {
				System.out.println(ex.getMessage());
				return false;
			}
		}

		// download the animation frames
		String url = null;
		// One gauge step per frame: 1383 - 946 + 1 = 438 frames.
		gauge.setMaxValue(438);

		// The index parameter is overwritten here, so its incoming value has no effect.
		for (index = 946; index <= 1383; index++) {
			if (screen_flag) {
				url = "http://www.snowpeakapps.example/tm/TalkingSanta/J2ME/240/"
						+ index + ".png";
			} else {
				url = "http://www.snowpeakapps.example/tm/TalkingSanta/J2ME/320/"
						+ index + ".png";
			}
			FileConnection filecon = null;

			try {
				filecon = (FileConnection) Connector.open(fullMusicPath + index
						+ ".png");
				// The gauge stays at 20 for the first 21 frames and then tracks the frame count;
				// for example, frame 1000 shows 55 of 438.
				if (index > 966) {
					gauge.setValue(index - 945);
				} else {
					gauge.setValue(20);
				}
				// A frame already on disk is only hidden and then skipped, so a repeated run
				// resumes where the previous one stopped.
				if (!filecon.exists()) {
					filecon.create();
					// The new file carries the .a name while it is being written and is renamed to
					// .png only after a complete transfer. A partial frame therefore never passes
					// isFileExisted and is removed by the cleanup at the start of the next run.
					filecon.rename(index + ".a");
					try {
						fileNumber = index - 945;
						info.setText("  File " + fileNumber + " of 438");
						if (loadHttpFile(url, gauge, info, filecon, index, fileNumber)) {
							filecon.rename(index + ".png");
							filecon.setHidden(true);
						} else {
							if (filecon.exists())
								filecon.delete();
							return false;
						}
					} catch (Exception ex) {
						filecon.delete();
						return false;
					}
				} else {
					// Any failure on a frame returns false at once; the finally block still closes
					// the connection before that.
					filecon.setHidden(true);
				}
			} catch (Exception ex) {
				System.out.println(ex.getMessage());
				return false;
			} finally {
				if (filecon != null) {
					try {
						filecon.close();
					} catch (Exception ignored) {

					}
				}
			}
		}

		// load mp3 file here
		index = 2;
		url = "http://www.snowpeakapps.example/tm/TalkingSanta/J2ME/240/" + 2
				+ ".mp3";

		FileConnection filecon = null;

		try {
			filecon = (FileConnection) Connector.open(fullMusicPath + index
					+ ".mp3");
			// An empty 2.mp3 left from an earlier attempt is removed so it can be created again.
			// A non-empty one counts as already downloaded, as the frames do.
			if (filecon.exists() && filecon.fileSize() == 0) {
				filecon.delete();
			} else if (filecon.exists()) {
				gauge.setValue(gauge.getMaxValue());
				return true;
			}
			// The MP3 is fetched once, from the 240 directory, whatever screen_flag holds.
			filecon.create();

			try {
				// Passing 438 as the file number makes the progress text read "File 438 of 438"
				// while the MP3 downloads.
				if (loadHttpFile(url, gauge, info, filecon, 438, 438)) {
					gauge.setValue(gauge.getMaxValue());
					return true;
				}
				if (filecon.exists())
					filecon.delete();
			} catch (Exception ex) {
				filecon.delete();
				return false;
			}

		} catch (Exception ex) {
			return false;
		} finally {
			if (filecon != null) {
				try {
					filecon.close();
				} catch (Exception ignored) {

				}
			}
		}

		return false;
	}

	/**
	 * Streams one HTTP GET into the open file connection in 1024-byte chunks and reports progress
	 * in info or in the gauge label. It returns true only on a full transfer and writes its error
	 * message into info. The response stream is kept in the shared field is, and the output
	 * stream, the input stream and the connection are closed in that order as the nested finally
	 * blocks unwind.
	 */
	private boolean loadHttpFile(String url, final Gauge gauge,
			final StringItem info, final FileConnection filecon, int index,
			int fileNumber) {
		HttpConnection hc = null;
		final int BUFFER_SIZE = 1024;

		try {
			// open the connection
			hc = (HttpConnection) Connector.open(url);
			hc.setRequestMethod(HttpConnection.GET);
			hc.setRequestProperty("User-Agent",
					"Profile/MIDP-2.0 Configuration/CLDC-1.0");
			try {

				// open the input stream, and read the file size
				is = hc.openInputStream();
				// getLength gives -1 when the server sends no length, so the free-space check
				// below passes and the unknown-size branch is used.
				long len = hc.getLength();
				// check if the file size is less than what we can save
				long availableSize = filecon.availableSize();
				if (availableSize < len) {
					info.setText(info.getText() + "\n"
							+ "Disk is full!!! Song can't be saved.");
					return false;
				}

				// prepare the output stream
				DataOutputStream out = null;

				try {
					out = filecon.openDataOutputStream();
					int byteCount;
					byte[] buffer;
					long byteDone;

					// With a known length, reading stops once byteDone reaches len or the stream
					// ends. Only an exact match counts as success, and a short read deletes the
					// file.
					if (len > 0) {

						buffer = new byte[BUFFER_SIZE];
						byteDone = 0;

						while ((byteDone < len)
								&& (byteCount = is.read(buffer)) >= 0) {

							try {
								out.write(buffer, 0, byteCount);

							} catch (OutOfMemoryError e) {
								info.setText(info.getText() + "\n"
										+ "Out Of Memory Error: "
										+ e.getMessage());
								return false;
							} catch (java.lang.Error e) {
								info.setText(info.getText() + "\n"
										+ "Error: Disk is full or "
										+ e.getMessage());
								return false;
							} catch (Exception e) {
								info.setText(info.getText() + "\n " + byteCount
										+ "Error writing to disk! "
										+ e.getMessage());
								return false;
							}

							byteDone += byteCount;
							// Sizes are shown in thousands of bytes with integer division: for
							// example, byteDone 3072 of len 25600 shows "3 KB of 25 KB".
							info.setText(" File  " + fileNumber
									+ " of 438 \n  " + byteDone / 1000
									+ " KB of " + len / 1000 + " KB");

						}
						if (byteDone == len) {
							return true;
						} else {
							info.setText(info.getText() + "\n"
									+ "Error! Lost connection while downloading...");
							filecon.delete();
							return false;
						}
					} else {
						// If the size is unknown then will try until we get
						// the -1 value back

						gauge.setLabel("Downloading... unknown filesize");

						buffer = new byte[BUFFER_SIZE];
						byteDone = 0;

						// With no length, every byte up to end of stream is accepted, so a
						// connection that drops early still returns true.
						while ((byteCount = is.read(buffer)) >= 0) {
							out.write(buffer, 0, byteCount);
							byteDone += byteCount;

							gauge.setLabel("Downloading... " + (byteDone / 1000)
									+ "KB of unknow filesize");
						}
						return true;

					}
				} catch (Exception e) {
					info.setText(info.getText() + "\n" + "  Cancelled...");
					return false;
				} finally {
					if (out != null) {
						out.close();
					}
				}

			} catch (Exception e) {
				info.setText(info.getText() + "\n" + "Error Downloading Song: "
						+ e.getMessage());
				return false;
			} finally {
				// Close the stream
				if (is != null) {
					is.close();
				}
			}

		} catch (Exception e) {
			info.setText(info.getText() + "\n" + "Error Code 2: "
					+ e.getMessage());
		} finally {
			if (hc != null) {
				try {
					hc.close();
				} catch (Exception e) {
				}
			}
		}
		return false;
	}

	/**
	 * Shows the progress form, then runs the download on the calling thread. If it succeeds but
	 * the check still finds files missing, one more pass is made before the splash screen appears.
	 * On failure the progress form stays up, with Exit as its only command.
	 */
	void downloadingform() {
		int index = 0;
		Form frmDownload = new Form(" Downloading..");
		// The maximum of 200 is replaced with 438 by processDownload before any progress is shown.
		Gauge gauge = new Gauge("  Please Wait....", false, 200, 0);
		Ticker ticker = new Ticker(
				"Talking Santa - Downloading media files.");
		frmDownload.setTicker(ticker);

		StringItem strInfo = new StringItem("", "");
		frmDownload.addCommand(cmdExit);
		frmDownload.append(gauge);
		frmDownload.append(strInfo);
		frmDownload.setCommandListener(this);
		switchDisplayable(null, frmDownload);

		boolean downloaded = processDownload(index, gauge, strInfo);
		if (downloaded) {
			if (!this.isDownloadComplete()) {
				processDownload(index, gauge, strInfo);
			}
			switchDisplayable(null, new SplashScreen(this));

		}
	}

	public void startMIDlet() {
		// Without all three permissions, checkPermission has already shown its instruction form,
		// so startup stops here.
		if (!checkPermission()) return ;
		switchDisplayable(null, new MusicCanvas(this));
		// Error text from createFolder is prepended to this alert, so it must exist before the
		// folder attempts below.
		alert.setTimeout(Alert.FOREVER);

		// The first of the three fixed roots on which the folder exists or can be made becomes
		// fullMusicPath. Only after all three fail is the registry consulted, and then its root's
		// folder must also be created.
		if (createFolder(firstDefaultMusicPath)) {
			fullMusicPath = firstDefaultMusicPath;

		} else {
			if (createFolder(secondDefaultMusicPath)) {
				fullMusicPath = secondDefaultMusicPath;
			}

			else {
				if (createFolder(thirdDefaultMusicPath)) {
					fullMusicPath = thirdDefaultMusicPath;
				}

				else {

					fullMusicPath = getFullMusicPath();
					if (fullMusicPath == null) {
						alert
								.setString("Could not get any storages for storing music. You will not be able to save songs downloaded.\n---------\n"
										+ alert.getString());
					} else {
						if (!createFolder(fullMusicPath)) {
							alert
									.setString("Couldn't create folder music. Songs can't be saved.\n---------\n"
											+ alert.getString());
						}
					}
				}
			}
		}
	}

	/**
	 * Opens the file read-only and reports whether it exists. Any exception, including a refused
	 * access, leaves the result false.
	 */
	public boolean isFileExisted(String filename) {
		FileConnection filecon = null;
		boolean isExisted = false;
		try {
			String path = fullMusicPath + filename;
			filecon = (FileConnection) Connector.open(path, Connector.READ);
			// The result is taken before setHidden, so a failure while hiding still returns the
			// existence that was found.
			isExisted = filecon.exists();
			if (filecon.exists())
				filecon.setHidden(true);
		} catch (SecurityException ex) {
		} catch (Exception ex) {
		} finally {
			try {
				if (filecon != null) {
					filecon.close();
				}
			} catch (Exception ex) {

			}

		}

		return isExisted;
	}

	/**
	 * Returns true when the folder already exists or was just created. On failure it prepends the
	 * error to the alert text and returns false. In every case where the connection opened, the
	 * folder is marked hidden before closing.
	 */
	public boolean createFolder(String path) {
		FileConnection filecon = null;
		try {
			filecon = (FileConnection) Connector.open(path,
					Connector.READ_WRITE);
			if (!filecon.exists()) {
				try {
					filecon.mkdir();
					return true;
				} catch (Exception ex) {
					alert
							.setString("Error creating the music folder at "
									+ path + "\nError message: "
									+ ex.getMessage() + "\n---------\n"
									+ alert.getString());

				}
			} else {
				return true;
			}
		} catch (Exception ex) {
			alert.setString("Error opening the music folder at " + path
					+ "\nError message: " + ex.getMessage() + "\n---------\n"
					+ alert.getString());

		} finally {
			try {
				if (filecon != null) {
					if (!filecon.isHidden())
						filecon.setHidden(true);
					filecon.close();
				}
			} catch (IOException ex) {

			}

		}
		return false;
	}

	private String getFullMusicPath() {
		String root = null;
		Enumeration drives = FileSystemRegistry.listRoots();
		// prefer the SD card, otherwise the last listed root
		while (drives.hasMoreElements()) {
			root = (String) drives.nextElement();
			if (root.equalsIgnoreCase("sdcard/")) {
				break;
			}
		}

		if (root == null) {
			return null;
		} else
			return "file:///" + root + musicFolder + "/";
	}

	/**
	 * Shows the alert over the current screen if restarting fails, then returns to that screen
	 * after the alert.
	 */
	public void resumeMIDlet() {
		if (player != null && beforePauseAppState == Player.STARTED) {
			// Only starts the Player if before the App was paused the Player
			// was running
			try {
				player.start();
			} catch (Exception ex) {
				alert
						.setString("Error Resuming the Player. Error message: "
								+ ex.getMessage());
				Displayable d = getDisplay().getCurrent();
				switchDisplayable(alert, d);
			}
		}
	}

	/**
	 * A null alert switches straight to the next screen; otherwise the alert is shown first and
	 * the display moves on to nextDisplayable after it.
	 */
	public void switchDisplayable(Alert alert, Displayable nextDisplayable) {
		Display display = getDisplay();
		if (alert == null) {
			display.setCurrent(nextDisplayable);
		} else {
			display.setCurrent(alert, nextDisplayable);
		}
	}

	/**
	 * Loads "/name.jpg" from the application's resources and returns null if the resource is
	 * missing or cannot be decoded.
	 */
	public Image getImage(String filename) {
		Image img = null;
		try {
			img = Image.createImage(this.getClass().getResourceAsStream(
					"/" + filename + ".jpg"));
			return img;

		} catch (Exception e) {
			return img;
		}
	}

	public Display getDisplay() {
		return Display.getDisplay(this);
	}

	/**
	 * The display is cleared and the player released before the end-time settings are handed to
	 * VservManager.
	 */
	public void exitMIDlet() {
		switchDisplayable(null, null);
		destroyApp(true);

		configHashTable = new Hashtable();
		configHashTable.put("appId_end", "YOUR_VSERV_APP_ID");
		configHashTable.put("showAt", "both");
		configHashTable.put("viewMandatory_end", "false");
		new VservManager(this, configHashTable).showAtEnd();

	}

	/**
	 * midletPaused distinguishes a resume from a first start and is cleared afterwards, so the
	 * next call starts fresh unless pauseApp runs again.
	 */
	public void startMainApp() {
		if (midletPaused) {
			resumeMIDlet();
		} else {
			startMIDlet();
		}
		midletPaused = false;
	}

	public void pauseApp() {

		midletPaused = true;
		if (player != null) {
			// The state is saved before stopping, so resumeMIDlet can tell whether playback was
			// running.
			beforePauseAppState = player.getState();
			if (player.getState() == Player.STARTED) {
				try {
					player.stop();
				} catch (Exception e) {
				}
			}
		}

	}

	public void destroyApp(boolean unconditional) {

		if (player != null) {
			player.deallocate();
			player.close();
			player = null;
		}

	}

	/**
	 * Releases any previous player, then creates a new one and starts it. Clip 2 is played from
	 * the downloaded file under fullMusicPath, and every other index from "/index.mp3" inside the
	 * application. Realize and prefetch run before start, and an I/O or media error returns before
	 * the volume is touched.
	 */
	public void processPlay(int index) {

		System.gc();
		InputStream din = null;
		if (player != null) {
			player.deallocate();
			player.close();
			player = null;
		}
		System.gc();
		try {
			if (index != 2) {
				din = this.getClass().getResourceAsStream("/" + index + ".mp3");
				if (din != null)
					player = Manager.createPlayer(din, "audio/mpeg");

			} else {
				System.out.println(fullMusicPath);
				player = Manager.createPlayer(fullMusicPath + index + ".mp3");
			}
			player.addPlayerListener(this);
			player.realize();
			player.prefetch();
		} catch (IOException ioe) {
			ioe.printStackTrace();
			return;
		} catch (MediaException me) {
			me.printStackTrace();
			return;
		}

		// The volume control is looked up again for each new player, since each player has its own
		// controls.
		volumeControl = (VolumeControl) player.getControl("VolumeControl");
		if (volumeControl != null) {
			if (volumeLevel != -1) {
				volumeControl.setLevel(volumeLevel);
			} else {
				volumeLevel = 100;
				volumeControl.setLevel(volumeLevel);
			}
		}

		try {
			player.start();
		} catch (MediaException me) {
			me.printStackTrace();
		}
	}

	/**
	 * Only end of media is handled; every other player event is ignored.
	 */
	public void playerUpdate(Player player, String event, Object eventData) {
		if (END_OF_MEDIA.equals(event)) {
			anim_flag = false;
		}
	}

	/**
	 * Exit is checked on its own first; the chain below picks one action per command. Mute and
	 * Sound stop and restart the current player rather than changing its volume.
	 */
	public void commandAction(Command command, Displayable displayable) {
		if (command == cmdExit) {
			exitMIDlet();
		}
		if (command == cancelYes) {
			form1.append("Downloading Files, Please wait. ");
			form1.addCommand(cmdExit);
			form1.setCommandListener(this);

			switchDisplayable(null, form1);

		} else if (command == cmdBack) {
			switchDisplayable(null, new SplashScreen(this));
			alert.setTimeout(Alert.FOREVER);

		} else if (command == cmdMute) {
			try {

				player.stop();

			} catch (MediaException me) {
				me.printStackTrace();
			}
		} else if (command == cmdUnmute) {

			try {
				player.start();
			} catch (MediaException me) {
				me.printStackTrace();
			}
		}
	}

	/**
	 * Failures when opening the network and storage connections are ignored; only the permission
	 * results below decide the outcome.
	 */
	private boolean checkPermission() {
		
		//First check permissions
		try {
			// check the network connection
			Connector.open("http://www.google.com");
			Connector.open(getFullMusicPath(), Connector.READ_WRITE);

		} catch (Exception | Error ex) {
		}
		// MIDlet.checkPermission returns 1 for allowed, 0 for denied and -1 for undecided, so the
		// sum reaches 3 only when file read, file write and HTTP are all allowed.
		if (checkPermission(
				"javax.microedition.io.Connector.file.read")
				+ checkPermission(
						"javax.microedition.io.Connector.file.write")
				+ checkPermission(
						"javax.microedition.io.Connector.http") < 3) {

			Form form = new Form("Request permissions");
			form.append("This app needs read/write data and Internet connection permissions to work properly. Please exit and go to Home Screen > Menu > Applications > App.Manager > Select this app in the app list > Options > Application access > for each permission in the list, set it to 'Always Allowed'. Note some phones may have different ways for doing this.");
			form.addCommand(cmdExit);
			form.setCommandListener(this);

			switchDisplayable(null, form);
			
			return false;

		}
		return true;
	}

	/**
	 * Creates the alert, the download form and every command; it must run before any form, alert
	 * or command handler is used.
	 */
	public void constructorMainApp() {
		alert = new Alert("Error", "", null, AlertType.WARNING);
		form1 = new Form("Downloading");
		midletPaused = false;
		downstr = new StringItem("", "");
		cancelYes = new Command(" Yes", Command.ITEM, 2);
		is = null;
		descIndex = -1;
		cmdBack = new Command(" Back",Command.OK, 2);
		cmdExit = new Command("Exit ",Command.ITEM, 0);
		cmdMute = new Command("Mute", Command.BACK, 2);
		cmdUnmute = new Command("Sound", Command.BACK, 2);

		beforePauseAppState = Player.UNREALIZED;

	}

	/**
	 * The first launch marks the instance as running and hands start-time settings to
	 * VservManager. Every later call goes to startMainApp.
	 */
	protected void startApp() {
		if (isStartInstanceRunning) {
			startMainApp();
			return;
		}
		isStartInstanceRunning = true;

		configHashTable = new Hashtable();
		configHashTable.put("showAt", "both");
		configHashTable.put("appId_start", "YOUR_VSERV_APP_ID");
		configHashTable.put("viewMandatory_start", "false");

		new VservManager(this, configHashTable).showAtStart();		
	}
}
