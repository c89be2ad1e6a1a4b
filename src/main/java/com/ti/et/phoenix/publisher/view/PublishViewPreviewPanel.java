package com.ti.et.phoenix.publisher.view;

import com.ti.et.phoenix.app.Application;
import com.ti.et.phoenix.jni.ApplWrapper;
import com.ti.et.phoenix.jni.EngineDocument;
import com.ti.et.phoenix.jni.TnsFile;
import com.ti.et.phoenix.utils.MessageUtils;

import java.awt.BorderLayout;
import java.io.File;
import java.io.IOException;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Preview of a .tns document: a browse panel picks the file, which is read into a context of its
 * own in the engine, and the list shows one entry per card (problem, card, application).
 */
public class PublishViewPreviewPanel extends JPanel {

	private static final long serialVersionUID = -1495092542630181736L;

	private DefaultListModel<String> cards = new DefaultListModel<String>();
	private String tnsPath = "";
	/** The engine context of the previewed document, 0 when none. */
	private long ctx;

	public PublishViewPreviewPanel() {
		super(new BorderLayout());
		add(new BrowsePanel(this, true).createBrowsePanel(), BorderLayout.NORTH);
		add(new JScrollPane(new JList<String>(cards)), BorderLayout.CENTER);
	}

	/**
	 * Reads the document into a fresh engine context and lists its cards. A file the engine cannot
	 * read leaves the preview empty and says so.
	 */
	public void updateCardsPreview(String path) {
		closeCurrentDocument();
		setTnsPath(path);
		ctx = EngineDocument.create();
		try {
			TnsFile.read(ctx, path);
		} catch (IOException e) {
			closeCurrentDocument();
			JOptionPane.showMessageDialog(Application.getINSTANCE().getMainFrame(),
					MessageUtils.formatMessage("publishView.previewPanel.readError.text", new File(path).getName()),
					null, JOptionPane.ERROR_MESSAGE);
			return;
		}
		EngineDocument doc = EngineDocument.get(ctx);
		for (int problem = 1; problem <= doc.problems.size(); problem++) {
			String problemName = ApplWrapper.GetProblemName(ctx, problem);
			for (int card = 1; card <= doc.problem(problem).cards.size(); card++) {
				String application = ApplWrapper.GetCardApplication(ctx, problem, card);
				cards.addElement(MessageUtils.formatMessage("publishView.previewPanel.card", problemName,
						Integer.toString(card), MessageUtils.lookupMessage("application." + application)));
			}
		}
	}

	/** Empties the preview and ends the engine context of the previewed document. */
	public void closeCurrentDocument() {
		cards.clear();
		if (ctx != 0) {
			EngineDocument.dispose(ctx);
			ctx = 0;
		}
	}

	public void setTnsPath(String tnsPath) {
		this.tnsPath = tnsPath;
	}

	public String getTnsPath() {
		return tnsPath;
	}
}
