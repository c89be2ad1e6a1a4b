package com.ti.et.phoenix.publisher.view;

import com.ti.et.utils.upgrade.util.PlatformManagement;

import java.awt.Dimension;
import java.awt.LayoutManager;

import javax.swing.JPanel;

/**
 * Base for tool bar panels whose fixed-size icon buttons wrap into rows; it derives a preferred
 * size from the element count.
 */
public class PublishViewGenericPanel extends JPanel{

    private static final long serialVersionUID = 1L;

    private static final int BUTTON_WIDTH = 50;
    private static final int BUTTON_HEIGHT = 50;
    private static final int SCROLL_WIDTH_MAC = 27;
    private static final int SCROLL_WIDTH_PC = 21;
    private int numElements;
    private int buttonPadding;


    public PublishViewGenericPanel(LayoutManager layoutManager, int buttonPadding) {
        super(layoutManager);
        this.buttonPadding = buttonPadding;
    }

    /**
     * Adjust the size of the panel according to the number of elements and the current width of the panel.
     */
    protected void resizePanel(final JPanel panel) {

        // A panel not yet laid out has zero size; sizing it would start from a negative available
        // width.
        if (panel.getSize().getHeight() == 0 || panel.getSize().getWidth() == 0) {
            return;
        }

        int w = BUTTON_WIDTH + buttonPadding;
        int h = BUTTON_HEIGHT + buttonPadding;
        int scroll_pane_width;
        if(PlatformManagement.isMac()) {
            scroll_pane_width = SCROLL_WIDTH_MAC;
        }else{
            scroll_pane_width = SCROLL_WIDTH_PC;
        }
            
        int avail_width = panel.getWidth() - scroll_pane_width;
        int itemsPerRow;
        int rows;

        // calculate number of elements in a single row depending on
        // the available width and number of elements
        if (avail_width > w) {
            // Example on a Mac at width 300: 300 - 27 = 273, cell 54, so 5 per row. Never below 1,
            // so the row division cannot divide by zero.
            itemsPerRow = avail_width / w;
        } else {
            itemsPerRow = 1;
        }

        // calculate number of rows depending on number of elements
        if (numElements > itemsPerRow) {
            // Rounded up: 7 elements at 5 per row give 2 rows, and so do 10.
            rows = (numElements + itemsPerRow - 1) / itemsPerRow;
        } else {
            rows = 1;
        }

        panel.setPreferredSize(new Dimension(avail_width, rows * h));
        // Revalidate so the enclosing layout or scroll pane picks up the new preferred size.
        panel.revalidate();
    }

    public void setNumElements(int numElements) {
        this.numElements = numElements;
    }

}
