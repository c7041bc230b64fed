/*
 * Shows a title over a sideways-scrolling tiled background, with either word-wrapped
 * auto-scrolling text or the about image. A thread started in the constructor loops while
 * scrolling is true. Every 60 ms it moves the background 5 pixels left, advances the text scroll
 * and repaints. It waits when hideNotify clears scrolling, and showNotify wakes it. wrapText fills
 * lines, lineCount and totalLines before the screen is shown, and paintText records
 * lastVisibleLine, which advanceScroll compares with totalLines before firing the stored command
 * to the listener.
 */
import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TextScreen extends FullCanvas implements Runnable {

	Capture capture;
	boolean paused = false;
    boolean scrolling, reachedEnd ;  
    boolean downKeyHeld ;
    byte scrollSpeed = 1 ;
    Thread scrollThread ;
    int scrollOffset, lineCount, firstLine, totalLines,
            lastVisibleLine, lineHeight, topPadding = 0 ;

	
	
	/**
	 * Captured once at construction; sizeChanged compares later widths against this value.
	 */
	int screenHeight  = getHeight();
	int screenWidth = getWidth();
	Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
	Command command; // ok command
	CommandListener listener;
	String[] lines = { null, null, null, null, null };
	String title; // title of menu
	String blankText = " ";
	Image tileImage;
	Image yesImage;
	Image aboutImage ;
	int scrollX = 0 ;

	boolean tooWide = false; // screen became wider than at start

	static int lastHeight = 0;
	static int lastWidth = 0;

	public TextScreen(String menuTitle, Capture parent , CommandListener _listener) {
		try {
			capture = parent ;
			listener = _listener ;
			lineHeight = font.getHeight() + topPadding ;
			
			if( scrollThread == null ){
		          scrollThread =new Thread( this ) ;
		          scrollThread.start() ;
		       }
		} catch (Exception e) {
			System.out.println("Error in dataform :" + e);
		}

	}

	public final void setTitle(String _title) {
		title = _title;
	}

	protected final void sizeChanged(int w, int h) {
		System.out.println("in sizechanged GAME wwww  " + w + "HHH  " + h);
		// A width beyond the starting one hands painting to the game screen and stops scrolling
		// through hideNotify; otherwise showNotify reloads the images and resumes.
		lastHeight = h;
		lastWidth = w;
		
		if (w > screenWidth) 
		{   // wider screen is not supported, the game screen draws instead
			
			tooWide = true;
			return;
		} // end if .
		else
		{
			tooWide = false ;
			showNotify() ;   // resume screen in this case
		}
			
	}
	public final void paint(Graphics g) {
	
		try {

			if (tooWide) {
				hideNotify();
				capture.gameScreen.paintScreen(g, lastWidth, lastHeight);
			} else {
			     Capture.flashLights();
			     g.drawImage(tileImage, scrollX, 0, 0);
		    	 // Two 240-pixel tiles at scrollX and scrollX + 240 cover the screen while scrollX
		    	 // runs from 0 to -240.
		    	 g.drawImage(tileImage, scrollX + 240, 0, 0);
				if (title != null) {	
					// Centres the title assuming 8 pixels per character, plus 10: "HELP" on a
					// 240-pixel screen starts at (240 - 32) / 2 + 10 = 114.
					capture.textOffsetX = (short)(((screenWidth - title.length() * 8)/2) + 10) ;
					capture.drawText(g, title, capture.textOffsetX, 30, 0);
				}
					
				if(capture.showAbout ) {
                     g.drawImage(aboutImage, 30, 58, 0);
                     g.drawImage(yesImage ,6, 303, 0);
				} else {
			         paintText(g, 25, 230);
                
				}
                 g.drawImage(yesImage ,6, 303, 0);
			}
		} catch (Exception pe) {
			System.out.println("Error in form paint===" + pe);
		}	
		
	}

	public final void paintText(Graphics g, int x, int y) {
		try {
		    g.setColor(0, 0, 0);
			int howMany;
			g.setFont(font);
			// Zero lines draws a centred blank, and one line is centred in the system font without
			// scrolling.
			if (lineCount == 0) {
				  g.drawString( blankText, (screenWidth - font.stringWidth(blankText)) / 2, y + (topPadding/2) ,Graphics.TOP|Graphics.LEFT );
			} else if (lineCount == 1) {
				 g.drawString(lines[0], screenWidth/2, y, Graphics.TOP|Graphics.HCENTER);
			
			} else {
				// Lines are drawn from firstLine, shifted up by scrollOffset, and drawing stops
				// before a line would pass screenHeight - 30. lastVisibleLine ends one past the
				// last line drawn.
				int lineOff = y - scrollOffset;
				for (howMany = 0, lastVisibleLine = firstLine; lastVisibleLine < lineCount
						&& lineOff + lineHeight < (screenHeight - 30); ++howMany ) {
					++lastVisibleLine;	
					capture.textOffsetX = (short)x;
					capture.drawText(g, lines[howMany + firstLine], capture.textOffsetX, lineOff, 0);
					lineOff += lineHeight;
				}
			}
		} catch (Exception ex2) {
		}

	}

	public final void run() {
		final Thread myThread = Thread.currentThread();
		while (myThread == scrollThread) {
			if( scrolling) {
              // After 48 steps of 5 pixels scrollX reaches -240, and the next tick wraps it to 0.
              if(scrollX > -240 )
             {
	                scrollX -= 5; // scroll background to the left
             }
              else 
              {
            	 scrollX = 0;
            
              }
              
              // Once reachedEnd is set, only the background keeps moving.
              if(!reachedEnd ) 
			  updateScroll() ;
			  repaint() ;
			  try {
				  // Timed wait on this monitor, so a notify from showNotify can cut it short.
				  synchronized(this) {  wait(60); }
			   } catch(Exception e) { }
             
			} else {
				try {		 
					 // scrolling is checked again under the lock, so a notify sent just before
					 // this point is not missed.
					 synchronized( this ) { if( !scrolling) wait() ; }
					} catch(Exception e) { }
		    }
			
           
		}
	}

	public final void updateScroll() {
       // A single centred line is never scrolled.
       if(lineCount!= 1) {
    	 
		// Speed ramps by one per tick up to 5 while DOWN is held, and back down to 1 after
		// release.
		if(downKeyHeld ) {
			if(scrollSpeed < 5) { scrollSpeed++ ;
			   }
		}else {
			if(scrollSpeed > 1) { scrollSpeed-- ;
			   }
		}
		advanceScroll() ;
       } 	
	}

	final void  advanceScroll() {
		 scrollOffset += scrollSpeed;
		 int scrollToLines = 0;
		
		// Once the offset reaches lineHeight + 160, the top line is dropped and the offset drops
		// by lineHeight. E.g. with lineHeight 12 it steps from 172 to 160, so text keeps rising
		// smoothly.
		if (  scrollOffset >= lineHeight + 160) {
	           firstLine++;
			 scrollOffset -= lineHeight ;
              
		}
		if (totalLines > lastVisibleLine- 1) {
			return;
		} else {
		   
			   // Fires the stored OK command so the listener leaves the screen, then sets
			   // reachedEnd so run stops advancing.
			   listener.commandAction(command, this) ;
			   reachedEnd = true ;
		}
	
	}

		public final void wrapText(String str) {
	
       
		
		
				int firstToDraw = 0;
				int pixelWidth = 0;
				int stringWidth = 0;
				// Line width budget: e.g. a 240-pixel screen with an 8-pixel "M" leaves 172
				// pixels.
				int freeSpace = screenWidth - font.stringWidth("M") - 60;
				firstLine = 0;
				scrollOffset = 0;
				lineCount = 0;
				lines[lineCount] = "";
				boolean goingWord = false;
				// The appended space makes the loop flush the last word.
				char[] charArr = (str + " ").toCharArray();
				for (int i = 0; i < charArr.length; ++i) {
					pixelWidth += font.charWidth(charArr[i]);
					if (charArr[i] == '\r' || charArr[i] == '\n') {
						lines[lineCount] += new String(charArr, firstToDraw, i - firstToDraw);
						firstToDraw = i + 1;
						++lineCount;
						growLines(lineCount);
						lines[lineCount] = "";
						pixelWidth = 0;
						stringWidth = 0;
					} else {
						if (charArr[i] == ' ') {
							lines[lineCount] += new String(charArr, firstToDraw, i - firstToDraw) + " ";
							firstToDraw = i + 1;
							goingWord = true;
							pixelWidth = 0;
							stringWidth = font.stringWidth(lines[lineCount]);
						} else {
							// On overflow, a word that started after a space moves whole to a new
							// line. A word with no space before the break is cut at this character
							// instead.
							if (pixelWidth + stringWidth > freeSpace) {
								if (goingWord) {
									goingWord = false;
									++lineCount;
									growLines(lineCount);
									lines[lineCount] =
									new String(charArr, firstToDraw, i
													- firstToDraw);
								} else {
									lines[lineCount] += new String(charArr, firstToDraw, i - firstToDraw);

									++lineCount;
									growLines(lineCount);
									lines[lineCount] = "";
								}
								pixelWidth = font.charWidth(charArr[i]);
								stringWidth = font.stringWidth(lines[lineCount]);
								firstToDraw = i;
							}
						}
					}
				}

				// Counts the unfinished last line, so lineCount is the number of lines in use.
				++lineCount;
				growLines(lineCount);
				totalLines = lineCount;
		       }

	   	

		

	public final void growLines(int how) {
		// Grows by five only when the next index would fall off the end, e.g. a line index of 5 in
		// a 5-slot array gives 10 slots.
		if (how == lines.length) {
			String[] tmp = new String[lines.length + 5];
			System.arraycopy(lines, 0, tmp, 0, lines.length);
			lines = null;
			lines = tmp;
			System.gc();
		} // end outer if.
	}  // end growLines method.
	  	
	public final void keyPressed(int key) {
		if(paused ) {
			return ;}
			 // DOWN only marks the key as held, and updateScroll speeds up from it.
			 if(this.getGameAction(key) == Canvas.DOWN) {
				                     downKeyHeld = true ;
				                     return ;
				
			}  
			 if(this.getGameAction(key) == Canvas.UP) {
				 
			       
			      if(firstLine > 0 ) {
			        firstLine--; }
			      
			    
			      
			 }
			 else if(key == KEY_SOFTKEY1 || key == -5) { // left soft key or select key
					listener.commandAction(this.command, this);
					
				} 
			 
		}
	
	
	public final void keyReleased(int key) {
		 if(this.getGameAction(key) == Canvas.DOWN) 
			 downKeyHeld = false ;
	}
	

	public final void removeCommand( Command cmd) { }
	/**
	 * Only the latest command is kept, and it is the one fired to the listener.
	 */
	public final void addCommand( Command cmd) {
		command = cmd ;
	}
	public final void setCommandListener( CommandListener _listener) {
	   listener = _listener ;
	}
	
	
	public final void showNotify() {
		try {
		    // Images are loaded each time the screen is shown, because hideNotify drops the tile.
		    tileImage = Image.createImage("/menu/back_tile.png");
		    Image.createImage("/yellow.png");
		    yesImage = Image.createImage("/yes.png");
		    aboutImage = Image.createImage("/about.png");
			        paused = false ;
			        reachedEnd = false ;
					   scrolling = true ;
			        // Wakes the scroll thread if it is waiting for scrolling to resume.
			        synchronized( this) { notify( ); }
			    repaint() ;
		} catch(Exception e) {}
	}
	
	public final void resetScroll( ) {
		scrollOffset = firstLine =lastVisibleLine = totalLines = 0 ;
		// Clearing downKeyHeld lets the scroll speed fall back to 1.
		downKeyHeld = false  ;
	}
	
	
	public final void hideNotify() { 
		tileImage = null;
		paused = true;
	    scrolling = false ;   // thread going to wait mode
	    System.gc();
	}

}
