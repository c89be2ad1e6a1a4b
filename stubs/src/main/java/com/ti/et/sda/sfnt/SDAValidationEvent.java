// Stand-in for the maker's SDA licensing client (not served by any registry): one licence
// heartbeat check.
package com.ti.et.sda.sfnt;

public class SDAValidationEvent {

    private final boolean valid;

    public SDAValidationEvent(boolean valid) {
        this.valid = valid;
    }

    public boolean isValid() {
        return valid;
    }
}
