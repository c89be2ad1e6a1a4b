/*
 * Builds a flowing grid of draggable icon labels, one per insertable document application, with a
 * question picker label added only in the classroom edition. Each label takes its name and tooltip
 * from resourceManagement and is registered as a drag source with the shared PublishViewGalleryDnD
 * instance. Once all labels are added, the component count is recorded. A resize listener on the
 * panel itself then recomputes its preferred height so the FlowLayout rows fit the current width.
 */
package com.ti.et.phoenix.publisher.view;

import com.ti.et.phoenix.app.ProductConfig;
import com.ti.et.resourceManagement.exports.IResourceManagement;

import java.awt.FlowLayout;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

public class PublishViewNspireAppPanel extends PublishViewGenericPanel {

    private static final long serialVersionUID = -5835305750681464882L;
    /**
     * resizePanel adds this to the 50-pixel button size, making each slot 56 by 56 pixels.
     */
    private final static int buttonPadding = 6;

    /**
     * Initialize the UI for the nSpire Objects gadget for the Publish View Tool Bar.
     */
    public PublishViewNspireAppPanel(IResourceManagement resourceManagement) {
        // FlowLayout wraps the labels into rows; resizePanel supplies the preferred height those
        // rows need.
        super(new FlowLayout(), buttonPadding);

        this.setName("gadget.nspireObjects");

        /* Scratch Pad */
        ImageIcon scratchPadIcon = resourceManagement.getImageIcon("action.insertScratchPad.mediumIcon");
        JLabel scratchPadButton = new JLabel(scratchPadIcon);

        scratchPadButton.setName(resourceManagement.lookupMessage("action.insertScratchPad.name"));
        scratchPadButton.setToolTipText(resourceManagement.lookupMessage("action.insertScratchPad.desc"));
        this.add(scratchPadButton);
        // Registration makes the label a drag source handled by the shared PublishViewGalleryDnD
        // instance; each label below repeats the same name, tooltip, add and register steps.
        PublishViewGalleryDnD.getInstance().registerComponentDragSourceListeners(scratchPadButton);

        /* Grapher */
        ImageIcon grapherIcon = resourceManagement.getImageIcon("action.insertGrapher.mediumIcon");
        JLabel grapherButton = new JLabel(grapherIcon);
        grapherButton.setName(resourceManagement.lookupMessage("action.insertGrapher.name"));
        grapherButton.setToolTipText(resourceManagement.lookupMessage("action.insertGrapher.desc"));
        this.add(grapherButton);
        PublishViewGalleryDnD.getInstance().registerComponentDragSourceListeners(grapherButton);

        /* Geometry */
        ImageIcon geometryIcon = resourceManagement.getImageIcon("action.insertGeometry.mediumIcon");
        JLabel geometryButton = new JLabel(geometryIcon);
        geometryButton.setName(resourceManagement.lookupMessage("action.insertGeometry.name"));
        geometryButton.setToolTipText(resourceManagement.lookupMessage("action.insertGeometry.desc"));
        this.add(geometryButton);
        PublishViewGalleryDnD.getInstance().registerComponentDragSourceListeners(geometryButton);

        /* Tabulator */
        ImageIcon tabIcon = resourceManagement.getImageIcon("action.insertTabulator.mediumIcon");
        JLabel tabButton = new JLabel(tabIcon);
        tabButton.setName(resourceManagement.lookupMessage("action.insertTabulator.name"));
        tabButton.setToolTipText(resourceManagement.lookupMessage("action.insertTabulator.desc"));
        this.add(tabButton);
        PublishViewGalleryDnD.getInstance().registerComponentDragSourceListeners(tabButton);

        /* Data and Statistics */
        ImageIcon dataStatsIcon = resourceManagement.getImageIcon("action.insertDataStatistics.mediumIcon");
        JLabel dataStatsButton = new JLabel(dataStatsIcon);
        dataStatsButton.setName(resourceManagement.lookupMessage("action.insertDataStatistics.name"));
        dataStatsButton.setToolTipText(resourceManagement.lookupMessage("action.insertDataStatistics.desc"));
        this.add(dataStatsButton);
        PublishViewGalleryDnD.getInstance().registerComponentDragSourceListeners(dataStatsButton);

        /* Notepad */
        ImageIcon notesIcon = resourceManagement.getImageIcon("action.insertNotepad.mediumIcon");
        JLabel notesButton = new JLabel(notesIcon);
        notesButton.setName(resourceManagement.lookupMessage("action.insertNotepad.name"));
        notesButton.setToolTipText(resourceManagement.lookupMessage("action.insertNotepad.desc"));
        this.add(notesButton);
        PublishViewGalleryDnD.getInstance().registerComponentDragSourceListeners(notesButton);

        /* Vernier DataQuest */
        ImageIcon vdqIcon = resourceManagement.getImageIcon("action.insertVernierDataQuest.mediumIcon");
        JLabel vdqButton = new JLabel(vdqIcon);
        vdqButton.setName(resourceManagement.lookupMessage("action.insertVernierDataQuest.name"));
        vdqButton.setToolTipText(resourceManagement.lookupMessage("action.insertVernierDataQuest.desc"));
        this.add(vdqButton);
        PublishViewGalleryDnD.getInstance().registerComponentDragSourceListeners(vdqButton);

        // The question picker label is added only in the classroom edition, so the panel holds
        // eight labels there and seven otherwise.
        if(ProductConfig.isClassroomEdition()) {
            /* Question Picker */
            ImageIcon qpIcon = resourceManagement.getImageIcon("action.showQuestionPickerDialog.mediumIcon");
            JLabel qpButton = new JLabel(qpIcon);
            qpButton.setName(resourceManagement.lookupMessage("action.showQuestionPickerDialog.name"));
            qpButton.setToolTipText(resourceManagement.lookupMessage("action.showQuestionPickerDialog.desc"));
            this.add(qpButton);
            PublishViewGalleryDnD.getInstance().registerComponentDragSourceListeners(qpButton);
        }

        // Must come after every add, including the conditional one, so the count is 7 or 8 and
        // matches the rows resizePanel computes.
        setNumElements(this.getComponents().length);
        // A newly constructed component has zero width and height, and resizePanel returns at once
        // in that case, so the listener below does the sizing once the panel is laid out.
        resizePanel(this);

        this.addComponentListener(new ComponentListener() {

            @Override
            public void componentHidden(ComponentEvent arg0) {
            }

            @Override
            public void componentMoved(ComponentEvent arg0) {
            }

            @Override
            public void componentResized(ComponentEvent arg0) {
                // Example with eight labels on a Mac: a 300-pixel panel leaves 273 after the
                // 27-pixel allowance and fits 273 / 56 = 4 per row, so it needs (8 + 3) / 4 = 2
                // rows and gets a preferred size of 273 by 112.
                resizePanel(PublishViewNspireAppPanel.this);
            }

            @Override
            public void componentShown(ComponentEvent arg0) {
            }

        });

    }

}
