package com.ti.et.phoenix.questionPicker.view;

import com.ti.education.utils.gui.EscapeDialog;
import com.ti.et.phoenix.app.ADocumentApplication;
import com.ti.et.phoenix.app.Application;
import com.ti.et.phoenix.app.view.IDocFocusManager;
import com.ti.et.phoenix.document.controller.DocController;
import com.ti.et.phoenix.questionPicker.controler.QuestionSelectedEvent;
import com.ti.et.phoenix.questionPicker.controler.QuestionSelectedIterator;
import com.ti.et.phoenix.questionPicker.controler.TemplateInfoProvider;
import com.ti.et.phoenix.utils.MessageUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

/**
 * Content of the question picker dialog: the grouped list of question templates, the description of
 * the selected template and the Insert and Cancel buttons. Insert adds a question card of the selected
 * template to the current problem and closes the dialog; Cancel closes it.
 */
public class QuestionPickerPanel extends JPanel implements QuestionSelectedIterator.QuestionSelectedListener
{
	private static final long serialVersionUID = 1L;

	/**
	 * Application name of the question cards; the card of a template is named by this, a dot and the
	 * template's constant name.
	 */
	public static final String QUESTION_APPLICATION_NAME = "question";

	private final QuestionListPanel mListPanel;
	private final JTextArea mDescription;
	private final ButtonsPanel mButtonsPanel;

	private TemplateInfoProvider mSelected;

	/**
	 * Where the card goes on the sheet; null puts it below what the sheet holds.
	 */
	private Point mWhere;

	/**
	 * Opens the modal question picker dialog over the main frame, with the last chosen template
	 * selected. Opened from the page's context menu or by a drop, the card goes where that happened.
	 */
	public static void showDialog()
	{
		// Read now: the context menu forgets its point while the dialog is open.
		final Point where = currentDocController().getPublishViewPanel().getPagePanel().getContextPoint();
		final EscapeDialog dialog = new EscapeDialog(Application.getINSTANCE().getMainFrame(), true);
		dialog.setTitle(MessageUtils.lookupMessage("questionPicker.dialog.title"));
		dialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		final QuestionPickerPanel panel = new QuestionPickerPanel(
			(ADocumentApplication) Application.getINSTANCE().getDocumentApp());
		panel.mWhere = where;
		dialog.setContentPane(panel);
		dialog.addWindowListener(new WindowAdapter()
		{
			@Override
			public void windowOpened(final WindowEvent e)
			{
				panel.mListPanel.requestQuestionListOnFocus();
			}
		});
		dialog.pack();
		dialog.setLocationRelativeTo(dialog.getParent());
		dialog.setVisible(true);
		panel.mListPanel.shutDown();
	}

	public QuestionPickerPanel(final ADocumentApplication application)
	{
		super(new BorderLayout());
		// The list panel sizes itself from this preferred size.
		setPreferredSize(new Dimension(320, 400));

		final QuestionSelectedIterator iterator = new QuestionSelectedIterator();
		iterator.addQuestionSelectedListener(this);

		mDescription = new JTextArea();
		mDescription.setEditable(false);
		mDescription.setFocusable(false);
		mDescription.setLineWrap(true);
		mDescription.setWrapStyleWord(true);
		mDescription.setBackground(Color.WHITE);
		mDescription.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

		mButtonsPanel = new ButtonsPanel();
		mListPanel = new QuestionListPanel(application, this, iterator);

		add(mListPanel, BorderLayout.NORTH);
		add(mDescription, BorderLayout.CENTER);
		add(mButtonsPanel, BorderLayout.SOUTH);

		mListPanel.selectDefaultQuestion();
	}

	private static DocController currentDocController()
	{
		return ((IDocFocusManager) Application.getINSTANCE().getDocumentApp().getFocusManager())
			.getCurrentDocController();
	}

	public ButtonsPanel getButtonsPanel()
	{
		return mButtonsPanel;
	}

	/**
	 * Shows the description of the selected template and makes it the one Insert adds.
	 */
	@Override
	public void questionSelected(final QuestionSelectedEvent e)
	{
		mSelected = e.getTemplate();
		mDescription.setText(mSelected.getDescription());
	}

	/**
	 * The Insert and Cancel buttons.
	 */
	public class ButtonsPanel extends JPanel
	{
		private static final long serialVersionUID = 1L;

		private final Action mInsertAction = new AbstractAction(
			MessageUtils.lookupMessage("questionPicker.dialog.insertButton.text"))
		{
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(final ActionEvent e)
			{
				currentDocController().insertCard(QUESTION_APPLICATION_NAME + "." + mSelected.name(), mWhere);
				SwingUtilities.getWindowAncestor(QuestionPickerPanel.this).dispose();
			}
		};

		private final Action mCancelAction = new AbstractAction(
			MessageUtils.lookupMessage("questionPicker.dialog.cancelButton.text"))
		{
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(final ActionEvent e)
			{
				SwingUtilities.getWindowAncestor(QuestionPickerPanel.this).dispose();
			}
		};

		ButtonsPanel()
		{
			super(new FlowLayout(FlowLayout.RIGHT));
			add(new JButton(mInsertAction));
			add(new JButton(mCancelAction));
		}

		public Action getInsertAction()
		{
			return mInsertAction;
		}
	}
}
