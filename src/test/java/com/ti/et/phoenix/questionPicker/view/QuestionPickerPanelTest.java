/*
 * Tests the question-picker dialog: the order of templates under their headers, which clicks only
 * select and which insert a card, and inserting from the page's context menu. createApp builds one
 * Application for the whole class. Before each test the panel is shown in a dialog on the event
 * thread, and after each test that dialog is disposed. Clicks are simulated by dispatching press,
 * release and click events inside a row's cell bounds. Effects are checked on the engine's card
 * list for the current problem and on the page panel's component count.
 */
package com.ti.et.phoenix.questionPicker.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.jidesoft.list.GroupList;
import com.ti.et.phoenix.app.ADocumentApplication;
import com.ti.et.phoenix.app.Application;
import com.ti.et.phoenix.jni.EngineDocument;
import com.ti.et.phoenix.publisher.view.PagePanel;
import com.ti.et.phoenix.publisher.view.ProblemBreak;
import com.ti.et.phoenix.publisher.view.PublishViewComponent;
import com.ti.et.phoenix.questionPicker.controler.TemplateInfoProvider;
import com.ti.et.phoenix.questionPicker.questions.ChemistryQuestions;
import com.ti.et.phoenix.questionPicker.questions.CoordinatePointsAndListsQuestions;
import com.ti.et.phoenix.questionPicker.questions.EquationQuestions;
import com.ti.et.phoenix.questionPicker.questions.ExpressionQuestions;
import com.ti.et.phoenix.questionPicker.questions.ImageQuestions;
import com.ti.et.phoenix.questionPicker.questions.MultipleChoiceQuestions;
import com.ti.et.phoenix.questionPicker.questions.OpenResponseQuestions;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class QuestionPickerPanelTest {

	private static Application app;

	private JDialog dialog;
	private QuestionPickerPanel panel;
	private GroupList list;

	@BeforeClass
	public static void createApp() {
		// Set before Application.create so the application built here sees the teacher edition.
		System.setProperty("edition", "teacher");
		app = Application.create(new String[] { "-nosplash" });
	}

	@Before
	public void openPicker() throws Exception {
		// The dialog is built and shown on the event thread, and invokeAndWait ensures panel,
		// dialog and list are set before the test body runs.
		SwingUtilities.invokeAndWait(() -> {
			panel = new QuestionPickerPanel((ADocumentApplication) app.getDocumentApp());
			dialog = new JDialog(app.getMainFrame());
			dialog.setContentPane(panel);
			dialog.pack();
			dialog.setVisible(true);
			list = find(panel, GroupList.class);
		});
	}

	@After
	public void closePicker() throws Exception {
		SwingUtilities.invokeAndWait(() -> dialog.dispose());
	}

	/**
	 * Depth-first over child components; returns the first instance of the type, searching into
	 * each child container before moving to the next sibling, or null if none matches.
	 */
	private static <T> T find(Container container, Class<T> type) {
		for (Component c : container.getComponents()) {
			if (type.isInstance(c)) {
				return type.cast(c);
			}
			if (c instanceof Container && find((Container) c, type) != null) {
				return find((Container) c, type);
			}
		}
		return null;
	}

	/**
	 * Scans all windows for a showing dialog whose content pane is a picker; used when the
	 * application itself opens the dialog rather than openPicker.
	 */
	private static QuestionPickerPanel shownPicker() {
		for (Window w : Window.getWindows()) {
			if (w.isShowing() && w instanceof JDialog && ((JDialog) w).getContentPane() instanceof QuestionPickerPanel) {
				return (QuestionPickerPanel) ((JDialog) w).getContentPane();
			}
		}
		return null;
	}

	/**
	 * Finds the row by its value and clicks 30 pixels right of and 2 below the cell's corner,
	 * inside the row. A count of 2 on a second call makes the pair read as a double click, and
	 * modifiers such as CTRL_DOWN_MASK make a modified click.
	 */
	private void click(Object value, int modifiers, int count) throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			int row = rows().indexOf(value);
			Rectangle r = list.getCellBounds(row, row);
			for (int id : new int[] { MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED, MouseEvent.MOUSE_CLICKED }) {
				list.dispatchEvent(new MouseEvent(list, id, 0, modifiers, r.x + 30, r.y + 2, count, false,
						MouseEvent.BUTTON1));
			}
		});
	}

	/**
	 * Snapshot of every model row, header rows included.
	 */
	private List<Object> rows() {
		List<Object> rows = new ArrayList<Object>();
		for (int i = 0; i < list.getModel().getSize(); i++) {
			rows.add(list.getModel().getElementAt(i));
		}
		return rows;
	}

	private static EngineDocument engineDocument() {
		return EngineDocument.get(app.getDocumentApp().focusManager()
				.getCurrentDocController().getExecContext().getId());
	}

	private static int sheetComponents() {
		return app.getDocumentApp().focusManager().getCurrentDocController()
				.getPublishViewPanel().getPagePanel().getPublishViewComponents().size();
	}

	private static List<EngineDocument.Card> cards() {
		return engineDocument().problem(engineDocument().currentProblem).cards;
	}

	@Test
	public void templatesAreListedUnderTheirHeadersInOrder() {
		// Expression and Chemistry templates have no header row of their own: EXPRESSION_CHIOCE
		// follows EQUATION directly and CHEMISTRY_CHOICE follows IMAGE.
		assertEquals(Arrays.asList(
				MultipleChoiceQuestions.getHeaderName(), MultipleChoiceQuestions.MultipleChoice.ABCD_CHOICE,
				OpenResponseQuestions.getHeaderName(), OpenResponseQuestions.OpenResponse.OPEN_RESPONSE,
				EquationQuestions.getHeaderName(), EquationQuestions.Equation.EQUATION,
				ExpressionQuestions.Expression.EXPRESSION_CHIOCE,
				CoordinatePointsAndListsQuestions.getHeaderName(),
				CoordinatePointsAndListsQuestions.PointsAndLists.COORDINATE_POINTS_AND_LISTS,
				ImageQuestions.getHeaderName(), ImageQuestions.ImageQuestion.IMAGE,
				ChemistryQuestions.Chemistry.CHEMISTRY_CHOICE), rows());
	}

	@Test
	public void headersAndModifierClicksKeepTheChoice() throws Exception {
		click(OpenResponseQuestions.OpenResponse.OPEN_RESPONSE, 0, 1);
		int cards = cards().size();

		click(EquationQuestions.getHeaderName(), 0, 1);
		click(EquationQuestions.getHeaderName(), 0, 2);
		assertEquals(OpenResponseQuestions.OpenResponse.OPEN_RESPONSE, list.getSelectedValue());

		click(ImageQuestions.ImageQuestion.IMAGE, InputEvent.CTRL_DOWN_MASK, 1);
		assertEquals(OpenResponseQuestions.OpenResponse.OPEN_RESPONSE, list.getSelectedValue());
		assertEquals(cards, cards().size());
		assertEquals(OpenResponseQuestions.OpenResponse.OPEN_RESPONSE.getDescription(),
				find(panel, JTextArea.class).getText());
	}

	@Test
	public void doubleClickInsertsAQuestionCardOfTheTemplateAndCloses() throws Exception {
		TemplateInfoProvider equation = EquationQuestions.Equation.EQUATION;
		int cards = cards().size();
		int components = sheetComponents();

		click(equation, 0, 1);
		click(equation, 0, 2);

		assertEquals(cards + 1, cards().size());
		// currentCard is one-based, so one is subtracted to index the card list.
		assertEquals("question.EQUATION", cards().get(engineDocument().currentCard - 1).application);
		assertEquals(components + 1, sheetComponents());
		// dispose leaves the dialog no longer displayable, which is how closing is detected.
		assertFalse(dialog.isDisplayable());
	}

	@Test
	public void contextMenuOpensTheDialogThatInsertsAtTheMenuPoint() throws Exception {
		PagePanel pagePanel = app.getDocumentApp().focusManager().getCurrentDocController()
				.getPublishViewPanel().getPagePanel();
		List<PublishViewComponent> before = pagePanel.getPublishViewComponents();
		// The picker from openPicker is disposed first, so shownPicker can only find the one
		// opened by the action.
		closePicker();
		// Queued with invokeLater so the test thread is not held until the block returns; it then
		// polls up to 100 times at 50 ms, about five seconds, for the dialog to appear.
		SwingUtilities.invokeLater(() -> {
			// Sets the point (200, 150) that the new component is later expected at.
			ProblemBreak.initProblemBreak(200, 150, true);
			pagePanel.getDrawPanelPopupMenu().setVisible(true);
			pagePanel.getDrawPanelPopupMenu().setVisible(false);
			app.getDocumentApp().getActionManager().getAction("action.showQuestionPickerDialog")
					.actionPerformed(new ActionEvent(pagePanel, ActionEvent.ACTION_PERFORMED, null));
		});
		for (int i = 0; i < 100 && shownPicker() == null; i++) {
			Thread.sleep(50);
		}
		panel = shownPicker();
		list = find(panel, GroupList.class);
		click(ImageQuestions.ImageQuestion.IMAGE, 0, 1);
		// Inserts through the Insert button's action, not a double click.
		SwingUtilities.invokeAndWait(() -> panel.getButtonsPanel().getInsertAction().actionPerformed(null));
		// Context insertion is switched off through a ProblemBreak static, since that state is not
		// tied to this panel and would otherwise carry into later tests.
		SwingUtilities.invokeAndWait(() -> ProblemBreak.setContextInsertion(false));

		assertEquals("question.IMAGE", cards().get(engineDocument().currentCard - 1).application);
		List<PublishViewComponent> components = pagePanel.getPublishViewComponents();
		// Removing the components present before leaves the one just inserted, which must sit at
		// the context-menu point.
		components.removeAll(before);
		assertEquals(new Point(200, 150), components.get(0).getLocation());
		assertEquals(null, shownPicker());
	}
}
