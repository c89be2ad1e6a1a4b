/*
 * Builds a grouped Swing list of question templates from the enum values of several question
 * kinds, each row tagged with its kind's header. Selecting a template row fires a
 * QuestionSelectedEvent through the iterator and stores the template in the static mCurrent, which
 * all panels share, so a new panel reselects the last chosen template. Selecting a header row is
 * undone by reselecting mCurrent. A double click on a template runs the parent picker's insert
 * action. Focus changes recolour the panel border, and Tab or Shift+Tab leave the list at its last
 * or first group.
 */
package com.ti.et.phoenix.questionPicker.view;

import com.jidesoft.list.DefaultGroupableListModel;
import com.jidesoft.list.GroupList;
import com.ti.et.phoenix.app.ADocumentApplication;
import com.ti.et.phoenix.questionPicker.controler.QuestionSelectedEvent;
import com.ti.et.phoenix.questionPicker.controler.QuestionSelectedIterator;
import com.ti.et.phoenix.questionPicker.controler.TemplateInfoProvider;
import com.ti.et.phoenix.questionPicker.questions.ChemistryQuestions;
import com.ti.et.phoenix.questionPicker.questions.CoordinatePointsAndListsQuestions;
import com.ti.et.phoenix.questionPicker.questions.EquationQuestions;
import com.ti.et.phoenix.questionPicker.questions.ExpressionQuestions;
import com.ti.et.phoenix.questionPicker.questions.ImageQuestions;
import com.ti.et.phoenix.questionPicker.questions.MultipleChoiceQuestions;
import com.ti.et.phoenix.questionPicker.questions.OpenResponseQuestions;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;

public class QuestionListPanel extends JPanel
{
	/**
	 * Key for accessibility resource
	 */
	public static final String QUESTION_LIST_NAME_KEY = "questionPicker.dialog.list.name";

	/**
	 * Used only for FINER-level focus gained and lost messages.
	 */
	private static final Logger LOG = Logger.getLogger(QuestionListPanel.class.getName());

	private static final long serialVersionUID = -4059253598761061567L;
	private MyQuestionList mQuestionList;
	private JPanel mParent;

	/**
	 * Receives a QuestionSelectedEvent each time a template row becomes selected through either
	 * overridden selection method.
	 */
	private QuestionSelectedIterator mSelectionIterator;

	/*
	 * Shared between instances
	 */
	private static TemplateInfoProvider mCurrent;

	/**
	 * Only allow insertion on double click if a question template was selected. This is in order to disable
	 * insertion in the document when selecting a header from the list.
	 */
	private boolean allowInsertOnDC;

	/**
	 * Read by the MyQuestionList constructor to look up the accessible list name, so it must be
	 * set before init runs.
	 */
	private ADocumentApplication mApp;

	/**
	 * Font size varies according to the current language.
	 */
	public static int FONT_SIZE;

	/**
	 * Picks the cell font size once per class load from the JVM default locale, for example
	 * language "zh" gives 13 and any other language gives 10.
	 */
	static
	{
		if(Locale.getDefault().getLanguage().toLowerCase().equals("zh"))
		{
			FONT_SIZE = 13;
		}
		else
		{
			FONT_SIZE = 10;
		}
	}

	public QuestionListPanel(final ADocumentApplication application, final JPanel parent,
		final QuestionSelectedIterator iterator)
	{
		mApp = application;
		mParent = parent;
		mSelectionIterator = iterator;
		// Must come after the three assignments, because init reads mParent's size and
		// MyQuestionList reads mApp.
		init();
	}

	private void init()
	{
		mQuestionList = new MyQuestionList(createQuestionListModel());
		configureList(mQuestionList);

		this.setLayout(new BorderLayout());
		this.setBackground(Color.WHITE);
		this.add(new JScrollPane(mQuestionList), BorderLayout.CENTER);
		// Preferred, maximum and minimum sizes are all parent width by 65% of parent height, for
		// example 400x600 gives 400x390. The parent's preferred size is read only here, so later
		// parent resizing is not followed.
		this.setPreferredSize(new Dimension((int) mParent.getPreferredSize().getWidth(),
			(int) (mParent.getPreferredSize().getHeight() * 0.65)));
		this.setMaximumSize(new Dimension((int) mParent.getPreferredSize().getWidth(),
			(int) (mParent.getPreferredSize().getHeight() * 0.65)));
		this.setMinimumSize(new Dimension((int) mParent.getPreferredSize().getWidth(),
			(int) (mParent.getPreferredSize().getHeight() * 0.65)));
		// The list itself takes the focus, not this panel
		setFocusable(false);
	}

	private void configureList(final GroupList list)
	{
		list.setLayoutOrientation(JList.VERTICAL);
		list.setCellRenderer(new QuestionCellRenderer());
		list.setGroupCellRenderer(new GroupCellRenderer());
		list.setPreferredColumnCount(10);
	}

	private DefaultGroupableListModel createQuestionListModel()
	{

		// Rows are appended in a fixed order: multiple choice, open response, equation plus
		// expression, points and lists, image, chemistry. After each append, setGroupAt at
		// getSize() - 1 tags the row just added.
		final DefaultGroupableListModel listModel = new DefaultGroupableListModel();
		MultipleChoiceQuestions.MultipleChoice[] multiValues = MultipleChoiceQuestions.MultipleChoice.values();
		for(final MultipleChoiceQuestions.MultipleChoice choice : multiValues)
		{
			listModel.addElement(choice);
			listModel.setGroupAt(MultipleChoiceQuestions.getHeaderName(), listModel.getSize() - 1);
			if(choice.equals(MultipleChoiceQuestions.MultipleChoice.ABCD_CHOICE))
			{
				// Seeds the shared default with ABCD_CHOICE only when no earlier panel has already
				// recorded a selection.
				if (mCurrent == null)
					mCurrent = choice;
			}
		}

		OpenResponseQuestions.OpenResponse[] openresponseValues = OpenResponseQuestions.OpenResponse.values();
		for(final OpenResponseQuestions.OpenResponse choice : openresponseValues)
		{
			listModel.addElement(choice);
			listModel.setGroupAt(OpenResponseQuestions.getHeaderName(), listModel.getSize() - 1);
		}

		final EquationQuestions.Equation[] equationValues = EquationQuestions.Equation.values();
		for(final EquationQuestions.Equation choice : equationValues)
		{
			listModel.addElement(choice);
			listModel.setGroupAt(EquationQuestions.getHeaderName(), listModel.getSize() - 1);
		}

		// The single expression row is grouped under the equation header rather than a header of
		// its own.
		listModel.addElement(ExpressionQuestions.Expression.EXPRESSION_CHIOCE);
		listModel.setGroupAt(EquationQuestions.getHeaderName(), listModel.getSize() - 1);

		CoordinatePointsAndListsQuestions.PointsAndLists[] pointsAndListsValues = CoordinatePointsAndListsQuestions.PointsAndLists.values();
		for(final CoordinatePointsAndListsQuestions.PointsAndLists choice : pointsAndListsValues)
		{
			listModel.addElement(choice);
			listModel.setGroupAt(CoordinatePointsAndListsQuestions.getHeaderName(), listModel.getSize() - 1);
		}
		
		ImageQuestions.ImageQuestion[] imageValues = ImageQuestions.ImageQuestion.values();
		for(final ImageQuestions.ImageQuestion choice : imageValues)
		{
			listModel.addElement(choice);
			listModel.setGroupAt(ImageQuestions.getHeaderName(), listModel.getSize() - 1);
			
		}
	
		// Appended without a setGroupAt call. QuestionCellRenderer draws this row in bold with a
		// 10-pixel indent when its type name matches the chemistry header name.
		listModel.addElement(ChemistryQuestions.Chemistry.CHEMISTRY_CHOICE);

		return listModel;
	}

	public void selectDefaultQuestion()
	{
		// JList.setSelectedValue goes through the overridden setSelectedIndex, so restoring the
		// default also fires a selection event and scrolls the row into view.
		mQuestionList.setSelectedValue(mCurrent, true);
	}

	public void requestQuestionListOnFocus()
	{
		mQuestionList.requestFocusInWindow();
	}

	/**
	 * Drops the list, iterator and parent references and detaches the panel from its parent. After
	 * this call, the methods that dereference mQuestionList must not be used.
	 */
	public void shutDown()
	{
		if (mQuestionList != null)
			mQuestionList = null;
		if (mSelectionIterator != null)
			mSelectionIterator = null;
		if (mParent != null)
		{
			mParent.remove(this);
			mParent = null;
		}
	}

	private static class QuestionCellRenderer extends DefaultListCellRenderer
	{
		private static final long serialVersionUID = -6726256309793087262L;

		/**
		 * Configures each question element from the list.
		 */
		@Override
		public Component getListCellRendererComponent(final JList<?> list, final Object value, final int index,
			final boolean isSelected, final boolean cellHasFocus)
		{

			// Passes an empty value to the superclass so its toString text is never shown. The
			// text is set later from getTypeName. Every row in the model is cast to
			// TemplateInfoProvider here.
			final JLabel listCellRendererComponent = (JLabel) super.getListCellRendererComponent(list, "", index,
				isSelected, cellHasFocus);

			if (((TemplateInfoProvider) value).getTypeName().equals(ChemistryQuestions.getHeaderName()))
			{
				listCellRendererComponent.setFont(new Font(listCellRendererComponent.getFont().getFontName(), Font.BOLD,
						12));
				listCellRendererComponent.setBorder(new EmptyBorder(1, 10, 1, 0));
			}
			else
			{
				listCellRendererComponent.setFont(new Font(listCellRendererComponent.getFont().getFontName(),
					Font.PLAIN, FONT_SIZE));
				listCellRendererComponent.setBorder(new EmptyBorder(1, 20, 1, 0));
			}

			listCellRendererComponent.setText(((TemplateInfoProvider) value).getTypeName());

			return listCellRendererComponent;
		}
	}

	private static class GroupCellRenderer extends DefaultListCellRenderer
	{
		private static final long serialVersionUID = 556160009730335427L;

		@Override
		public Component getListCellRendererComponent(final JList<?> list, final Object value, final int index,
			final boolean isSelected, final boolean cellHasFocus)
		{
			// Here the value is the group object passed to setGroupAt, shown through the default
			// renderer's text, in bold 12-point with a 10-pixel indent.
			final JLabel label = (JLabel) super.getListCellRendererComponent(list, value, index, isSelected,
				cellHasFocus);
			label.setFont(new Font(label.getFont().getFontName(), Font.BOLD, 12));
			label.setBorder(BorderFactory.createEmptyBorder(1, 10, 1, 0));
			return label;
		}
	}

	/**
	 * List that keeps the selection on exactly one template row, reports each template selection,
	 * and shares mCurrent and allowInsertOnDC with the enclosing panel.
	 */
	private class MyQuestionList extends GroupList implements FocusListener
	{
		private static final long serialVersionUID = -1801453401455323166L;

		public MyQuestionList(final DefaultGroupableListModel listModel)
		{
			super(listModel);
			setFocusable(true);
			addFocusListener(this);

			this.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

			setName(mApp.getResourceManager().lookupMessage(QUESTION_LIST_NAME_KEY));

			this.addMouseListener(new MouseAdapter()
			{

				@Override
				public void mousePressed(final MouseEvent e)
				{
					// A click with Ctrl, Shift or Meta is consumed and replaced by reselecting
					// mCurrent, so modifier clicks cannot change or extend the single selection.
					if (e.isControlDown() || e.isShiftDown() || e.isMetaDown())
					{
						e.consume();
						clearSelection();
						selectDefaultQuestion();
					}
				}

				@Override
				public void mouseClicked(final MouseEvent e)
				{
					// Only the second click of a double click inserts, and only when the last
					// selection landed on a template row rather than a header.
					if (e.getClickCount() == 2 && allowInsertOnDC)
					{
						doInsertAction();
					}
				}

				private void doInsertAction()
				{
					// When the parent is not a QuestionPickerPanel, a double click does nothing.
					if (mParent instanceof QuestionPickerPanel)
					{
						// The event's source is the outer panel, with id 1 and command
						// "InsertQuestion".
						ActionEvent insertQuestionEvent = new ActionEvent(QuestionListPanel.this,
							1,
							"InsertQuestion");

						((QuestionPickerPanel) mParent).getButtonsPanel().getInsertAction().actionPerformed(insertQuestionEvent);

					}
				}
			});
		}

		/**
		 * @see javax.swing.JList#setSelectionInterval(int, int)
		 */
		@Override
		public void setSelectionInterval(final int anchor, final int lead)
		{
			// Only single-row requests are handled. A range request where anchor differs from lead
			// changes nothing.
			if (anchor == lead)
			{
				// The event is fired and mCurrent updated before the superclass applies the
				// selection, so listeners see the new template first.
				if (mQuestionList.getModel().getElementAt(anchor) instanceof TemplateInfoProvider)
				{
					final TemplateInfoProvider info = (TemplateInfoProvider) getModel().getElementAt(anchor);

					final QuestionSelectedEvent eventObject = new QuestionSelectedEvent(info,
						0,
						info);

					mSelectionIterator.fireQuestionSelectedEvent(eventObject);

					mCurrent = info;
					allowInsertOnDC = true;
					super.setSelectionInterval(anchor, lead);
				}
				else
				{
					// A header row cannot stay selected: the selection is cleared, double-click
					// insertion is disabled, and the previous template is reselected.
					clearSelection();
					allowInsertOnDC = false;
					selectDefaultQuestion();
				}
			}
		}

		@Override
		public void setSelectedIndex(final int index)
		{
			// This path fires the same event as setSelectionInterval but leaves allowInsertOnDC
			// unchanged, and it always calls the superclass whatever the row type.
			if (getModel().getElementAt(index) instanceof TemplateInfoProvider)
			{
				final TemplateInfoProvider info = (TemplateInfoProvider) getModel().getElementAt(index);

				final QuestionSelectedEvent eventObject = new QuestionSelectedEvent(info,
					0,
					info);

				mSelectionIterator.fireQuestionSelectedEvent(eventObject);

				mCurrent = info;
			}
			super.setSelectedIndex(index);
		}

		@Override
		public void focusGained(final FocusEvent evt)
		{
			// Focus is shown as a one-pixel border coloured from the look and feel's
			// "textHighlight", and focusLost switches it back to "control".
			QuestionListPanel.this.setBorder(BorderFactory.createMatteBorder(1, 1, 1, 1,
				UIManager.getColor("textHighlight")));
			LOG.log(Level.FINER, "FocusGained on component " + evt.getSource());
		}

		@Override
		public void focusLost(final FocusEvent evt)
		{
			QuestionListPanel.this.setBorder(BorderFactory.createMatteBorder(1, 1, 1, 1, UIManager.getColor("control")));
			LOG.log(Level.FINER, "FocusLost on component " + evt.getSource());
		}

		@Override
		public boolean processKeyBinding(final KeyStroke ks, final KeyEvent e, final int condition,
			final boolean pressed)
		{
			// KeyStroke.getKeyStroke returns shared instances, so the identity comparison matches.
			// Tab on a chemistry template moves focus forward, Shift+Tab on a multiple-choice
			// template moves it back, and returning true marks the key as handled.
			if (ks == KeyStroke.getKeyStroke(KeyEvent.VK_TAB, 0) && mCurrent instanceof ChemistryQuestions.Chemistry)
			{
				transferFocus();
				return true;
			}
			else if (ks == KeyStroke.getKeyStroke(KeyEvent.VK_TAB, InputEvent.SHIFT_DOWN_MASK)
					&& mCurrent instanceof MultipleChoiceQuestions.MultipleChoice)
			{
				transferFocusBackward();
				return true;
			}
			return super.processKeyBinding(ks, e, condition, pressed);
		}
	}
}
