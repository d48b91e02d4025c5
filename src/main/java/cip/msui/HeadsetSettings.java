/*
 * Holds one headset's address, volume and id; the no-argument form gives an empty address and
 * volume 0, and neither constructor sets id, so it stays 0.
 */
package cip.msui;

public class HeadsetSettings {
    public String mac_addr;
    public int volume;
    public int id;

    public HeadsetSettings(final String mac_addr, final int volume) {
        this.mac_addr = mac_addr;
        this.volume = volume;
    }

    public HeadsetSettings() {
        this.mac_addr = new String("");
        this.volume = 0;
    }
}
