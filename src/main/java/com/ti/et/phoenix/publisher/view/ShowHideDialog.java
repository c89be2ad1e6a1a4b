/*
 * Shows a modal dialog whose two check boxes mirror and toggle the problem-break and border
 * display of the focused document's publish view page panel. The constructor reads the panel's
 * current states, then builds the dialog, adds the check boxes and an OK button, and registers
 * itself as the listener for all three. Each check box click is applied to the panel at once and
 * marks the document dirty. OK only hides and disposes the dialog.
 */
package com.ti.et.phoenix.publisher.view;

import com.ti.education.utils.gui.EscapeDialog;
import com.ti.et.phoenix.app.Application;
import com.ti.et.phoenix.app.view.IDocFocusManager;
import com.ti.et.phoenix.document.controller.DocController;
import com.ti.et.phoenix.utils.MessageUtils;

import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.WindowConstants;

/**
 * <p>
 * Dialog to show or hide problem breaks and borders in the publish view.
 * </p>
 */
public class ShowHideDialog implements ActionListener {

    //---------------------------------------
    //--- STATIC ATTRIBUTES
    //---------------------------------------
    private static boolean contextInsertion = false;
    //---------------------------------------
    //--- PRIVATE ATTRIBUTES
    //---------------------------------------
    private PublishViewPage parentPage;
    /**
     * Resolved from the focus manager when the object is created, before the constructor body
     * runs. The initial states therefore come from the document that had focus at that moment, and
     * setmWnd only affects later clicks.
     */
    private DocController mWnd = ((IDocFocusManager) Application.getINSTANCE().getDocumentApp().getFocusManager()).getCurrentDocController();
    private EscapeDialog dialog;
    boolean stateProblemBreaks;
    boolean stateBorders;
    JCheckBox borders;
    JCheckBox problemBreaks;
    JButton okButton;
    private Box box;

    //---------------------------------------
    //--- CONSTRUCTORS
    //---------------------------------------
    public ShowHideDialog() {

        // Find initial states values:
        PublishViewPanel mainPanel = mWnd.getPublishViewPanel();

        // Read before initComponents so that each check box starts out matching the panel's
        // current state.
        stateProblemBreaks = mainPanel.getPagePanel().isShowProblemBreaks();
        stateBorders = mainPanel.getPagePanel().isShowBorders();

        // The order matters: initComponents adds to the dialog created here, and addListeners
        // needs the components that initComponents builds.
        initDialog();
        initComponents();
        addListeners();
    }

    /**
     * The dialog is modal, so this call blocks until the dialog is hidden, for example by the OK
     * button.
     */
    public void show() {
        dialog.setVisible(true);
    }

    private void initDialog() {

        dialog = new EscapeDialog(Application.getINSTANCE().getMainFrame(), true);
        dialog.setModal(true);

        dialog.setTitle(MessageUtils.lookupMessage("action.publishView.ShowHideOptions.title"));
        dialog.setMinimumSize(new Dimension(250, 130));
        dialog.setPreferredSize(new Dimension(250, 130));

        dialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        dialog.pack();
        dialog.setLocationRelativeTo(dialog.getParent());
        dialog.setResizable(false);
        // With a nonzero row count, GridLayout ignores the column count, so the three components
        // added later stack in three rows of one column.
        GridLayout gridLayout = new GridLayout(3, 2, 10, 10);
        dialog.setLayout(gridLayout);
    }

    private void initComponents() {
        okButton = new JButton(MessageUtils.lookupMessage("dialog.okButton.desc"));
        problemBreaks = new JCheckBox(MessageUtils.lookupMessage("action.publishView.ShowHideProblemBreak.text"), stateProblemBreaks);
        borders = new JCheckBox(MessageUtils.lookupMessage("action.publishView.ShowHideBorders.text"), stateBorders);

        dialog.add(problemBreaks);
        dialog.add(borders);
      
        // Glue on both sides centers the OK button within its grid row.
        box = new Box(BoxLayout.X_AXIS);
        box.add(Box.createHorizontalGlue());
        box.add(okButton);
        box.add(Box.createHorizontalGlue());
        dialog.add(box);

    }

    private void addListeners() {
        problemBreaks.addActionListener(this);
        borders.addActionListener(this);
        okButton.addActionListener(this);
    }

    //---------------------------------------
    //--- PUBLICS
    //---------------------------------------
    /**
     * @return the parentPage
     */
    public PublishViewPage getParentPage() {
        return parentPage;
    }

    /**
     * @param parentPage the parentPage to set
     */
    public void setParentPage(PublishViewPage parentPage) {
        this.parentPage = parentPage;
    }

    /**
     * @param mWnd the mWnd to set
     */
    public void setmWnd(DocController mWnd) {
        this.mWnd = mWnd;
    }

    /**
     * @return the mWnd
     */
    public DocController getmWnd() {
        return mWnd;
    }

    /**
     * @return the contextInsertion
     */
    public static boolean isContextInsertion() {
        return contextInsertion;
    }

    /**
     * Changes take effect on each click rather than on OK. Nothing here reverts them when the
     * dialog closes, so there is no cancel path.
     */
    @Override
    public void actionPerformed(ActionEvent e) {

        // If the OK button is pressed, the dialog is closed 
        if (e.getSource().equals(okButton)) {
            dialog.setVisible(false);
            dialog.dispose();
            return;
        }

        // Both states are read and applied on every click, so toggling one box also re-applies the
        // other box's unchanged state.
        boolean stateProblemBreaks = problemBreaks.isSelected();
        boolean stateBorders = borders.isSelected();

        // Find Container and apply states values:
        PublishViewPanel mainPanel = mWnd.getPublishViewPanel();

        mainPanel.getPagePanel().showHideProblemBreak(stateProblemBreaks);
        mainPanel.getPagePanel().showHideBorders(stateBorders);

        // Document is marked as dirty
        mWnd.getDocument().setDirty(true);
    }
}
