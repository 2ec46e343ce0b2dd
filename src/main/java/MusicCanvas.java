/*
 * Shows a full-screen white canvas with "Please Wait...." while the thread started in the
 * constructor waits for MP3Player.fullMusicPath to be set. It then records in
 * MP3Player.screen_flag whether the screen is at most 300 pixels wide. Last, it shows a
 * SplashScreen if the download is complete, or else the download form.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

    public class MusicCanvas extends Canvas implements Runnable 
    {
        private MP3Player mp3Player;
        Font fontMedium = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);

        public MusicCanvas(MP3Player mp3Player)
        {
        	this.mp3Player = mp3Player;
	    	this.setFullScreenMode(true);
	    	// Started last, after mp3Player is assigned, because run reads it.
	    	new Thread(this).start();
        }

        protected void paint(Graphics g) {
            g.setColor(0xFFFFFF);
            g.fillRect(0, 0, this.getWidth(), this.getHeight());
            g.setColor(0x000000);
            g.setFont(fontMedium);
            // The text is anchored by its baseline and centred horizontally on the screen's middle
            // point.
            g.drawString("Please Wait....", this.getWidth() / 2, this.getHeight() / 2,
            		Graphics.BASELINE | Graphics.HCENTER);
        }

	    public void run() {
	    	// startMIDlet shows this screen before it picks the storage folder.
	    	while ("".equals(MP3Player.fullMusicPath)) {
	    		try {
	    			// Polls every 100 ms. An interrupt is swallowed and the polling goes on.
	    			Thread.sleep(100);
	    		} catch (InterruptedException e) {
	    		}
	    	}
	    	// Screens wider than 300 take the 320 frame set.
	    	MP3Player.screen_flag = this.getWidth() <= 300;
	    	if (mp3Player.isDownloadComplete()) {
	    		mp3Player.switchDisplayable(null, new SplashScreen(mp3Player));
	    	} else {
	    		mp3Player.downloadingform();
	    	}
	    }
	}
