package com.ti.et.phoenix.utils;

import java.awt.Component;
import java.awt.HeadlessException;
import java.io.File;

import javax.swing.JFileChooser;

/**
 * File chooser started at a parent folder. showDialog picks files and showDirDialog picks folders,
 * both with the approve button text set on the chooser.
 */
public class TIFileChooser extends JFileChooser {

	private static final long serialVersionUID = 4529086624173018315L;

	/**
	 * @param dir the folder the chooser opens at
	 * @param dialogType JFileChooser.OPEN_DIALOG (0), SAVE_DIALOG or CUSTOM_DIALOG
	 * @param isMac whether the program runs on a Mac (nothing differs here)
	 */
	public TIFileChooser(String dir, int dialogType, boolean isMac) {
		super(dir);
		setDialogType(dialogType);
	}

	public void setParentDir(String dir) {
		setCurrentDirectory(new File(dir));
	}

	public void setApproveButtonToolTip(String toolTipText) {
		setApproveButtonToolTipText(toolTipText);
	}

	public int showDialog(Component parent) throws HeadlessException {
		setFileSelectionMode(FILES_ONLY);
		return showDialog(parent, getApproveButtonText());
	}

	public int showDirDialog(Component parent) throws HeadlessException {
		setFileSelectionMode(DIRECTORIES_ONLY);
		return showDialog(parent, getApproveButtonText());
	}
}
