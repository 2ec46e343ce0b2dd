/*
 * Plays a looping frame-by-frame animation on a full-screen canvas and starts a sound when the
 * animation reaches a chosen frame. Each frame is a numbered PNG in the MP3Player's music folder.
 * The constructor starts a thread whose run loop advances imgIndex every 100 ms and asks for a
 * repaint, and paint then loads and draws the frame that imgIndex names. keyPressed changes the
 * frame range, the trigger frame and the sound index. The run thread and key handling therefore
 * share these fields and the static MP3Player.anim_flag, which keeps a sound from restarting on
 * every pass.
 */
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

    public class SplashScreen extends Canvas implements Runnable 
    {
        Image image;
        private MP3Player mp3Player;
        /**
         * The default range 1329–1383, with sound 6 at frame 1340, matches what key 6 selects.
         */
        int imgIndex = 1329;
        int tempImgIndex = 1329;  // First frame of the selected animation, restored while a sound plays
        int endImgIndex = 1383;
        int anim_type = 0;
        /**
         * This is the frame at which run starts the sound. Once anim_flag is set, later passes
         * over this frame do not start the sound again.
         */
        int soundPlayIndex = 1340;
        int soundFileIndex = 6;
        Font fontMedium = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
        /**
         * Holds the last key code chosen, 0 until the first choice. Stepping with -3/-4 moves it
         * between KEY_NUM1 and KEY_NUM7 and wraps at either end.
         */
        static int temp_keycode = 0;
        public boolean myflag = false;

        Thread th = null;
        private Alert alert;
        
        public SplashScreen(MP3Player mp3Player)
        {
            this.alert = new Alert("Error", "", null, AlertType.WARNING);
        	this.mp3Player = mp3Player;
	    	this.setFullScreenMode(true);
            imgIndex = 1329;
            endImgIndex = 1383;
            anim_type = 0;
            soundFileIndex = 6;
            soundPlayIndex = 1340;
	    	// The animation thread starts as soon as the canvas is built, before it is shown.
	    	th = new Thread(this);
            th.start();
        }
        
        protected void paint(Graphics g) {
        	FileConnection filecon = null;
        	InputStream is = null;
        	try {
                // Every repaint reopens and decodes the file for the current frame. For example,
                // frame 946 is read from fullMusicPath + "946.png".
                String filename = imgIndex + ".png";
                String path = MP3Player.fullMusicPath + filename;
                filecon = (FileConnection) Connector.open(path);
                is = filecon.openInputStream();
                image = Image.createImage(is);
                
                // Picks the backdrop by screen_flag: bgc_320 when it is false, bgc_240 when it is
                // true.
                if(MP3Player.screen_flag == false){
                	g.drawImage(mp3Player.getImage("bgc_320"), this.getWidth() / 2,this.getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
    	   		}else{
    	   			g.drawImage(mp3Player.getImage("bgc_240"), this.getWidth() / 2,this.getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
    	   		}
            
                g.drawImage(image, this.getWidth() / 2,
                		this.getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
                
                g.setFont(fontMedium);
                g.drawString("  Help", 5, this.getHeight(), Graphics.BOTTOM | Graphics.LEFT);
                g.drawString("Exit  ", this.getWidth(), this.getHeight(),
                		Graphics.BOTTOM | Graphics.RIGHT);
            
                if (filecon.isOpen()) {
                    image = null;
                    is.close();
                    filecon.close();
                    // Setting filecon to null after closing keeps the finally block from closing
                    // the stream and file a second time.
                    filecon = null;
                }
                System.gc();
        	} catch (IOException e) {
        		// A missing or unreadable frame replaces the canvas with the alert. The run thread
        		// goes on advancing frames in the meantime.
        		alert.setString(imgIndex+" Error Opening File " + e.getMessage());
                mp3Player.switchDisplayable(alert, null);
        	} finally {
        		// A frame that fails to open or decode still has its stream and file closed.
        		try {
        			if (filecon != null) {
        				if (is != null)
        					is.close();
        				filecon.close();
        			}
        		} catch (IOException ignored) {
        		}
        	}
	    }

	    public void run() {
	    	while (true) {
	    		
                // The sound starts only once per selection, because the flag stays set until
                // something clears it.
                if (imgIndex == soundPlayIndex && MP3Player.anim_flag == false) {
                	MP3Player.anim_flag = true;
                    mp3Player.processPlay(soundFileIndex);
                }
                if (imgIndex < endImgIndex) {
                    imgIndex++;
                } else if (imgIndex == 1383) {
                    imgIndex = 1239;
                    endImgIndex = 1283;
                    MP3Player.anim_flag = false;
                } else if (MP3Player.anim_flag == false) {
                    imgIndex = 1239;
                    endImgIndex = 1283;
                    this.repaint();
                }  else {
                    // While the flag is set, the selected animation repeats from its first frame.
                    // For example, key 1 runs 946–1000 and then returns to 946, and the sound at
                    // 950 does not start again.
                    imgIndex = tempImgIndex;
                }
                try {
                    // The 100 ms pause sets the frame rate at about ten per second. An
                    // interruption only shows an alert, and the loop keeps running.
                    Thread.sleep(100);
                    this.repaint();
                    	
                } catch (Exception e) {
                	alert.setString(imgIndex+" Error Resuming the Player. Error message: " + e.getMessage());
                    mp3Player.switchDisplayable(alert, null);
                }
            }
		}

	   protected void keyPressed(int keyCode) {
	    	// Cleared first so the newly chosen animation can start its sound when it reaches its
	    	// trigger frame.
	    	MP3Player.anim_flag = false;
	        if (keyCode == Canvas.KEY_NUM1) {
	        	// Releases the sound that is playing before the new animation takes over.
	        	if(MP3Player.player != null){
	        		MP3Player.player.deallocate();
	        	}
	            anim_type = 1;
	            temp_keycode = keyCode;
	            imgIndex = 946;
	            endImgIndex = 1000;
	            soundFileIndex = 1;
	            soundPlayIndex = 950;
	        } else if (keyCode == Canvas.KEY_NUM2) {
	        	if(MP3Player.player != null){
	        		MP3Player.player.deallocate();
	        	}
	            anim_type = 2;
	            temp_keycode = keyCode;
	            imgIndex = 1001;
	            endImgIndex = 1079;
System.out.println("1");	            
	            soundFileIndex = 2;
	            soundPlayIndex = 1005;
	        } else if (keyCode == Canvas.KEY_NUM3) {
	        	if(MP3Player.player != null){
	        		MP3Player.player.deallocate();
	        	}
	            anim_type = 3;
	            temp_keycode = keyCode;
	            imgIndex = 1080;
	            endImgIndex = 1159;
	            soundFileIndex = 3;
	            soundPlayIndex = 1082;
	        } else if (keyCode == Canvas.KEY_NUM4) {
	        	if(MP3Player.player != null){
	        		MP3Player.player.deallocate();
	        	}
	            anim_type = 4;
	            temp_keycode = keyCode;
	            imgIndex = 1160;
	            endImgIndex = 1238;
	            soundFileIndex = 4;
	            soundPlayIndex = 1175;
	        } else if (keyCode == Canvas.KEY_NUM5) {
	        	if(MP3Player.player != null){
	        		MP3Player.player.deallocate();
	        	}
	            anim_type = 5;
	            temp_keycode = keyCode;
	            imgIndex = 1284;
	            endImgIndex = 1328;
	            soundFileIndex = 1;
	            soundPlayIndex = 1285;
	        } else if (keyCode == Canvas.KEY_NUM6) {
	        	if(MP3Player.player != null){
	        		MP3Player.player.deallocate();
	        	}
	            anim_type = 5;
	            temp_keycode = keyCode;
	            imgIndex = 1329;
	            endImgIndex = 1383;
	            soundFileIndex = 6;
	            soundPlayIndex = 1340;
	        } else if (keyCode == Canvas.KEY_NUM7) {
	            temp_keycode = keyCode;
	            mp3Player.getDisplay().setCurrent(mp3Player.getFrmAbout());
	        } else if (keyCode == -3) {
	            if (temp_keycode != 0) {
	                temp_keycode--;
	                if (temp_keycode < Canvas.KEY_NUM1) {
	                    temp_keycode = Canvas.KEY_NUM7;
	                }
	                keyPressed(temp_keycode);
	            } else {
	                keyPressed(Canvas.KEY_NUM1);
	            }
	        } else if (keyCode == -4) {
	            if (temp_keycode != 0) {
	                temp_keycode++;
	                if (temp_keycode > Canvas.KEY_NUM7) {
	                    temp_keycode = Canvas.KEY_NUM1;
	                }
	                keyPressed(temp_keycode);
	            } else {
	                keyPressed(Canvas.KEY_NUM1);
	            }
	        }
	        else if(keyCode == -7)
	        {
	        	mp3Player.exitMIDlet();
	        }
	        else if(keyCode == -6 || keyCode==-10)
	        {
	        	mp3Player.getDisplay().setCurrent(mp3Player.getHelp());
	        }
	        // Stores the first frame of the range now selected so run can restart it there. Keys
	        // that leave the range unchanged, such as 7, help or the unmatched codes, store the
	        // current mid-animation frame instead.
	        tempImgIndex = imgIndex;
   	}	
	   
	}
