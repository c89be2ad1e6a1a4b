package com.ti.et.phoenix.jni;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.nio.charset.Charset;

/**
 * Stand-in for the native engine's clipboard bridge (native code, not served). It works on the
 * system clipboard with plain text ("text/plain"): contents are gathered by
 * setClipboardContents and put on the clipboard by performCommonCodeCommit.
 */
public class ClipboardManager {

    private String pending;

    public boolean isDataTypeAvailable(String type) {
        try {
            return "text/plain".equals(type) && clipboard().isDataFlavorAvailable(DataFlavor.stringFlavor);
        } catch (IllegalStateException ex) {
            return false;
        }
    }

    public void ClipboardInit() {
        pending = null;
    }

    public void setClipboardContents(byte[] data, int length, String type) {
        if ("text/plain".equals(type)) {
            pending = new String(data, 0, length, Charset.defaultCharset());
        }
    }

    public void performCommonCodeCommit() {
        if (pending != null) {
            StringSelection s = new StringSelection(pending);
            clipboard().setContents(s, s);
            pending = null;
        }
    }

    private static Clipboard clipboard() {
        return Toolkit.getDefaultToolkit().getSystemClipboard();
    }
}
