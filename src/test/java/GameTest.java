/*
 * Plays the game screen through key presses in the emulated phone, checking cube counts per level,
 * winning and losing, marker moves at the board's edges, refused cubes and the bee's choice of
 * step. Most tests start a game through the menus with newGame, then set board, bee and marker
 * directly to get an exact position before pressing keys.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.jar.Attributes;

import javax.microedition.lcdui.Canvas;

import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.util.JadProperties;

import com.nokia.mid.ui.FullCanvas;

public class GameTest extends Phone {

	GameScreen game;

	@Before
	public void fromTheMainMenu() throws Exception {
		game = capture.gameScreen;
		mainMenu();
	}

	/** NEW GAME, then EASY (level 0) or HARD (level 1). */
	void newGame(int level) throws Exception {
		// A saved game puts RESUME first, so one DOWN is needed to reach NEW GAME.
		if (capture.hasSavedGame) {
			press(key(Canvas.DOWN)); // past RESUME
		}
		// The first FIRE opens the level list on EASY; one DOWN before the second FIRE picks HARD.
		press(key(Canvas.FIRE));
		if (level == 1) {
			press(key(Canvas.DOWN));
		}
		press(key(Canvas.FIRE));
		assertSame(game, capture.display.getCurrent());
		assertTrue(game.gameStarted);
	}

	int cubes() {
		int count = 0;
		for (int i = 0; i < game.board.length; i++) {
			// Each cell holds 0 or 1, so the sum is the number of cubes.
			count += game.board[i];
		}
		return count;
	}

	@Test
	public void easyGameCapturesTheBeeAndHardGameLetsItEscape() throws Exception {
		newGame(0);
		assertTrue(game.easyMode);
		// 14 here and 7 below come from the descriptor, not from the code's defaults of 12 and 6.
		assertEquals(14, cubes());
		Arrays.fill(game.board, (byte) 1);
		game.board[40] = game.board[41] = 0; // the bee's last free neighbour is 41
		game.bee = 40;
		game.marker = 40;
		// With only 40 and 41 free, the marker steps right to 41 and the cube laid there leaves
		// the bee no free neighbour, so placeCube finds no step and the game is won.
		press(Canvas.KEY_NUM6);
		press(Canvas.KEY_NUM5);
		assertFalse(game.gameStarted);
		assertTrue(game.won);
		// Any key leaves the finished game for the menu, where NEW GAME is first again.
		press(Canvas.KEY_NUM0);
		assertSame(capture.menuScreen, capture.display.getCurrent());
		assertEquals("NEW GAME", capture.menuScreen.items[0]);

		newGame(1);
		assertFalse(game.easyMode);
		assertEquals(7, cubes());
		Arrays.fill(game.board, (byte) 0);
		// startGame put the marker at 31, one row above the centre 40, so FIRE lays a cube there;
		// the bee at 36 still has free neighbours but stands on the edge, so the game is lost.
		game.bee = 36; // an edge cell
		press(key(Canvas.FIRE));
		assertFalse(game.gameStarted);
		assertFalse(game.won);
		press(Canvas.KEY_NUM0);
		assertEquals("NEW GAME", capture.menuScreen.items[0]);
	}

	@Test
	public void leaveAndResumeGoesOnWithTheSameBoard() throws Exception {
		newGame(0);
		press(key(Canvas.RIGHT));
		byte[] board = game.board.clone();
		int marker = game.marker;
		press(FullCanvas.KEY_SOFTKEY2);
		assertSame(capture.menuScreen, capture.display.getCurrent());
		assertEquals("RESUME", capture.menuScreen.items[0]);
		press(key(Canvas.FIRE));
		assertSame(game, capture.display.getCurrent());
		assertFalse(game.paused);
		assertArrayEquals(board, game.board);
		assertEquals(marker, game.marker);
	}

	@Test
	public void phonePausePausesARunningGame() throws Exception {
		newGame(0);
		MIDletBridge.getMIDletAccess(capture).pauseApp();
		assertTrue(game.paused);
		int marker = game.marker;
		press(Canvas.KEY_NUM6); // only resumes
		assertFalse(game.paused);
		assertEquals(marker, game.marker);
	}

	@Test
	public void paramsComeFromTheDescriptorOrKeepTheirDefaults() throws Exception {
		assertEquals(14, game.easyCubes);
		assertEquals(7, game.hardCubes);
		// The descriptor is reached through the emulator's private jad field so entries can be
		// changed before a fresh screen rereads them.
		Field field = Common.class.getDeclaredField("jad");
		field.setAccessible(true);
		Attributes jad = ((JadProperties) field.get(MIDletBridge.getMicroEmulator())).getMainAttributes();
		jad.remove(new Attributes.Name("Hard-Cubes"));
		GameScreen fresh = new GameScreen(capture);
		fresh.readParams();
		assertEquals(14, fresh.easyCubes);
		assertEquals(6, fresh.hardCubes);
		jad.putValue("Easy-Cubes", "many");
		try {
			fresh.readParams();
			fail("a malformed count is not taken");
		} catch (NumberFormatException expected) {
		}
	}

	@Test
	public void movesStayOnTheBoardAtItsEdges() throws Exception {
		newGame(0);
		// Cell 17 ends odd row 1, which stands half a cell right: NUM1 goes up to 8 and NUM7 down
		// to 26, while NUM9 would need column 9 and stays.
		int[][] moves = { // from, key, to
				{ 0, key(Canvas.LEFT), 0 }, { 0, Canvas.KEY_NUM1, 0 }, { 0, Canvas.KEY_NUM3, 0 },
				{ 0, Canvas.KEY_NUM7, 0 }, { 0, Canvas.KEY_NUM9, 9 }, { 0, Canvas.KEY_NUM6, 1 },
				{ 17, key(Canvas.RIGHT), 17 }, { 17, Canvas.KEY_NUM3, 17 }, { 17, Canvas.KEY_NUM9, 17 },
				{ 17, Canvas.KEY_NUM1, 8 }, { 17, Canvas.KEY_NUM7, 26 }, { 17, Canvas.KEY_NUM4, 16 },
				{ 80, Canvas.KEY_NUM7, 80 }, { 80, Canvas.KEY_NUM9, 80 } };
		for (int i = 0; i < moves.length; i++) {
			game.marker = moves[i][0];
			press(moves[i][1]);
			assertEquals("move " + i, moves[i][2], game.marker);
		}
	}

	@Test
	public void noCubeGoesOnATakenCellOrOnTheBee() throws Exception {
		newGame(0);
		Arrays.fill(game.board, (byte) 0);
		game.board[0] = 1;
		game.bee = 40;
		game.marker = 40;
		// The marker on the bee, then on a taken cell: both cubes are refused and the bee stays.
		press(Canvas.KEY_NUM5);
		game.marker = 0;
		press(Canvas.KEY_NUM5);
		assertEquals(1, cubes());
		assertEquals(40, game.bee);
	}

	@Test
	public void theBeeTakesTheShortestFreeWayOut() throws Exception {
		newGame(0);
		Arrays.fill(game.board, (byte) 1);
		for (int col = 0; col < 8; col++) {
			game.board[36 + col] = 0; // row 4 is free but for its right edge
		}
		game.bee = 41;
		game.marker = 43;
		// Only 36 is a free edge cell; after the cube on 43 the bee at 41 is 4 steps out through
		// 40 but 6 through 42, so it takes 40.
		press(Canvas.KEY_NUM5);
		assertEquals(40, game.bee); // left, not into the dead end on the right
		game.marker = 36;
		// With 36 filled no way out is left, so the bee takes its first free neighbour in
		// direction order, right, and is not on the edge.
		press(Canvas.KEY_NUM5);
		assertEquals(41, game.bee); // no way out is left: any free cell
		assertTrue(game.gameStarted);
	}
}
