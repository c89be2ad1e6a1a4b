/*
 * Holds a sheet's text with a type fixed at construction and the number of the problem it is on.
 * Only the text box type gets a preferred size of 240 by 60; other types keep Swing's size from
 * their content.
 */
package com.ti.et.phoenix.publisher.view;

import java.awt.Dimension;

import javax.swing.JTextPane;

/**
 * A text on a sheet. Type 1 is a text box the user writes in.
 */
public class PublishViewTextPane extends JTextPane {

    private static final long serialVersionUID = 1L;

    public static final int TEXT_BOX = 1;

    private final int type;
    private int problemNumber;

    public PublishViewTextPane(String text, int type, PublisherViewDirHandler dirHandler) {
        this.type = type;
        // Null text leaves the pane empty.
        if (text != null) {
            setText(text);
        }
        if (type == TEXT_BOX) {
            setPreferredSize(new Dimension(240, 60));
        }
    }

    public int getType() {
        return type;
    }

    public int getProblemNumber() {
        return problemNumber;
    }

    public void setProblemNumber(int problemNumber) {
        this.problemNumber = problemNumber;
    }
}
