import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/** Runs Capture in MicroEmulator's headless 240x320 phone and presses its keys. */
public abstract class Phone {

	static Capture capture;

	/** Starts the MIDlet as the README's command does, and waits for the splash. */
	@BeforeClass
	public static void start() throws Exception {
		System.setProperty("java.awt.headless", "true");
		Headless.main(new String[] { "--resizableDevice", "240", "320", "--appclassloader", "system",
				"--propertiesjad", "Capture.jad", "Capture" });
		waitFor(() -> ((Capture) MIDletBridge.getCurrentMIDlet()).display.getCurrent() != null);
		capture = (Capture) MIDletBridge.getCurrentMIDlet();
	}

	/** Leaves the splash with a key once it takes keys, or goes back to the main menu. */
	static void mainMenu() throws Exception {
		if (capture.display.getCurrent() == capture.splashScreen) {
			waitFor(() -> capture.splashScreen.m_cTimer > 25);
			press(Canvas.KEY_NUM0);
		} else {
			capture.display.callSerially(capture::refreshResumeState);
			settle();
		}
		if (capture.display.getCurrent() != capture.menuScreen) {
			throw new AssertionError("main menu not shown");
		}
	}

	static DisplayAccess display() {
		return MIDletBridge.getMIDletAccess(capture).getDisplayAccess();
	}

	/** Presses and releases a key, then waits until the phone has handled it. */
	static void press(int keyCode) throws Exception {
		display().keyPressed(keyCode);
		display().keyReleased(keyCode);
		settle();
	}

	static int key(int gameAction) {
		return capture.menuScreen.getKeyCode(gameAction);
	}

	/** Waits until the events queued so far, and those they queue, have run. */
	static void settle() throws Exception {
		for (int i = 0; i < 3; i++) {
			CountDownLatch done = new CountDownLatch(1);
			capture.display.callSerially(done::countDown);
			done.await(5, TimeUnit.SECONDS);
		}
	}

	static void waitFor(BooleanSupplier check) throws Exception {
		for (long end = System.currentTimeMillis() + 10000; ; Thread.sleep(20)) {
			try {
				if (check.getAsBoolean()) {
					return;
				}
			} catch (RuntimeException notYet) {
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
		}
	}
}
