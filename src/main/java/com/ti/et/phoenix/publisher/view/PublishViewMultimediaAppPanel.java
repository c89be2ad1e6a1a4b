/*
 * Builds a two-part publishing gadget: a row of four draggable icon labels (image, video, text,
 * hyperlink) at the top, and an ImageAndVideoPanel below it with a ten-pixel vertical gap. Each
 * label takes a localized name and tooltip from MessageUtils and is registered as a drag source
 * with the shared PublishViewGalleryDnD instance. The icon row's component count feeds the
 * inherited sizing logic, and a resize listener on that row recomputes its preferred height.
 * pViewIcons toggles chosen labels by name and passes the same flag to the lower panel's browse
 * panel.
 */
package com.ti.et.phoenix.publisher.view;

import com.ti.et.phoenix.utils.MessageUtils;
import com.ti.et.resourceManagement.exports.IResourceManagement;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class PublishViewMultimediaAppPanel extends PublishViewGenericPanel {
    
    private static final long serialVersionUID = -5835305750681464882L;
    /**
     * resizePanel adds this gap to the 50-pixel button size in each direction, so each icon slot
     * here counts as 54 by 54 pixels.
     */
    private static final int buttonPadding=4;

    /**
     * Row of icon labels; it is both the NORTH child and the panel whose preferred size
     * resizePanel sets.
     */
    private JPanel mmPanel;
    private IResourceManagement resourceManagement;
    private ImageAndVideoPanel imageAndVideoPanel;
    

    /**
     * Initialize the UI for the Multimedia model gadget for the Publish View Tool Bar.  
     */
    public PublishViewMultimediaAppPanel(IResourceManagement resourceManagement) {
        super(new BorderLayout(0,10),buttonPadding);
        this.setName("gadget.nspireMultimedia");

        this.resourceManagement = resourceManagement;
        // Must follow the assignment above, since initMMPanel reads resourceManagement for every
        // icon.
        initMMPanel();

        
        imageAndVideoPanel = new ImageAndVideoPanel();
        
        add(mmPanel,BorderLayout.NORTH);
        add(imageAndVideoPanel,BorderLayout.CENTER);


    }

    private void initMMPanel() {
        mmPanel = new JPanel( new FlowLayout());
        
        ImageIcon imageIcon = resourceManagement.getImageIcon("action.publishView.insertImage.mediumIcon");
        JLabel imageButton = new JLabel(imageIcon);

        imageButton.setName(MessageUtils.lookupMessage("publishView.multimediaPanel.image.name"));
        imageButton.setToolTipText(MessageUtils.lookupMessage("action.publishView.insertImage.desc"));
        mmPanel.add(imageButton);
        PublishViewGalleryDnD.getInstance().registerComponentDragSourceListeners(imageButton);

        ImageIcon videoIcon = resourceManagement.getImageIcon("action.publishView.insertVideo.mediumIcon");
        JLabel videoButton = new JLabel(videoIcon);
        videoButton.setName(MessageUtils.lookupMessage("publishView.multimediaPanel.video.name"));
        videoButton.setToolTipText(MessageUtils.lookupMessage("action.publishView.insertVideo.desc"));
        mmPanel.add(videoButton);
        PublishViewGalleryDnD.getInstance().registerComponentDragSourceListeners(videoButton);

        
        ImageIcon textIcon = resourceManagement.getImageIcon("action.publishView.insertText.mediumIcon");
        JLabel textButton = new JLabel(textIcon);
        textButton.setName(MessageUtils.lookupMessage("publishView.multimediaPanel.text.name"));
        textButton.setToolTipText(MessageUtils.lookupMessage("action.publishView.insertText.desc"));
        mmPanel.add(textButton);
        PublishViewGalleryDnD.getInstance().registerComponentDragSourceListeners(textButton);

        ImageIcon hyperlinkIcon = resourceManagement.getImageIcon("action.publishView.insertHyperlink.mediumIcon");
        JLabel hyperlinkButton = new JLabel(hyperlinkIcon);
        hyperlinkButton.setName(MessageUtils.lookupMessage("publishView.multimediaPanel.hyperlink.name"));
        hyperlinkButton.setToolTipText(MessageUtils.lookupMessage("action.publishView.insertHyperlink.desc"));
        mmPanel.add(hyperlinkButton);
        PublishViewGalleryDnD.getInstance().registerComponentDragSourceListeners(hyperlinkButton);
        
        // Counts the labels added above, four, so resizePanel computes rows for exactly these; a
        // label added before this line is counted automatically.
        setNumElements(mmPanel.getComponents().length);


        mmPanel.addComponentListener(new ComponentListener() {

            @Override
            public void componentHidden(ComponentEvent arg0) {
            }

            @Override
            public void componentMoved(ComponentEvent arg0) {
            }

            @Override
            public void componentResized(ComponentEvent arg0) {
                // Example on a non-Mac platform: a 200-pixel-wide row leaves 179 after the
                // 21-pixel allowance and fits 179 / 54 = 3 icons per row, so four icons need 2
                // rows and the preferred size becomes 179 by 108.
                resizePanel(mmPanel);
            }

            @Override
            public void componentShown(ComponentEvent arg0) {
            }

        });
       
       
    }

  
    public JPanel getMmPanel() {
        return mmPanel;
    }


    /**
     * Enable or disable the image, video and hyperlink components.
     */
    public void pViewIcons(boolean enabled) {
        Component[] comps = mmPanel.getComponents();
        // Only components whose name equals one of these strings are toggled; the names come from
        // message lookups in initMMPanel, so a label whose looked-up name differs is left as it
        // is.
        List<String> buttonsNotToBeDisabled=new ArrayList<String>(Arrays.asList( 
                "showImageDialog",
                "showVideoDialog",
                 "draggedHyperlink" ));
        for(Component c:comps) {
            if(buttonsNotToBeDisabled.contains(c.getName())){
                c.setEnabled(enabled);    
                // Runs once per matching component with the same flag, so the browse panel changes
                // only if at least one name matched.
                imageAndVideoPanel.getBrowsePanel().setActiveComponent(enabled);
            }
        }
    }

    /**
     * Only the field changes: the earlier panel stays in the layout and keeps the resize listener,
     * while pViewIcons and getMmPanel use the new one.
     */
    public void setMmPanel(JPanel mmPanel) {
        this.mmPanel = mmPanel;
    }

    public IResourceManagement getResourceManagement() {
        return resourceManagement;
    }

    public void setResourceManagement(IResourceManagement resourceManagement) {
        this.resourceManagement = resourceManagement;
    }

    /**
     * @return the imageAndVideoPanel
     */
    public ImageAndVideoPanel getImageAndVideoPanel() {
        return imageAndVideoPanel;
    }

    /**
     * @param imageAndVideoPanel the imageAndVideoPanel to set
     */
    public void setImageAndVideoPanel(ImageAndVideoPanel imageAndVideoPanel) {
        this.imageAndVideoPanel = imageAndVideoPanel;
    }


}
