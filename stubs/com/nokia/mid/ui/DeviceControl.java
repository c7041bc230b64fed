/*
 * Stand-in for the Nokia UI API's DeviceControl, which no package registry serves. The back-light
 * it drives is a device: this stand-in does nothing.
 */
package com.nokia.mid.ui;

public class DeviceControl {

    public static void setLights(int num, int level) {
    }
}
