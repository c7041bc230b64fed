/*
 * Draws a full-screen animated menu over up to maxItems string items, tracking one selected index
 * and an inclusive visible window topIndex..bottomIndex that updateScroll keeps around it as keys
 * move the selection. A thread started from showNotify advances the wing, background-scroll and
 * blink counters every 250 ms and repaints, blocking in wait() while animating is false;
 * showNotify and hideNotify toggle that flag and load or drop the images paint uses. Commands the
 * superclass refuses are kept locally and fired from the two soft keys, while FIRE sends
 * List.SELECT_COMMAND. When sizeChanged reports a width beyond the construction-time width, paint
 * hands the frame to capture.gameScreen.
 */
import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;

public final class ItemListCanvas extends FullCanvas implements Runnable {

    Capture capture;
    /**
     * Width and height are read once at construction; later size changes are tracked separately
     * through sizeChanged.
     */
    public int screenWidth = getWidth();
    public int screenHeight = getHeight();
    public int maxItems = 20;					// maximum stored items
    /**
     * Vertical gap per row: the screen height split into maxItems + 1 slots, e.g. 208 / 21 = 9
     * pixels on a 208-pixel-high screen.
     */
    public int lineSpacing = screenHeight / (maxItems + 1);
    /**
     * Y of the "No Data" message; pageSize also treats the area above it as unavailable for rows.
     */
    public int messageY = 88;
    Thread thread;
    /**
     * Receives commands when the superclass refused setCommandListener; keyPressed prefers it over
     * defaultListener for FIRE and uses only it for the soft keys.
     */
    CommandListener listener;
    /**
     * Listener accepted by the superclass, or the one given to the constructor; FIRE uses it only
     * when listener is null.
     */
    CommandListener defaultListener;
    String title;
    String[] items = new String[maxItems];
    /**
     * Local copies of commands the superclass refused; paint shows the yes and back images only
     * while they are set.
     */
    Command mainCommand;
    Command backCommand;
    Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
    int fontHeight = font.getHeight();
    int count = 0;
    int selected = 0;
    int anchor = Graphics.TOP | Graphics.LEFT;
    /**
     * Inclusive indices of the first and last visible rows; paint loops over exactly this range.
     */
    int topIndex = 0;
    int bottomIndex = 0;
    /**
     * Rows that fit below messageY, e.g. (208 - 88) / (12 + 9) = 5 with a 12-pixel font; computed
     * once from the initial height.
     */
    int pageSize = (screenHeight - messageY) / (fontHeight + lineSpacing);
    Image backTile;
    Image[] optionImages = new Image[10];
    Image wingsImage;
    Image heartImage;
    Image backButtonImage;
    Image yesImage;
    /**
     * Read by the animation thread to choose between advancing a frame and blocking in wait().
     */
    boolean animating;
    /**
     * Set by hideNotify and cleared by showNotify; while true keyPressed ignores every key.
     */
    boolean hidden=false;
    /**
     * Current wing frame 0 to 3, also used as a pixel lift for the wings, heart and option image.
     */
    byte wingFrame = 0;
    /**
     * Position in the six-step wing sequence 0, 1, 2, 3, 2, 1.
     */
    byte animStep = 0;
    /**
     * Horizontal offset of the background tile, stepping from 0 down to -240.
     */
    int scrollX = 0;
    int blinkPhase = 1;					// Cycles through 0, 1 and 2

    /**
     * Both listener fields start as the given listener, so FIRE and the soft keys reach it before
     * setCommandListener is ever called.
     */
    public ItemListCanvas(Capture parent, CommandListener listener, String title) {
        capture = parent;
        defaultListener = listener;
        this.listener = defaultListener;
        this.title = title;
    }

    /**
     * Moves the window so selected lies inside it, then clamps it to the items. Selecting above
     * topIndex pins the top to it; selecting below bottomIndex pins the bottom, e.g. pageSize 5,
     * window 0..4, selected 5 gives 1..5. If selected is already inside but the window is shorter
     * than a page, as after a removal, the top is pulled up one row.
     */
    private final void updateScroll() {
        if (selected < topIndex) {
            topIndex = selected;
            bottomIndex = topIndex + pageSize - 1;
        } else if (selected > bottomIndex) {
            bottomIndex = selected;
            topIndex = bottomIndex - pageSize + 1;
        } else {
            if ((bottomIndex - topIndex) < (pageSize - 1)) {
                topIndex--;
            }
        }

        // Clamping comes last because a top-anchored window can run past the last item and a
        // bottom-anchored one near 0 can push the top negative.
        if (bottomIndex >= count) {
            bottomIndex = count - 1;
        }

        if (topIndex < 0) {
            topIndex = 0;
        }
    }

    // Moves the highlighted item and dispatches commands
    public final void keyPressed(int code) {
        if(!hidden){
        switch (getGameAction(code)) {
        case UP:
            if (count > 0) {
                // Java's % keeps the dividend's sign, so adding count makes the result
                // non-negative, e.g. selected 0, count 5 gives ((-1 % 5) + 5) % 5 = 4, wrapping to
                // the last item.
                selected = ((selected - 1) % count + count) % count;
                updateScroll();
                repaint();
            }
            break;
        case DOWN:
            if (count > 0) {
                // Wraps to 0 after the last item.
                selected = (selected + 1) % count;

                updateScroll();
                repaint();
            }
            break;
        case FIRE:
            // FIRE goes to listener if set, otherwise to defaultListener, as the list-select
            // command with this canvas as source.
            if (listener != null) {
                listener.commandAction(List.SELECT_COMMAND, this);
            } else if (defaultListener != null) {
                defaultListener.commandAction(List.SELECT_COMMAND, this);
            }
            break;
        }
        // Soft keys are matched on the raw key code after the game-action switch has already run.
        switch (code) {
        case KEY_SOFTKEY1:
            // The left soft key fires only when both mainCommand and listener are set, and then
            // returns at once.
            if (mainCommand != null && listener != null) {
                listener.commandAction(mainCommand, this);

                return;
            }
            break;

        case KEY_SOFTKEY2:
            if (backCommand != null && listener != null) {

                listener.commandAction(backCommand, this);


            }
            break;
        }
		}


    }

    /**
     * Runs until thread is replaced; each animated tick steps the wing sequence, scroll and blink,
     * repaints and waits 250 ms, so a full six-step wing cycle takes about 1.5 s.
     */
    public final void run() {
        Thread curThread = Thread.currentThread();

        while (curThread == thread) {
            if (animating) {
                switch (animStep) {

                case 0:
                    wingFrame = 0;
                    animStep++;
                    break;

                case 1:
                    wingFrame = 1;
                    animStep++;
                    break;

                case 2:
                    wingFrame = 2;
                    animStep++;
                    break;

                case 3:
                    wingFrame = 3;
                    animStep++;
                    break;

                case 4:
                    wingFrame = 2;
                    animStep++;
                    break;

                case 5:
                    wingFrame = 1;
                    animStep = 0;
                    break;
                }

                // The tile is drawn at scrollX and scrollX + 240, so the frame at -240 and the
                // frame after the reset to 0 both place a tile at x 0.
                if ((scrollX > -240)) {
                    scrollX -= 5;
                } else {
                    scrollX = 0;
                }

                // blinkPhase counts 0, 1, 2 and repeats.
                if (blinkPhase < 2) {
                    blinkPhase++;
                } else {
                    blinkPhase = 0;
                }

                repaint();

                try {
                    // wait rather than sleep, so the notify in showNotify can cut the pause short.
                    synchronized (this) {
                        this.wait(250);
                    }
                } catch (Exception e) {}
            } else {
                try {
                    synchronized (this) {
                        // Rechecked under the lock so a thread about to wait does not block after
                        // showNotify has already set animating and notified.
                        if (!animating) {
                            this.wait();
                        }
                    }
                } catch (Exception e) {}
            }
        }
    }

    /**
     * Reloads the images hideNotify released, stops capture's first player, starts the animation
     * thread once and wakes it. A load failure is printed and leaves animating and hidden
     * unchanged, since those assignments come after the loads.
     */
    public final void showNotify() {

        try {
            backTile = Image.createImage("/menu/back_tile.png");
            heartImage = Image.createImage("/menu/heart.png");
            wingsImage = Image.createImage("/menu/wings.png");

            // Loads option0.png to option9.png into the ten slots paint indexes.
            for (byte i = 0; i < optionImages.length; i++) {
                optionImages[i] = Image.createImage("/menu/options/option" + i + ".png");
            }
            yesImage = Image.createImage("/yes.png");
            backButtonImage = Image.createImage("/back_button.png");
            Image.createImage("/yellow.png");
            capture.players[0].deallocate();
            capture.players[0].stop();
            // The thread is created only on the first show and reused afterwards; later shows just
            // wake it.
            if (thread == null) {
                thread = new Thread(this);
                thread.start();
            }
            animating = true;
			hidden=false;
            synchronized (this) {
                this.notify(); // Force animation thread to run
            }
        } catch (Exception ex) {
            System.out.println("Herererer  shntfy====>" + ex);
        }
    }

    /**
     * Releases the larger images while hidden. wingsImage, yesImage and backButtonImage are kept.
     * Clearing animating makes the thread block after its current wait. Setting the shown menu
     * current again does not hide it; the wide mode's paint still does.
     */
    public final void hideNotify() {
        if (isShown() && !sizeTooLarge) {
            return;
        }
		hidden=true;
        for (byte i = 0; i < optionImages.length; i++) {
            optionImages[i] = null;
        }
        heartImage = null;
        backTile = null;
        // System.gc() only requests that the dropped images be reclaimed.
        System.gc();
        animating = false;
    }

    // Draws one frame of a horizontal strip image, clipped to the frame width.
    public final void drawClippedImage(Graphics g, Image image, int width, int height, int x, int y, int frame) {
        // Example: frame 2 of a strip with 30-pixel frames draws the image at x - 60, so only its
        // third frame falls inside the clip.
        g.setClip(x, y, width, height);
        g.drawImage(image, x - (width * frame), y, 0);
        // The clip is reset to the full canvas so later drawing is not cut off.
        g.setClip(0, 0, getWidth(), getHeight());
    }
    /**
     * Latest size from sizeChanged, static and so shared by every instance; paint passes it to the
     * game screen in wide mode.
     */
    static int lastHeight = 0;
    static int lastWidth = 0;
    /**
     * True while the reported width exceeds the width read at construction; paint and hideNotify
     * both check it.
     */
    boolean sizeTooLarge = false;

    /**
     * A width above the original switches paint to the game screen on its next call; otherwise the
     * menu images are reloaded through showNotify.
     */
    protected final void sizeChanged(int w, int h) {
        System.out.println("in sizechanged GAME wwww  " + w + "HHH  " + h);
        lastHeight = h;
        lastWidth = w;
        if (w > screenWidth) {
            sizeTooLarge = true;
        } else {
            sizeTooLarge = false;
            showNotify();
        }
    }

    /**
     * In wide mode releases the menu images and lets the game screen paint the frame; otherwise
     * draws background, wings, heart, the selected option image and soft-key images. Any exception
     * is printed and the frame is left as far as it got.
     */
    public final void paint(Graphics g) {
        try {
            if (sizeTooLarge) {
                hideNotify();
                capture.gameScreen.paintScreen(g, lastWidth, lastHeight);
            } else {
                Capture.flashLights();
                g.setFont(font);
                g.setColor(0x00, 0x00, 0x00);
                int optionNum; // Which option we're selecting
                // optionNum starts at 0 with a saved game, else 1, and rises by one per visible
                // row, so for lastScreen 1 the selected row shows image start + selected -
                // topIndex; e.g. no saved game, topIndex 0, selected 2 gives optionImages[3].
                if (capture.hasSavedGame) {
                    optionNum = 0;
                } else {
                    optionNum = 1;
                }

                // Draws the scrolling background tile twice
                g.drawImage(backTile, scrollX, 0, 0);
                g.drawImage(backTile, scrollX+240, 0, 0);

                // Draw the wings
                if (wingFrame == 0) {
                    // Wing frames are quarters of wingsImage; the y of 100 - wingFrame lifts the
                    // wings one pixel per frame.
                    drawClippedImage(g, wingsImage, wingsImage.getWidth() / 4, wingsImage.getHeight(), 55, 100 - wingFrame, 0);
                } else if (wingFrame == 1) {
                    drawClippedImage(g, wingsImage, wingsImage.getWidth() / 4, wingsImage.getHeight(), 55, 100 - wingFrame, 1);
                } else if (wingFrame == 2) {
                    drawClippedImage(g, wingsImage, wingsImage.getWidth() / 4, wingsImage.getHeight(), 55, 100 - wingFrame, 2);
                }

                if (wingFrame == 3) {
                    drawClippedImage(g, wingsImage, wingsImage.getWidth() / 4, wingsImage.getHeight(), 55, 100 - wingFrame, 3);
                }

                // Draw heart image
                g.drawImage(heartImage, 49, 27 - wingFrame, 0);


                if (count <= 0) {
                    // Centred by its measured string width, then shifted one pixel right.
                    g.drawString("No Data", (screenWidth - font.stringWidth("No Data")) / 2 + 1,
                                    messageY, anchor);
                } else {
                    for (int i = topIndex; i <= bottomIndex; i++) {

                        if (i == selected) {
                            // Only the selected row draws anything. lastScreen picks the image
                            // set: case 1 uses optionNum, case 11 uses images 6 and 7, case 12
                            // uses image 8 or 9 depending on soundOff.
                            switch (capture.lastScreen) {
                            case 1:
                                g.drawImage(optionImages[optionNum], (screenWidth / 2) + 3,
                                            (screenHeight - 70) - wingFrame, Graphics.HCENTER |
                                            Graphics.VCENTER);
                                break;

                            case 11:
                                switch (selected) {
                                case 0:
                                    g.drawImage(optionImages[6], screenWidth / 2, (screenHeight -
                                            70) - wingFrame, Graphics.HCENTER | Graphics.VCENTER);
                                    break;

                                case 1:
                                     g.drawImage(optionImages[7], screenWidth / 2, (screenHeight -
                                            70) - wingFrame, Graphics.HCENTER | Graphics.VCENTER);
                                    break;
                                }
                                break;

                            case 12:
                                switch (selected) {
                                case 0:
                                    if (capture.gameScreen.soundOff) {
                                        g.drawImage(optionImages[8], (screenWidth / 2) + 3, (
                                                screenHeight - 70) - wingFrame, Graphics.HCENTER |
                                                Graphics.VCENTER);
                                    } else {
                                        g.drawImage(optionImages[9], (screenWidth / 2) + 3, (
                                                screenHeight - 70) - wingFrame, Graphics.HCENTER |
                                                Graphics.VCENTER);
                                    }
                                    break;
                                }
                                break;
                            }
                        }
                        optionNum++;
                    }
                }

                if (mainCommand != null) {
                    g.drawImage(yesImage, 6, 303, 0);
                }

                if (backCommand != null) {
                    g.drawImage(backButtonImage, 219, 303, 0);
                }
            }
        } catch (Exception e) {
            System.out.println("Error in menu paint===" + e);
        }
    }

    /**
     * Tries the superclass and ignores its failure, then clears whichever local slot holds the
     * same command object, so that soft key stops firing and its image disappears.
     */
    public final void removeCommand(Command comm) {
        try {
            super.removeCommand(comm);
        } catch (Exception e) {}

        if (comm == mainCommand) {
            mainCommand = null;
        } else if (comm == backCommand) {
            backCommand = null;
        }
    }

    /**
     * Commands the superclass accepts are not kept locally; on failure, BACK, CANCEL and EXIT go
     * to backCommand (fired by KEY_SOFTKEY2) and every other type to mainCommand, replacing any
     * earlier command in that slot.
     */
    public final void addCommand(Command comm) {
        try {
            super.addCommand(comm);
        } catch (Exception e) {
            int type = comm.getCommandType();

            if ((type == Command.BACK) || (type == Command.CANCEL) || (type == Command.EXIT)) {
                backCommand = comm;
            } else {
                mainCommand = comm; // non-back command
            }
        }
    }

    /**
     * A listener the superclass accepts becomes defaultListener; a refused one becomes listener,
     * which takes priority in keyPressed.
     */
    public final void setCommandListener(CommandListener comm) {
        try {
            super.setCommandListener(comm);
            defaultListener = comm;
        } catch (Exception e) {
            listener = comm;
        }
    }

    // Appends an item and widens the visible range while there is room
    public final void addItem(String item) {
        // Callers must stop at maxItems items; items[count] past the array end throws
        // ArrayIndexOutOfBoundsException.
        items[count] = item;
        count++;

        // With pageSize 3 the first three additions give bottomIndex 0, 1, 2; later ones leave the
        // window alone.
        if ((bottomIndex - topIndex) < (pageSize - 1)) {
            if (bottomIndex < (count - 1)) {
                bottomIndex++;
            }
        }
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    // ItemList methods.
    public final int getSelectedIndex() {
        return selected;
    }

    public final void setSelected(int index, boolean setSelected) {
        // Only stores the index; the window is not moved until the next updateScroll.
        selected = index;
    }

    public final int getCount() {
        return count;
    }

    public final void removeItem(int index) {
        // Out-of-range indices are ignored; later items shift down one slot and the freed last
        // slot is nulled.
        if (index < count && count > 0) {
            for (int j = index; j < count - 1; j++) {
                items[j] = items[j + 1];
            }

            items[count - 1] = null;
            count--;

            if (selected >= count) {
                // If the selection now points past the end and was the last visible row, it steps
                // back one, e.g. count 5, selected 4, removing index 4 gives selected 3.
                if ((selected != 0) && (bottomIndex == selected)) {
                    selected--;
                }
            }

            updateScroll();
            repaint();
        }
    }
}
