/*
 * Runs deleteProblemBreakAction on a ProblemBreak held in a static field, which SetProblemBreak
 * must fill before the action fires.
 */
package com.ti.et.phoenix.publisher.controller;

import com.ti.et.phoenix.publisher.view.ProblemBreak;
import com.ti.et.phoenix.utils.MessageUtils;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Deletes the problem of the break whose context menu was opened last (SetProblemBreak).
 */
public class RemoveProblemBreakAction extends AbstractAction {

    private static final long serialVersionUID = 1L;

    /**
     * Static, so it is shared by every instance of this action.
     */
    private static ProblemBreak problemBreak;

    public RemoveProblemBreakAction(String key) {
        super(MessageUtils.lookupMessage(key + ".text"));
    }

    public static void SetProblemBreak(ProblemBreak pb) {
        problemBreak = pb;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (problemBreak != null) {
            ProblemBreak pb = problemBreak;
            // The field is cleared before the delete, so a second firing with no new
            // SetProblemBreak does nothing.
            problemBreak = null;
            pb.deleteProblemBreakAction();
        }
    }
}
