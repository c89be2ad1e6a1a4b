/*
 * Lets the user pick an image file and places the image on the page panel of the document window
 * that has focus. The click point is read before the chooser opens and the file is decoded with
 * ImageIO. When run as an action, a decoding or read failure ends in a message dialog naming the
 * file; called directly, insertImage throws instead.
 */
package com.ti.et.document.actions.controller.insert;

import com.ti.et.phoenix.app.Application;
import com.ti.et.phoenix.document.controller.DocController;
import com.ti.et.phoenix.publisher.view.PagePanel;
import com.ti.et.phoenix.publisher.view.PublishViewComponent;
import com.ti.et.phoenix.publisher.view.PublishViewImage;
import com.ti.et.phoenix.utils.MessageUtils;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.AbstractAction;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * Inserts an image file, chosen in a file chooser, on the current sheet.
 */
public class InsertImageAction extends AbstractAction {

    private static final long serialVersionUID = 1L;

    public InsertImageAction(String key) {
        super(MessageUtils.lookupMessage(key + ".text"));
    }

    /**
     * Looked up on each call rather than stored, so the action works on whichever document window
     * is current when it runs.
     */
    private static DocController current() {
        return Application.getINSTANCE().getDocumentApp().focusManager().getCurrentDocController();
    }

    /** An image can be inserted into a document that is not read-only. */
    public boolean isInsertImageEnabled() {
        return !current().getDocument().isReadOnly();
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        PagePanel pagePanel = current().getPublishViewPanel().getPagePanel();
        // Read before the chooser opens, so the point used is the one the panel held when the
        // action started.
        Point where = pagePanel.getContextPoint();
        JFileChooser chooser = new JFileChooser();
        // The filter lists each suffix ImageIO has a reader for, so files with other suffixes are
        // hidden by default.
        chooser.setFileFilter(new FileNameExtensionFilter(MessageUtils.lookupMessage("action.insertImage.filter"),
                ImageIO.getReaderFileSuffixes()));
        if (chooser.showOpenDialog(Application.getINSTANCE().getMainFrame()) == JFileChooser.APPROVE_OPTION) {
            try {
                insertImage(chooser.getSelectedFile(), where);
            } catch (IOException ex) {
                JOptionPane.showMessageDialog(Application.getINSTANCE().getMainFrame(),
                        MessageUtils.formatMessage("action.insertImage.error", chooser.getSelectedFile().getName()));
            }
        }
    }

    /** Puts the image of the file on the current sheet, at the point or below everything. */
    public PublishViewComponent insertImage(File file, Point where) throws IOException {
        BufferedImage image = ImageIO.read(file);
        // ImageIO.read returns null rather than throwing for a file no installed reader
        // recognises; turning that into an IOException sends it to the same error dialog as a read
        // failure.
        if (image == null) {
            throw new IOException("Not an image: " + file);
        }
        return current().getPublishViewPanel().getPagePanel()
                .insertMultimedia(new PublishViewImage(image, file.getAbsolutePath()), where);
    }
}
