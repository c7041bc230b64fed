/*
 * Checks the menus and text screens through key presses: wrapping selection, the level and sound
 * lists, the soft keys, help scrolling, the about screen and the white turn-upright page shown
 * while the display is wider than at start. resize changes the emulated display and pixel paints a
 * screen into an image to read one colour back.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.function.Consumer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;

import org.junit.Before;
import org.junit.Test;
import org.microemu.device.DeviceFactory;
import org.microemu.device.impl.DeviceDisplayImpl;
import org.microemu.device.impl.Rectangle;

import com.nokia.mid.ui.FullCanvas;

public class MenuTest extends Phone {

	ItemListCanvas menu;

	@Before
	public void fromTheMainMenu() throws Exception {
		menu = capture.menuScreen;
		mainMenu();
	}

	@Test
	public void menuMovesWrapAndSelect() throws Exception {
		// The main menu has five items: UP from the first wraps to the last, index 4, and DOWN
		// wraps back to 0.
		press(key(Canvas.UP));
		assertEquals(4, menu.getSelectedIndex());
		press(key(Canvas.DOWN));
		assertEquals(0, menu.getSelectedIndex());
		press(key(Canvas.DOWN));
		press(FullCanvas.KEY_SOFTKEY1);
		assertEquals("SOUND", menu.title);
		press(FullCanvas.KEY_SOFTKEY2);
		// Two DOWNs reach HELP, so going back must leave the main menu on its first item.
		press(key(Canvas.DOWN));
		press(key(Canvas.DOWN));
		press(key(Canvas.FIRE));
		assertEquals("HELP", capture.textScreen.title);
		assertSame(capture.textScreen, capture.display.getCurrent());
	}

	@Test
	public void levelMenuOffersEasyAndHardAndBackReturns() throws Exception {
		press(key(Canvas.FIRE));
		assertEquals("LEVEL", menu.title);
		assertEquals("EASY", menu.items[0]);
		assertEquals("HARD", menu.items[1]);
		assertEquals(2, menu.getCount());
		press(FullCanvas.KEY_SOFTKEY2);
		assertEquals("MAIN MENU", menu.title);
		assertEquals("NEW GAME", menu.items[0]);
		while (menu.getCount() < menu.maxItems) {
			menu.addItem("MORE");
		}
		menu.removeItem(0); // a full list loses its first item too
		assertEquals(menu.maxItems - 1, menu.getCount());
		assertEquals("SOUND", menu.items[0]);
	}

	@Test
	public void soundTogglesAndNoTunePlaysWhileOff() throws Exception {
		press(key(Canvas.DOWN));
		press(key(Canvas.FIRE));
		// The sound list holds one item, which shows the current state and toggles it on FIRE.
		assertEquals("SOUND ON", menu.items[0]);
		press(key(Canvas.FIRE));
		assertTrue(capture.gameScreen.soundOff);
		assertEquals("SOUND OFF", menu.items[0]);
		assertEquals(1, menu.getCount());
		// While sound is off playSound leaves players[0] as it was; once sound is on again it puts
		// a new player there.
		Player front = capture.players[0];
		capture.playSound(1);
		assertSame(front, capture.players[0]);
		press(FullCanvas.KEY_SOFTKEY1); // the left soft key selects too
		assertFalse(capture.gameScreen.soundOff);
		assertEquals("SOUND ON", menu.items[0]);
		capture.playSound(1);
		assertNotSame(front, capture.players[0]);
		press(FullCanvas.KEY_SOFTKEY2);
		assertEquals("MAIN MENU", menu.title);
	}

	@Test
	public void helpWrapsScrollsAndOkReturns() throws Exception {
		TextScreen help = capture.textScreen;
		press(key(Canvas.DOWN));
		press(key(Canvas.DOWN));
		press(key(Canvas.FIRE));
		assertSame(help, capture.display.getCurrent());
		assertTrue(help.lineCount > 3);
		for (int i = 0; i < help.lineCount; i++) {
			// Each help line must fit within 180 pixels, the 240-pixel width less 60, and must
			// draw into a small image without throwing.
			assertTrue(help.lines[i], help.font.stringWidth(help.lines[i].trim()) < 240 - 60);
			capture.drawText(Image.createImage(240, 15).getGraphics(), help.lines[i], 25, 0, 0);
		}
		// The help text scrolls by itself; holding DOWN must raise the scroll speed past 2 before
		// the key is released.
		waitFor(() -> help.scrollOffset > 0);
		display().keyPressed(key(Canvas.DOWN));
		waitFor(() -> help.scrollSpeed > 2);
		display().keyReleased(key(Canvas.DOWN));
		press(FullCanvas.KEY_SOFTKEY1);
		assertSame(menu, capture.display.getCurrent());
		assertEquals("MAIN MENU", menu.title);
	}

	@Test
	public void aboutShowsAndOkReturns() throws Exception {
		for (int i = 0; i < 3; i++) {
			press(key(Canvas.DOWN));
		}
		press(key(Canvas.FIRE));
		assertSame(capture.textScreen, capture.display.getCurrent());
		assertEquals("ABOUT US", capture.textScreen.title);
		// ABOUTUS is the fourth item, three DOWNs from the first.
		assertTrue(capture.showAbout);
		press(key(Canvas.FIRE));
		assertSame(menu, capture.display.getCurrent());
	}

	@Test
	public void widerScreenHandsPaintingToTheGameScreen() throws Exception {
		resize(320, 240);
		// At 320x240 the menu paints the white turn-upright page; back upright it paints its own
		// back tile again.
		assertEquals(0xFFFFFF, pixel(menu::paint, 320, 240));
		resize(240, 320);
		assertEquals(0xFFF2B0, pixel(menu::paint, 240, 320)); // the menu's back tile
		press(key(Canvas.DOWN));
		press(key(Canvas.DOWN));
		press(key(Canvas.FIRE));
		resize(320, 240);
		assertEquals(0xFFFFFF, pixel(capture.textScreen::paint, 320, 240));
		resize(240, 320);
		assertEquals(0xFFF2B0, pixel(capture.textScreen::paint, 240, 320));
	}

	/**
	 * Resizes the emulated display, tells the display its size changed and waits for the events
	 * this queues.
	 */
	static void resize(int width, int height) throws Exception {
		((DeviceDisplayImpl) DeviceFactory.getDevice().getDeviceDisplay())
				.setDisplayRectangle(new Rectangle(0, 0, width, height));
		display().sizeChanged();
		settle();
	}

	/** Paints the screen into an image of the given size: the colour near its top left. */
	static int pixel(Consumer<Graphics> screen, int width, int height) {
		Image image = Image.createImage(width, height);
		Graphics g = image.getGraphics();
		g.fillRect(0, 0, width, height); // black, so a screen that draws nothing shows
		screen.accept(g);
		int[] rgb = new int[1];
		// Reads the single pixel at (5, 5) and drops its alpha byte.
		image.getRGB(rgb, 0, 1, 5, 5, 1, 1);
		return rgb[0] & 0xFFFFFF;
	}
}
