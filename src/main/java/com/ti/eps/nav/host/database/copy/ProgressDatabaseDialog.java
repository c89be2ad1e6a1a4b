/*
 * Copies a source folder to a destination on a SwingWorker that starts each time the dialog is
 * shown, while the dialog displays a message, a progress bar and a cancel button. During the copy,
 * a helper thread reads a shared CopyProgress every 500 ms and pushes its percentage to the bar.
 * The shared CopyDatabaseController state records the result: the cancel button sets CANCEL, an
 * IOException sets ERROR, and done() sets DONE unless the state is already ERROR. In every case
 * the dialog then hides itself.
 */
package com.ti.eps.nav.host.database.copy;

import com.ti.education.utils.files.CopyProgress;
import com.ti.education.utils.files.FileUtilsGen;
import com.ti.eps.nav.host.MessageUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JTextPane;
import javax.swing.SwingWorker;

/**
 * The {@link JDialog} that will be used to show the progress during Database copy
 *
 */
public class ProgressDatabaseDialog extends GenericCopyDatabaseDialog {

    private static final long serialVersionUID = -9214379997982158645L;
    private static final Logger LOG  = Logger.getLogger(ProgressDatabaseDialog.class.getName());
    
    private JTextPane labelText;
    private JButton cancelBtn;
    private JProgressBar progressBar;
    /**
     * Holds the worker from the most recent setVisible(true), and is null before the dialog is
     * first shown, which is why cancel() checks it.
     */
    private CopyFiles copyWorker;
    private final File fileSrc, fileDest;
    private final CopyDatabaseController copyDBController;

    /**
     * Create the dialog.
     * @param parent
     * @param copyDBController 
     * @param fileSrc - source file
     * @param fileDest - destination file
     */
    public ProgressDatabaseDialog(JFrame parent, CopyDatabaseController copyDBController, final File fileSrc, final File fileDest) {
        super(parent);
        this.copyDBController = copyDBController;
        this.fileSrc = fileSrc;
        this.fileDest = fileDest;
        setName("dlgProgressDatabaseDialog");
        createDialog();
    }

    private void createDialog() {

        // Must run first, because the following lines and setPanelTexts use labelText and
        // progressBar, which are created here.
        initComponents();

        setTitle(MessageUtils.lookupMessage("Dialog.CopyDatabase.Progress.Title"));
        labelText.setText(MessageUtils.lookupMessage("Dialog.CopyDatabase.Progress.Message"));
        labelText.setForeground(Color.BLUE);

        setPanelTexts();

        addPanels();

    }

    @Override
    public void setVisible(final boolean b) {

        // Only showing the dialog starts a new worker, so hiding it from cancel() or done() starts
        // no copy. The button is re-enabled because cancel() disables it.
        if (b) {
            
            copyWorker = new CopyFiles(fileSrc, fileDest, this);
            copyWorker.execute();
            cancelBtn.setEnabled(true);
        }

        super.setVisible(b);
    }

    private void initComponents() {

        labelText = new JTextPane();
        labelText.setEditable(false);
        labelText.setFocusable(false);
        labelText.setBackground(Color.WHITE);

        // Setting the action replaces the button's label with the NAME that CancelAction puts in
        // its constructor.
        cancelBtn = getFirstButton();
        cancelBtn.setAction(new CancelAction());

        progressBar = new JProgressBar();
        // Uses a 0 to 100 percentage range, the same range that SwingWorker.setProgress accepts in
        // setProgressCopy.
        progressBar.setMinimum(0);
        progressBar.setMaximum(100);
        progressBar.setIndeterminate(false);
        progressBar.setBackground(Color.WHITE);

    }

    private void setPanelTexts() {

        JPanel panel = new JPanel(new GridBagLayout());
        panel.setBackground(Color.WHITE);

        GridBagConstraints c = new GridBagConstraints();
        c.fill = GridBagConstraints.HORIZONTAL;

        c.gridx = 0;
        c.gridy = 0;
        panel.add(labelText, c);

        c.gridx = 0;
        c.gridy = 1;
        // Leaves a 30-pixel gap above and below the bar to separate it from the message.
        c.insets = new Insets(30, 0, 30, 0);
        panel.add(progressBar, c);

        getMainPanel().setLayout(new BorderLayout());
        getMainPanel().add(panel);

    }

    private class CancelAction extends AbstractAction {

        private static final long serialVersionUID = 1L;

        public CancelAction() {
            putValue(AbstractAction.NAME, MessageUtils.lookupMessage("Dialog.CopyDatabase.Cancel.Button"));
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            cancel();

        }

    }

    /**
     * Disables the button first, then cancels the worker with interruption allowed, records CANCEL
     * and hides the dialog. Hiding does not start a worker because b is false.
     */
    private void cancel() {

        if (cancelBtn != null) {
            cancelBtn.setEnabled(false);

            if (copyWorker != null) {
                copyWorker.cancel(true);
            }

            copyDBController.setState(CopyDatabaseController.State.CANCEL);
            setVisible(false);

        }
    }

    /**
     * Reads the outer dialog's progressBar, copyDBController and copyWorker, and keeps the dialog
     * so that done() can hide it.
     */
    class CopyFiles extends SwingWorker<Void, Void> {
        private final File srcDir, destDir;
        private final CopyProgress copyProgress;
        private final ProgressDatabaseDialog dialog;
        

        CopyFiles(File srcDir, File destDir, ProgressDatabaseDialog progressDatabaseDialog) {
            this.srcDir = srcDir;
            this.destDir = destDir;
            this.dialog = progressDatabaseDialog;
            this.copyProgress = new CopyProgress();
        }

        @Override
        public Void doInBackground() {

            setProgressCopy(0);
            
            long start = System.currentTimeMillis();
            // The folder size is used only in the timing log message below.
            long srcDirSize = FileUtilsGen.getFolderSize(srcDir);
            // If the worker is cancelled while the size is being computed, the copy and the poll
            // thread are skipped.
            if (!isCancelled()) {
                try {

                    /*
                     * setup a thread to update the progress
                     */
                    Thread thread = new Thread(new Runnable() {
                        
                        @Override
                        public void run() {
                            
                            // Polls until this worker's isDone() is true, so the thread ends once
                            // doInBackground returns or the worker is cancelled. An interrupt is
                            // logged and the loop continues.
                            while (!isDone()) {
                                
                                setProgressCopy(copyProgress.getProgress());
                                try {
                                    Thread.sleep(500);
                                } catch (InterruptedException e) {
                                    
                                    LOG.log(Level.WARNING, "Database(legacy) waiting period for progress exception...", e);
                                }
                            }
                            
                        }
                    });
                    
                    
                    thread.start();
                    
                    // Blocks the worker thread for the whole copy and updates copyProgress, which
                    // the poll thread reads.
                    FileUtilsGen.copyFiles(srcDir, destDir, copyProgress);

                    // Sets the bar to 100 on success, because the last polled value can be up to
                    // 500 ms behind.
                    setProgressCopy(100);
                    
                    long stop = System.currentTimeMillis();
                    LOG.log(Level.INFO, "Database took "+(stop - start)+" ms to copy "+srcDirSize
                            +"b from '"+srcDir+"' to '"+destDir+"'");

                } catch (IOException e) {
                    // Records ERROR so that done() keeps it instead of setting DONE. copyWorker
                    // refers to this worker, so the worker cancels itself.
                    copyDBController.setState(CopyDatabaseController.State.ERROR);
                    if (copyWorker != null) {
                        copyWorker.cancel(true);
                    }
                   

                    LOG.log(Level.WARNING, "Database(legacy) filecopy exception...", e);
                }
            }

            return null;
        }

        @Override
        public void done() {
            // Runs on the event thread after doInBackground ends or after the worker is cancelled.
            if (copyDBController.getState() != CopyDatabaseController.State.ERROR) {
                copyDBController.setState(CopyDatabaseController.State.DONE);
            }
            dialog.setVisible(false);
            
        }

       

        /**
         * Updates the SwingWorker progress property, which accepts only 0 to 100, and sets the bar
         * directly.
         */
        private void setProgressCopy(int progress) {
            setProgress(progress);
            progressBar.setValue(progress);
        }

    }
}
