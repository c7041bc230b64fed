/*
 * Runs the game's menus, help and about screens, bitmap text drawing and MIDI sound on top of a
 * screen-id state machine. The current screen id lives in currentState. commandAction turns the
 * chosen entry into the next id as currentState * 10 + index, showScreen builds and displays that
 * screen, and back goes to currentState / 10. drawText renders uppercase text from one font strip
 * image, using charWidths and the prefix sums that initCharOffsets must compute before any
 * drawing. startApp and destroyMainApp hand a shared configuration table to VservManager, and
 * pauseApp forwards a pause only once VservManager.startMainApp is set.
 */
import com.nokia.mid.ui.DeviceControl;

import java.io.DataInputStream;
import java.util.Hashtable;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;

// Main MIDlet of the game
public class Capture extends MIDlet implements CommandListener {

	public Display display;
	public GameScreen gameScreen;
	WelcomeCanvas splashScreen; // splash screen
	ItemListCanvas menuScreen; // menu screen
	 TextScreen textScreen; // help / about text screen
	Command okCommand, backCommand, selectCommand, proceedCommand;
	Image fontImage;
	/**
	 * Left x for the next drawText call; callers compute it and store it here before drawing.
	 */
	public short textOffsetX;
	/**
	 * players[i] plays soundFiles[i]; playSound numbers sounds from 1, so sound m uses index m -
	 * 1.
	 */
	Player[] players;
	String[] soundFiles;
// whether game is to be resumed or not 
	boolean hasSavedGame, showAbout;
	/**
	 * Read by commandAction: a child screen is currentState * 10 + index, and back goes to
	 * currentState / 10, e.g. 12 back to 1.
	 */
	int currentState; // current screen constant
	/**
	 * Static, so a repeated startApp call skips building a second VservManager.
	 */
	static boolean isStartInstanceRunning;
	/**
	 * Pixel width of each glyph in the font strip, in glyph-index order; charOffsets is derived
	 * from it.
	 */
	int[] charWidths;

	
	/**
	 * Letters map to glyphs 0-25, the punctuation from glyphIndex to 26-33 and digits to 34-43, so
	 * the strip order in charWidths must match. A space, or a character with no glyph, advances 4
	 * pixels and never reads the width table. Only style 0 draws; any other style draws nothing.
	 */
	public final void drawText(Graphics g, String text, int x, int y, int style) {
		// cursorX is shared state: it advances by each glyph width plus one pixel of spacing, so
		// after the loop it holds the right edge of the text.
		cursorX = x;
		// Uppercasing lets lowercase input reuse the A-Z glyphs.
		text = text.toUpperCase();

		for (int j = 0; j < text.length(); ++j) {
			int charix;
			char ch = text.charAt(j);
			if (ch >= 'A' && ch <= 'Z') {
				charix = ch - 'A';
			} else if (ch >= '0' && ch <= '9') {
				// Example: '7' gives 34 + 7 = 41.
				charix = 34 + ch - '0';
			} else {
				charix = glyphIndex(ch);
			}

			switch (style) {
			case 0:
				// glyphIndex returns 100 for characters it does not know, which is beyond the
				// 45-entry table, so those characters take this 4-pixel path just like a space.
				if (ch == ' ' || charix >= charWidths.length) {
					cursorX += 4;
				} else {
					drawGlyph(g, fontImage, charWidths[charix], 15,
							cursorX, y, charix, false);
					cursorX += charWidths[charix] + 1;
				}
				break;
			default:
				break;
			}
		}
	}

	public final void drawGlyph( Graphics g , Image image ,int width ,int height , int x , int y , int charix , boolean mirror ){
		// Clips to one glyph cell and shifts the whole strip left by that glyph's offset, so only
		// its column shows; e.g. 'C' (index 2) draws the strip at x - 12, past 'A' and 'B' at 6
		// pixels each.
		g.setClip(x, y, charWidths[charix], 15) ;
		g.drawImage(image, x - charOffsets[charix], y, 0) ;
		// Resets the clip to a fixed 240 x 320 area so later drawing is not cut to the last glyph.
		g.setClip(0, 0, 240, 320) ;
	}
	
	final int glyphIndex(int ch) {
		switch (ch) {
		case '|':
			return 26;
		case '(':
			return 27;
		case ')':
			return 28;
		case ',':
			return 29;
		case '.':
			return 30;
		case '-':
			return 31;
		case '\'':
			return 32;
		case '=':
			return 33;
		default:
			// 100 lies past every glyph index, and drawText treats such an index as a blank.
			return 100;
		}
	}
  
	public final void refreshResumeState() {
		// RESUME appears only while the game screen reports a started game, and the main menu is
		// rebuilt to reflect that.
		if (gameScreen.gameStarted) {
			hasSavedGame = true;
		} 
		else {
			hasSavedGame = false;
		}
		showScreen(1);
	}

	/**
	 * Prefix sums of charWidths give each glyph's left edge in the strip: charOffsets[1] = 6,
	 * charOffsets[2] = 12. Must run after charWidths is set and before drawGlyph reads the
	 * offsets.
	 */
	final void initCharOffsets() {
		int i;
		charOffsets[0] = 0;
		for (i = 1; i < charWidths.length; ++i) {
			charOffsets[i] = charOffsets[i - 1] + charWidths[i - 1];
		}
	}

	int[] charOffsets; // character offset

	int cursorX;

	int lastScreen;
	byte savedMenuIndex;


	/**
	 * Rebuilds the one shared menu canvas in place for the given screen id; the item order must
	 * match the index arithmetic in commandAction.
	 */
	final void buildMenu(int screen) {
		lastScreen = screen;
		switch (screen) {
		case 1: // main menu
			final int sizeMain = menuScreen.getCount();
			// Removing index 0 count times empties the list whatever its size.
			for (int i = 0; i < sizeMain; ++i) {
				menuScreen.removeItem(0);
			}
			menuScreen.setTitle("MAIN MENU");
			// With no saved game RESUME is absent, so commandAction shifts indexes by one to keep
			// NEW GAME at 1 through EXIT at 5.
			if (hasSavedGame) {
				menuScreen.addItem("RESUME");
			}
			menuScreen.addItem("NEW GAME");
			menuScreen.addItem("SOUND");
			menuScreen.addItem("HELP");
			menuScreen.addItem("ABOUTUS");
			menuScreen.addItem("EXIT");
			menuScreen.addCommand(selectCommand);
			menuScreen.removeCommand(backCommand);
			
			break;
		case 11: // level menu
			final int sizePlay = menuScreen.getCount();
			for (int i = 0; i < sizePlay; ++i) {
				menuScreen.removeItem(0);
			}
			menuScreen.setTitle("LEVEL");
			try {
				// EASY is entry 0 and HARD entry 1, giving screens 110 and 111.
				menuScreen.addItem("EASY");
				menuScreen.addItem("HARD");
			} catch (Exception et) {

			}
			menuScreen.addCommand(backCommand);
			break;
		
		case 12: // sound menu
			final int sizeset = menuScreen.getCount();
			for (int i = 0; i < sizeset; ++i) {
				menuScreen.removeItem(0);
			}
			menuScreen.setTitle("SOUND");
			// The single entry shows the current state; choosing it leads to 120, which toggles
			// the flag.
			if (gameScreen.soundOff){
		    	menuScreen.addItem("SOUND OFF");
			} else {
		        menuScreen.addItem("SOUND ON");
			}
			menuScreen.addCommand(selectCommand);
	        menuScreen.addCommand(backCommand);
			break;
		default:
			break;
		}
		
		menuScreen.addCommand(selectCommand);
	}

	// screen ids: menu entry n of screen s leads to screen s * 10 + n
	public final void showScreen(int screen) {
		switch (screen) {
		case 0: // splash
			display.setCurrent(splashScreen);
			currentState = 0;
			break;
		case 1: // main menu
		case 12: // sound menu
			
			
			buildMenu(screen);
			// The main menu always opens on its first entry; the sound menu restores
			// savedMenuIndex so that a toggle keeps the same entry selected.
			if (screen == 1) {
				display.setCurrent(menuScreen);
				menuScreen.setSelected(0, true);
			} else if (screen != 12 && screen / 100 == 0) {
				display.setCurrent(menuScreen);
				menuScreen.setSelected(0, true);
			} else {
				display.setCurrent(menuScreen);
				menuScreen.setSelected(savedMenuIndex, true);
			}

			currentState = screen;
			break;
		case 13: // help
			textScreen.setTitle("HELP");
			showAbout = false;
			// The help text is wrapped into lines before the screen becomes current, so scrolling
			// starts with the lines ready.
			textScreen.wrapText("Move Right- Right Arrow Key or Key 6. Move Left- Left Arrow Key or Key 4. Move bottomLeft- Key 7. Move bottomRight- Key 9. Move upLeft- Key 1. Move upRight- Key 3. Place HoneyCubes- Fire Key/Key 5.");
			display.setCurrent(textScreen);
			currentState = 13;
			break;
		case 14: // about us
			textScreen.setTitle("ABOUT US");
			// showAbout makes TextScreen paint the about image instead of the wrapped text.
			showAbout = true;
			display.setCurrent(textScreen);
			currentState = 14;
			break;
		case 110: // easy game
			// easyMode must be set before startGame is called.
			gameScreen.easyMode = true;
			gameScreen.startGame();
			display.setCurrent(gameScreen);
			currentState = 110;
			break;
		case 111: // hard game
			gameScreen.easyMode = false;
			gameScreen.startGame(); // goes to game canvas
			display.setCurrent(gameScreen);
			currentState = 111;
			break;
		case 10: // resume
			flashLights();
			gameScreen.resumeGame();
			display.setCurrent(gameScreen);
			currentState = 10;
			break;
		case 11: // level menu
			buildMenu(screen);
			display.setCurrent(menuScreen);
			menuScreen.setSelected(0, true);
			currentState = 11;
			break;
		case 120: // toggle sound
			// After toggling, showScreen(12) rebuilds the sound menu so its label shows the new
			// state, and currentState becomes 12.
			if (gameScreen.soundOff) {
				gameScreen.soundOff = false;
			} else {
				gameScreen.soundOff = true;
			}
			showScreen(12) ;
			break;
		}
	}



	protected final void startMainApp() {
	}

	protected final void pauseMainApp() {
		// Only a running game is paused, so a repeated pause is not forwarded twice.
		if (!gameScreen.paused)
			gameScreen.pauseGame(); // activity to be paused
	}

	protected final void destroyMainApp(boolean unconditional) // destroy main app
	{
		try {
			Thread.sleep(50);
		} catch (Exception exc) {
		}

		// Builds the same settings as startApp and hands them to VservManager.showAtEnd on exit.
		configHashTable = new Hashtable();
		configHashTable.put("viewMandatoryRetryLabel", "Retry");
		configHashTable.put("skipLabel", "Skip Ad");
		configHashTable.put("exitLabel", "Exit");
		configHashTable.put("categoryId", "23");
		configHashTable.put("viewMandatory", "true");
		configHashTable.put("showAt", "both");
		configHashTable.put("timeout", "30");
		configHashTable.put("appId", "YOUR_APP_ID");
		configHashTable.put("adTitle", "Advt");
		configHashTable.put("viewMandatoryExitLabel", "Exit");
		configHashTable.put("viewMandatoryMessage", "Data Connection Unavailable");
		configHashTable.put("fetchDataMessage", "Fetching Data");

		new VservManager( this, configHashTable).showAtEnd();
	}

	// action command listener
	public final void commandAction(Command c, Displayable d) {

		// Every command resets the text scroll so the next text screen starts at the top.
		textScreen.scrollOffset = 0;
		if (c == selectCommand) {
			// buildMenu adds selectCommand back each time a menu is rebuilt.
			menuScreen.removeCommand(selectCommand);
		}

		if (c == List.SELECT_COMMAND || c == selectCommand || c == proceedCommand) {
			final int index;
			// States 0 to 9 hold the main menu. The index is shifted by one when RESUME is
			// missing, so entry 5 is EXIT and ends the app. Example: with no saved game, HELP sits
			// at index 2, becomes 3 and leads to screen 13.
			if (currentState / 10 == 0) {
				index = menuScreen.getSelectedIndex() + (hasSavedGame ? 0 : 1);
				if (index == 5){
					this.destroyApp(true);
				}
			} else if (currentState / 100 == 0) {
				index = menuScreen.getSelectedIndex();
			} else {
				index = menuScreen.getSelectedIndex();
			}
			// Only the sound menu keeps its selection, which showScreen(12) restores after the 120
			// toggle.
			if (currentState != 12) {
				savedMenuIndex = 0;
			} else {
				savedMenuIndex = (byte) index;
			}
			showScreen(currentState * 10 + index);
		} else if (c == backCommand || c == okCommand) {
			// Back and OK both lead to the parent id, e.g. 13 or 14 back to 1. TextScreen also
			// fires its stored OK command here when its scroll reaches the end.
			textScreen.reachedEnd = false;
			textScreen.resetScroll();
			showScreen(currentState/10);
		}
	}

	public static final void flashLights(){
		try {
			// Sets light 0 to level 90. Every Throwable is swallowed, so a failure here leaves the
			// caller unaffected.
			DeviceControl.setLights( 0 , 90 );
		} catch( Throwable t) {
		}
	} 
	
   final void loadSounds() {
	   try {
		   // Builds one MIDI player per file from the /sound/ resources. The first failure ends
		   // the loop and is only logged, which leaves the later players null.
		   for(int i = 0; i<players.length; i++) {
		   players[i] =
			  Manager.createPlayer(new DataInputStream(
			      this.getClass().getResourceAsStream( "/sound/" + soundFiles[i])),
			      		"audio/midi");
		   }
	   }
	   catch(Throwable e) {
		   System.out.println("Err in Create sound : "+e);
	   }
   }
	public final void playSound(int m) {
		// 1: front; 2: congrats; 3: gameover
		try {
			// Nothing plays while sound is off.
			if (!gameScreen.soundOff) {
				for(int i = 0; i < players.length; i++) {	
					// Every other player is released and stopped so that only one tune sounds;
					// e.g. m = 2 stops indexes 0 and 2.
					if(((m - 1) != i) && players[i] != null) {
						players[i].deallocate();
						players[i].stop();
					}
				}
	            // A tune that is already playing keeps running. Otherwise a fresh player is built
	            // from the resource, so each play restarts from the beginning.
	            if(players[m-1].getState() != Player.STARTED) {
				players[m - 1].close();
				players[m - 1] =
					  Manager.createPlayer(new DataInputStream(
					      this.getClass().getResourceAsStream( "/sound/" + soundFiles[m-1])),
					      		"audio/midi");
				players[m - 1].realize();
				players[m - 1].start();
	        }
			
			}
		} catch (Throwable th1) {
		}
	}


	protected final void pauseApp() {

		// Pauses reach the game only after VservManager.startMainApp is set.
		if ((!VservManager.startMainApp)) {
			return;
		} else {
			pauseMainApp();
		}

	}


	protected final void destroyApp(boolean unconditional) {
		destroyMainApp(unconditional);
	}
	
	static Hashtable configHashTable;

	public void constructorMainApp()

	{

		//constructor of main midlet
		
		textScreen = null;
		this.okCommand = new Command("OK", Command.OK, 2); // OK
		this.backCommand = new Command("BACK", Command.CANCEL, 1); // Back
		this.selectCommand = new Command("SELECT", Command.OK, 1); // select command
		this.proceedCommand = new Command("PROCEED", Command.OK, 1); 
		soundFiles = new String[] { "front.mid", "congrats.mid", "gameover.mid" } ;
		players = new Player[soundFiles.length];
		hasSavedGame = false; // game saved not previously
		showAbout = false; // not show about us screen
		// 45 widths in strip order: 26 letters, the 8 punctuation glyphs from glyphIndex, then
		// from index 34 the digits.
		this.charWidths = new int[] { 6, 6, 6, 6, 5, 5, 6, 6, 2, 4, 6, 5, 8, 6, 6, 5, 6, 7, 5, 6, 6, 6, 8, 5, 6, 7, 2,
				3, 3, 3, 2, 3, 3, 5, 5, 2, 6, 5, 6, 5, 5, 6, 5, 5, 7 };
		this.charOffsets = new int[charWidths.length];
		this.cursorX = 0;
		this.lastScreen = 1; // main menu
		this.savedMenuIndex = 0;

		// connecting with display
		try {
			// The steps run in dependency order. An exception stops at its step and the later
			// fields stay unset, because the catch below only prints it.
			this.display = Display.getDisplay(this);
			this.gameScreen = new GameScreen(this);
			try
			{
     		// A failure to read the game parameters is logged, and construction goes on.
     		gameScreen.readParams() ;
			}
			catch(Exception eg )
			{
				System.out.println("in read param constructor midlet"+eg);
			}
          
			this.splashScreen = new WelcomeCanvas(this);
			loadSounds(); // create sounds
			fontImage = Image.createImage("/yellow.png") ;
	              	       
			// Offsets must be built before any screen draws text.
			this.initCharOffsets();
			this.menuScreen = new ItemListCanvas(this, this, "Menu");
			this.menuScreen.setCommandListener(this);
			this.textScreen = new TextScreen("INFORMATION", this, this);
			// TextScreen keeps this as the one command it fires to its listener, both from its
			// soft key and at the end of scrolling.
			this.textScreen.addCommand(this.okCommand);
			this.textScreen.setCommandListener(this);
			this.showScreen(0);
		} catch (Exception le) {
			le.printStackTrace();
		}
	}

	protected void startApp()

	{

		if (VservManager.startMainApp) {

			// the midlet is returning back from the ad

			startMainApp();

			return;

		}

		if (isStartInstanceRunning) {

			// start has been called again while the ad manager is already running

			return;

		}

		// mark that the ad manager has been started

		isStartInstanceRunning = true;

		// Settings handed to VservManager.showAtStart; destroyMainApp rebuilds the same table for
		// the exit call.
		configHashTable = new Hashtable();

		configHashTable.put("viewMandatoryRetryLabel", "Retry");

		configHashTable.put("skipLabel", "Skip Ad");

		configHashTable.put("exitLabel", "Exit");

		configHashTable.put("categoryId", "23");

		configHashTable.put("viewMandatory", "true");

		configHashTable.put("timeout", "30");

		configHashTable.put("showAt", "both");

		configHashTable.put("appId", "YOUR_APP_ID");

		configHashTable.put("adTitle", "Advt");

		configHashTable.put("viewMandatoryExitLabel", "Exit");

		configHashTable.put("viewMandatoryMessage", "Data Connection Unavailable");

		configHashTable.put("fetchDataMessage", "Fetching Data");

		VservManager vm = new VservManager( this, configHashTable);

		vm.showAtStart();

	}

}
