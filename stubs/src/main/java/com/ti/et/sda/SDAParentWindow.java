// Stand-in for the maker's SDA licensing client (not served by any registry): the parent window
// that the licensing dialogs belong to.
package com.ti.et.sda;

public interface SDAParentWindow {
}
