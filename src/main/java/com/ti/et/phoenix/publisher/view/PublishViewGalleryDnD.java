package com.ti.et.phoenix.publisher.view;

import com.ti.et.phoenix.app.Application;
import com.ti.et.phoenix.utils.MessageUtils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.imageio.ImageIO;
import javax.swing.Action;
import javax.swing.JComponent;

/**
 * Dragging from the side panel onto a sheet. A registered label is a drag source carrying its
 * name. A sheet takes the drop and, at the drop point, runs the page context menu's action the
 * label stands for, or puts the image or video file the name gives there.
 */
public class PublishViewGalleryDnD {

	private static final Logger LOG = Logger.getLogger(PublishViewGalleryDnD.class.getName());

	/** The actions the objects gadget's labels stand for; a label is named by key + ".name". */
	private static final String[] OBJECT_ACTIONS = { "action.insertScratchPad", "action.insertGrapher",
			"action.insertGeometry", "action.insertTabulator", "action.insertDataStatistics",
			"action.insertNotepad", "action.insertVernierDataQuest", "action.showQuestionPickerDialog" };

	/** The multimedia gadget's label names, each followed by the action it stands for. */
	private static final String[][] MULTIMEDIA_ACTIONS = {
			{ "publishView.multimediaPanel.image.name", "action.insertImage" },
			{ "publishView.multimediaPanel.video.name", "action.publishView.insertVideo" },
			{ "publishView.multimediaPanel.text.name", "action.publishView.insertText" },
			{ "publishView.multimediaPanel.hyperlink.name", "action.publishView.insertHyperlink" } };

	private static PublishViewGalleryDnD instance;

	private final DragGestureListener dragGestureListener = new DragGestureListener() {
		public void dragGestureRecognized(DragGestureEvent dge) {
			Component source = dge.getComponent();
			if (source.isEnabled() && source.getName() != null) {
				dge.startDrag(DragSource.DefaultCopyDrop, new StringSelection(source.getName()));
			}
		}
	};

	private PublishViewGalleryDnD() {
	}

	public static synchronized PublishViewGalleryDnD getInstance() {
		if (instance == null) {
			instance = new PublishViewGalleryDnD();
		}
		return instance;
	}

	/** Makes the component a drag source carrying its name. */
	public void registerComponentDragSourceListeners(JComponent component) {
		DragSource.getDefaultDragSource().createDefaultDragGestureRecognizer(component,
				DnDConstants.ACTION_COPY, dragGestureListener);
	}

	/** Makes the sheet take the names dragged from the side panel. */
	public void registerDropTarget(final DrawPanel drawPanel) {
		new DropTarget(drawPanel, DnDConstants.ACTION_COPY, new DropTargetAdapter() {
			public void drop(DropTargetDropEvent dtde) {
				if (!dtde.isDataFlavorSupported(DataFlavor.stringFlavor)) {
					dtde.rejectDrop();
					return;
				}
				dtde.acceptDrop(DnDConstants.ACTION_COPY);
				boolean done = false;
				try {
					String name = (String) dtde.getTransferable().getTransferData(DataFlavor.stringFlavor);
					done = dropOn(drawPanel, name, dtde.getLocation());
				} catch (Exception ex) {
					LOG.log(Level.SEVERE, ex.getMessage(), ex);
				}
				dtde.dropComplete(done);
			}
		}, true);
	}

	/**
	 * Puts what the name stands for on the sheet at the point: an image or video file as itself,
	 * a label's action as if chosen from the sheet's context menu opened there. Answers false for
	 * a name that stands for nothing.
	 */
	boolean dropOn(DrawPanel drawPanel, String name, Point where) throws IOException {
		PagePanel pagePanel = drawPanel.getPublishViewPage().getmParent();
		pagePanel.killSpaceBar();
		pagePanel.setCurrentReportPageIndex(drawPanel.getPublishViewPage().getPageNumber() - 1);

		File file = new File(name);
		if (ImageAndVideoPanel.isImage(file)) {
			BufferedImage image = ImageIO.read(file);
			if (image == null) {
				return false;
			}
			pagePanel.insertMultimedia(new PublishViewImage(image, file.getAbsolutePath()), where);
			return true;
		}
		if (ImageAndVideoPanel.isVideo(file)) {
			PublishViewVideo video = new PublishViewVideo(file, drawPanel.getRootComponent().getPublisherViewTempDir());
			video.setLayout(new BorderLayout());
			video.add(video.getVisualComponent(), BorderLayout.CENTER);
			pagePanel.insertMultimedia(video, where);
			return true;
		}

		String key = actionKeyOf(name);
		Action action = key == null ? null : Application.getINSTANCE().getDocumentApp().getActionManager().getAction(key);
		if (action == null || !action.isEnabled()) {
			return false;
		}
		// The insert actions place at the context menu's point while the menu originates the insert.
		ProblemBreak.initProblemBreak(where.x, where.y, true);
		DrawPanelPopupMenu menu = pagePanel.getDrawPanelPopupMenu();
		menu.setLastLocation(where);
		menu.setInsertOriginator(true);
		try {
			action.actionPerformed(new ActionEvent(drawPanel, ActionEvent.ACTION_PERFORMED, key));
		} finally {
			menu.setInsertOriginator(false);
			ProblemBreak.setContextInsertion(false);
		}
		return true;
	}

	private static String actionKeyOf(String name) {
		for (String key : OBJECT_ACTIONS) {
			if (name.equals(MessageUtils.lookupMessage(key + ".name"))) {
				return key;
			}
		}
		for (String[] pair : MULTIMEDIA_ACTIONS) {
			if (name.equals(MessageUtils.lookupMessage(pair[0]))) {
				return pair[1];
			}
		}
		return null;
	}
}
