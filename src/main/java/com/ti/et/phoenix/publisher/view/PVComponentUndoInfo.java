/*
 * Holds where a component of a deleted problem was: its problem, card, page, location, size,
 * stacking and index within the page. Its content is set afterwards, according to its type: an
 * image path, a video URL or a text pane's styled document. getSheet finds the page again by
 * number on the current document's page panel each time it is called.
 */
package com.ti.et.phoenix.publisher.view;

import com.ti.et.phoenix.app.Application;

import java.awt.Dimension;
import java.awt.Point;
import java.net.URL;

import javax.swing.text.StyledDocument;

/**
 * What is kept of a component of a deleted problem to put it back on undo.
 */
public class PVComponentUndoInfo {

    private int previousProblemNumber;
    private int previousCardNumber;
    private int previousSheet;
    private Point previousLocation;
    private Dimension previousSize;
    private int previousZOrder;
    private int previousIndexInPage;
    private ProblemBreak.ComponentType compType;
    private String imgPath;
    private URL videoUrl;
    private StyledDocument pvTextPaneDoc;

    /**
     * @param sheet the sheet's page number, from 1
     */
    public PVComponentUndoInfo(int problemNumber, int cardNumber, int sheet, Point location, Dimension size,
            int zOrder, int indexInPage, ProblemBreak.ComponentType compType, boolean selected) {
        this.previousProblemNumber = problemNumber;
        this.previousCardNumber = cardNumber;
        this.previousSheet = sheet;
        // The Point and Dimension are stored as passed, not copied, so later changes to those
        // objects show here.
        this.previousLocation = location;
        this.previousSize = size;
        this.previousZOrder = zOrder;
        this.previousIndexInPage = indexInPage;
        this.compType = compType;
    }

    /** The sheet of the current document window the component was on. */
    public PublishViewPage getSheet() {
        // This is resolved at call time on the current document controller, and getOrAddPage adds
        // pages until the stored number exists, so asking for page 4 when there are 2 adds pages 3
        // and 4.
        return Application.getINSTANCE().getDocumentApp().focusManager().getCurrentDocController()
                .getPublishViewPanel().getPagePanel().getOrAddPage(previousSheet);
    }

    public int getPreviousProblemNumber() {
        return previousProblemNumber;
    }

    public int getPreviousCardNumber() {
        return previousCardNumber;
    }

    public int getPreviousSheet() {
        return previousSheet;
    }

    public Point getPreviousLocation() {
        return previousLocation;
    }

    public Dimension getPreviousSize() {
        return previousSize;
    }

    public int getPreviousZOrder() {
        return previousZOrder;
    }

    public int getPreviousIndexInPage() {
        return previousIndexInPage;
    }

    public ProblemBreak.ComponentType getCompType() {
        return compType;
    }

    public void setCompType(ProblemBreak.ComponentType compType) {
        this.compType = compType;
    }

    /**
     * This stays null unless a caller sets it; the video URL and the styled document work the same
     * way.
     */
    public String getImgPath() {
        return imgPath;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

    public URL getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(URL videoUrl) {
        this.videoUrl = videoUrl;
    }

    public StyledDocument getPvTextPaneDoc() {
        return pvTextPaneDoc;
    }

    public void setPvTextPaneDoc(StyledDocument pvTextPaneDoc) {
        this.pvTextPaneDoc = pvTextPaneDoc;
    }
}
