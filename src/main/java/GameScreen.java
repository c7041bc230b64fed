import com.nokia.mid.ui.FullCanvas;

import java.util.Random;

import javax.microedition.lcdui.Graphics;

/**
 * The game: a hexagonal board where each row stands half a cell off the next. The player moves a
 * marker and places honey cubes; after each cube the bee steps towards the nearest edge, and is
 * captured once it has no free cell around it.
 */
public final class GameScreen extends FullCanvas {

	Capture capture;
	public boolean gameStarted, soundOff, paused, easyMode;
	boolean won; // how the last game ended
	boolean tooWide = false; // screen became wider than at start
	int screenWidth = getWidth();

	static final int ROWS = 9, COLS = 9;
	byte[] board = new byte[ROWS * COLS]; // 1 where a honey cube lies
	int bee, marker;
	// honey cubes laid at the start; the suite descriptor may set them
	int easyCubes = 12, hardCubes = 6;
	Random random = new Random();

	public GameScreen(Capture parent) {
		capture = parent;
	}

	/**
	 * Reads the cube counts from the suite descriptor. A missing one keeps its default, a
	 * malformed one throws.
	 */
	public void readParams() {
		String value = capture.getAppProperty("Easy-Cubes");
		if (value != null) {
			easyCubes = Integer.parseInt(value.trim());
		}
		value = capture.getAppProperty("Hard-Cubes");
		if (value != null) {
			hardCubes = Integer.parseInt(value.trim());
		}
	}

	public final void startGame() {
		for (int i = 0; i < board.length; ++i) {
			board[i] = 0;
		}
		bee = (ROWS / 2) * COLS + COLS / 2;
		marker = bee - COLS;
		for (int cubes = easyMode ? easyCubes : hardCubes; cubes > 0;) {
			int cell = random.nextInt(board.length);
			if (board[cell] == 0 && cell != bee) {
				board[cell] = 1;
				cubes--;
			}
		}
		gameStarted = true;
		paused = false;
		repaint();
	}

	public final void pauseGame() {
		paused = true;
	}

	public final void resumeGame() {
		paused = false;
		repaint();
	}

	/**
	 * The cell next to cell in one of six directions: 0 right, 1 left, 2 bottom-left,
	 * 3 bottom-right, 4 up-left, 5 up-right; -1 off the board. Odd rows stand half a cell right.
	 */
	final int neighbour(int cell, int dir) {
		int row = cell / COLS, col = cell % COLS, shift = row % 2;
		switch (dir) {
		case 0: col++; break;
		case 1: col--; break;
		case 2: row++; col += shift - 1; break;
		case 3: row++; col += shift; break;
		case 4: row--; col += shift - 1; break;
		default: row--; col += shift; break;
		}
		if (row < 0 || row >= ROWS || col < 0 || col >= COLS) {
			return -1;
		}
		return row * COLS + col;
	}

	final boolean isEdge(int cell) {
		for (int dir = 0; dir < 6; ++dir) {
			if (neighbour(cell, dir) < 0) {
				return true;
			}
		}
		return false;
	}

	final void placeCube() {
		if (board[marker] != 0 || marker == bee) {
			return;
		}
		board[marker] = 1;
		// Steps from each free cell to the nearest free edge cell, -1 where no way is left.
		int[] way = new int[board.length];
		int[] queue = new int[board.length];
		int head = 0, tail = 0;
		for (int i = 0; i < board.length; ++i) {
			way[i] = -1;
			if (board[i] == 0 && isEdge(i)) {
				way[i] = 0;
				queue[tail++] = i;
			}
		}
		while (head < tail) {
			int cell = queue[head++];
			for (int dir = 0; dir < 6; ++dir) {
				int next = neighbour(cell, dir);
				if (next >= 0 && board[next] == 0 && way[next] < 0) {
					way[next] = way[cell] + 1;
					queue[tail++] = next;
				}
			}
		}
		int step = -1;
		for (int dir = 0; dir < 6; ++dir) {
			int next = neighbour(bee, dir);
			if (next >= 0 && board[next] == 0 && (step < 0
					|| (way[next] >= 0 && (way[step] < 0 || way[next] < way[step])))) {
				step = next;
			}
		}
		if (step < 0) {
			won = true;
			gameStarted = false;
			capture.playSound(2);
		} else if (isEdge(bee)) {
			won = false;
			gameStarted = false;
			capture.playSound(3);
		} else {
			bee = step;
		}
	}

	protected final void keyPressed(int key) {
		if (paused) {
			resumeGame();
			return;
		}
		if (!gameStarted) {
			capture.refreshResumeState();
			return;
		}
		int dir;
		switch (key) {
		case KEY_SOFTKEY2:
			pauseGame();
			capture.refreshResumeState();
			return;
		case KEY_NUM6: dir = 0; break;
		case KEY_NUM4: dir = 1; break;
		case KEY_NUM7: dir = 2; break;
		case KEY_NUM9: dir = 3; break;
		case KEY_NUM1: dir = 4; break;
		case KEY_NUM3: dir = 5; break;
		case KEY_NUM5: dir = 6; break;
		default:
			switch (getGameAction(key)) {
			case RIGHT: dir = 0; break;
			case LEFT: dir = 1; break;
			case FIRE: dir = 6; break;
			default: return;
			}
		}
		if (dir == 6) {
			placeCube();
		} else if (neighbour(marker, dir) >= 0) {
			marker = neighbour(marker, dir);
		}
		repaint();
	}

	/**
	 * Same rule as the other canvases: a wider size than at start asks to turn the phone upright.
	 */
	protected final void sizeChanged(int w, int h) {
		tooWide = w > screenWidth;
		repaint();
	}

	public final void paint(Graphics g) {
		if (tooWide) {
			paintScreen(g, getWidth(), getHeight());
			return;
		}
		g.setColor(0xFFFFFF);
		g.fillRect(0, 0, getWidth(), getHeight());
		for (int cell = 0; cell < board.length; ++cell) {
			int row = cell / COLS;
			// 24-pixel cells, 22 pixels a row, odd rows half a cell right
			int x = 6 + (cell % COLS) * 24 + (row % 2) * 12, y = 60 + row * 22;
			if (cell == bee) {
				g.setColor(0x000000);
				g.fillArc(x, y, 22, 22, 0, 360);
				g.setColor(0xFFD000);
				g.fillArc(x + 5, y + 5, 12, 12, 0, 360);
			} else if (board[cell] != 0) {
				g.setColor(0xE08000);
				g.fillRect(x + 2, y + 2, 18, 18);
			} else {
				g.setColor(0xD0E8A0);
				g.fillArc(x, y, 22, 22, 0, 360);
			}
			if (cell == marker) {
				g.setColor(0xFF0000);
				g.drawRect(x, y, 21, 21);
			}
		}
		if (paused) {
			capture.drawText(g, "PAUSED", 96, 270, 0);
		} else if (!gameStarted) {
			capture.drawText(g, won ? "YOU WIN" : "GAME OVER", 85, 270, 0);
		}
	}

	/**
	 * Wider screens are not supported: the w x h area is cleared and the player is asked to turn
	 * the phone upright.
	 */
	public final void paintScreen(Graphics g, int w, int h) {
		g.setColor(0xFFFFFF);
		g.fillRect(0, 0, w, h);
		capture.drawText(g, "TURN THE PHONE UPRIGHT", 10, h / 2, 0);
	}
}
