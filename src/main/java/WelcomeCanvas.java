/*
 * Shows a splash screen driven by a thread started in the constructor, which ticks every 60 ms
 * while the images loaded by showNotify are present and blocks otherwise. In stage 1 the logo
 * shows until m_cTimer reaches 50, when a sound plays and the front image with a blinking prompt
 * replaces it; stage 0 draws a growing row of wing images and then advances to stage 1. Key
 * presses call capture.refreshResumeState after a short delay, and a width beyond the initial one
 * hands painting to the game screen.
 */
import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final class WelcomeCanvas extends FullCanvas implements Runnable {
    private Capture capture;

    /**
     * Animation thread; run exits once this no longer refers to the running thread.
     */
    Thread m_pThread;
    /**
     * Set after images load and cleared on hide; the thread ticks only while it is true.
     */
    boolean resourcesLoaded;
	
    /**
     * Toggled every 5 ticks; the prompt is drawn while it is false.
     */
    boolean m_bBlink;
    byte m_cStage;
	
    /**
     * Counts ticks up to 60 and stops there; 50 is the switch from logo to front screen.
     */
    byte m_cTimer;
	
    /**
     * Tick counter kept in 0..99, inside byte range.
     */
    byte frame;
	
      byte wingCount;
    
      public int screenWidth=getWidth();
   Image logoImage, frontImage, wingImage, backgroundImage;
/**
 * True while sizeChanged reports a width above screenWidth.
 */
boolean isWide=false;
	   static int lastHeight=0;
	   static int lastWidth=0;
	   
    /**
     * The thread starts here, before any show, and waits until showNotify loads the images.
     */
    public WelcomeCanvas(Capture _parent) {
	
		
		isWide=false;
        capture = _parent;
        m_cStage = 1;
        m_cTimer = 0;
        wingCount = 0;



        if (m_pThread == null) {
            m_pThread = new Thread(this);
            m_pThread.start();
        }
    }

    public final void showNotify() {
        try {
            logoImage = Image.createImage("/logo.png");
            frontImage = Image.createImage("/front.png");
            Image.createImage("/yellow.png");
            resourcesLoaded = true;

            synchronized (this) {
                this.notify(); // Force animation thread to run
            }
        } catch (Exception ex) {
            System.out.println("in show notify welcome catch" + ex);
        }
    }

    public final void hideNotify() {
        try {
            resourcesLoaded = false;
            logoImage = null;
            frontImage = null;
            wingImage = null;
            backgroundImage = null;
            System.gc();
        } catch (Exception ex) {
            System.out.println("welcome sound catch" + ex);
        }
    }

    public final void run() {
        Thread _currentThread = Thread.currentThread();

        while (_currentThread == m_pThread) {
            try {
                if (resourcesLoaded) {
                    frame++;

                    if (frame >= 100) {
                        frame = 0;
                    }

                    if (m_cStage > 0) {
                        // At 60 ms per tick the sound plays about 3 s after loading (50 × 60 ms).
                        if (m_cTimer == 50) {
                            capture.playSound(1);

                        }

                        if (m_cTimer < 60) {
                            m_cTimer++;
                        }

                        // The blink flips every 5 ticks, about every 300 ms.
                        if ((frame % 5) == 0) {
                            if (!m_bBlink) {
                                m_bBlink = true;
                            } else {
                                m_bBlink = false;
                            }
                        }
                    } else if (m_cStage == 0) {
                        if ((frame % 10) == 0) {
                            wingCount++;
                        }

                        // After 11 wing increments, about 110 ticks, repaints, pauses 200 ms and
                        // moves to stage 1.
                        if (wingCount > 10) {
                            repaint();
                            Thread.sleep(200);
                            m_cStage++;
                        }
                    }

                    repaint();

                    synchronized (this) {
                        this.wait(60);
                    }
                } else {
                    synchronized (this) {
                        // Checked under the lock so a notify from showNotify is not lost.
                        if (!resourcesLoaded) {
                            this.wait();
                        }
                    }
                }
            } catch (Exception ex) {}
        }
    }
	
	

    /**
     * Same switch as the menu: a wider screen hands painting to the game screen, otherwise the
     * images are reloaded.
     */
    protected final void sizeChanged(int w, int h) {
		lastHeight=h;
		lastWidth=w;
        if (w > screenWidth) {
            isWide = true;
        } else {
            isWide = false;
			 showNotify();
			
        }
    }


    public final void paint(Graphics g) {
    
	
					
                        try {
						if(isWide){
                        // hideNotify clears resourcesLoaded, so the thread blocks while the game
                        // screen paints.
                        hideNotify();
                        capture.gameScreen.paintScreen(g, lastWidth, lastHeight);}
						else{

					
					Capture.flashLights();
                    g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD,
                                           Font.SIZE_SMALL));
                    g.setColor(0x00, 0x00, 0x00);

                    switch (m_cStage) {
                    case 0:
                        g.drawImage(backgroundImage, 0, 0, 0);

                        g.drawImage(wingImage, 118, 149, 0);

                        for (byte i = 0; i < wingCount; i++) {
                            g.drawImage(wingImage, 124 + (i * wingImage.getWidth()), 149, 0);
                        }

                        break;

                    case 1:
                        // The logo covers the first 50 ticks, then the front image replaces it.
                        if (m_cTimer < 50) {
                            g.drawImage(logoImage, 0, 0, 0);
                        } else {
                            g.drawImage(frontImage, 0, 0, Graphics.TOP | Graphics.LEFT);

                            if (m_bBlink == false) {
                                // Centres "Press Any Key" assuming 7 pixels per character, then
                                // shifts 10 right: 13 × 7 / 2 = 45, so a 240-wide screen gives 120
                                // - 45 + 10 = 85.
                                capture.textOffsetX = (short)((getWidth() / 2) -
                                                ("Press Any Key".length() * 7) / 2 + 10);
                                capture.drawText(g, "Press Any Key", capture.textOffsetX,
                                                getHeight() - 12, 0);
								
                            }
                        }

                        break;
                    }
					
						}}
                    catch (Exception ex) {
					   System.out.println("in welcome catch"+ex);}
    }

    public final void keyPressed(int i) {
        // Keys are ignored for the first 26 ticks (about 1.5 s) and in stage 0.
        if ((m_cTimer > 25) && m_cStage > 0) {
           this.capture.refreshResumeState();
        }
    }
}
