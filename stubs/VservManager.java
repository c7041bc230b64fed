/*
 * Stand-in for the ad manager, an ad service: no ad is fetched or shown. It hands control back to
 * the MIDlet at once, at the start and at the end.
 */
import java.util.Hashtable;

import javax.microedition.midlet.MIDlet;

public class VservManager {

    // Set once the ad manager has handed control back to the MIDlet.
    public static boolean startMainApp;

    MIDlet midlet;

    public VservManager(MIDlet midlet, Hashtable config) {
        this.midlet = midlet;
    }

    public void showAtStart() {
        startMainApp = true;
        ((Capture) midlet).constructorMainApp();
    }

    public void showAtEnd() {
        midlet.notifyDestroyed();
    }
}
