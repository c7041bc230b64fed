/*
 * Stand-in for the Nokia UI API's FullCanvas, which no package registry serves: a Canvas in
 * full-screen mode with the Nokia soft-key codes. Like the real one it takes no commands, so the
 * game's canvases emulate their soft keys themselves.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;

public abstract class FullCanvas extends Canvas {

    // The codes MicroEmulator sends for the left and right soft keys.
    public static final int KEY_SOFTKEY1 = -6;
    public static final int KEY_SOFTKEY2 = -7;

    protected FullCanvas() {
        setFullScreenMode(true);
    }

    public void addCommand(Command cmd) {
        throw new IllegalStateException();
    }

    public void setCommandListener(CommandListener l) {
        throw new IllegalStateException();
    }
}
