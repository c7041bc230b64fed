/*
 * Checks the MIDlet's start and end, in name order: the splash test must run first, while the
 * splash is still showing, and the exit test last, since it ends the MIDlet.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import javax.microedition.lcdui.Canvas;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class StartAndExitTest extends Phone {

	@Test
	public void startShowsSplashThenTheMainMenuOnAKey() throws Exception {
		assertTrue(VservManager.startMainApp);
		assertSame(capture.splashScreen, capture.display.getCurrent());
		Object frontTune = capture.players[0];
		// keys are ignored for the first 1.5 s
		press(Canvas.KEY_NUM0);
		assertSame(capture.splashScreen, capture.display.getCurrent());
		// Past a timer count of 50 the splash has its image and a reopened tune, and the next key
		// is taken.
		waitFor(() -> capture.splashScreen.m_cTimer > 50);
		assertTrue(capture.splashScreen.frontImage != null);
		assertNotSame(frontTune, capture.players[0]); // opened anew to play
		press(Canvas.KEY_NUM0);
		assertSame(capture.menuScreen, capture.display.getCurrent());
		assertArrayEquals(new String[] { "NEW GAME", "SOUND", "HELP", "ABOUTUS", "EXIT" },
				Arrays.copyOf(capture.menuScreen.items, capture.menuScreen.getCount()));
	}

	@Test
	public void thenExitEndsTheMidletThroughTheAdManager() throws Exception {
		mainMenu();
		press(key(Canvas.UP)); // wraps to EXIT
		// Only the press is sent, then the test waits until the emulator's current MIDlet is no
		// longer this one.
		display().keyPressed(key(Canvas.FIRE)); // the display's queue ends with the MIDlet
		waitFor(() -> MIDletBridge.getCurrentMIDlet() != capture);
		assertNotSame(capture, MIDletBridge.getCurrentMIDlet());
	}
}
