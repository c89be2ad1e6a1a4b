/*
 * Provides a single debug dialog, opened with Ctrl+Shift+D, whose vertical toolbar holds common
 * tools followed by edition-specific tools from a subclass. The common tools are focus tracking,
 * garbage collection, log messages, the exception log and the log level. SingletonHolder creates
 * the instance lazily and picks the subclass by edition and network setting. clearToolkit disposes
 * and forgets it, so the next request builds a new one.
 */
package com.ti.et.app.debug;

import com.ti.education.utils.log.NspireLogUtils;
import com.ti.et.app.nav.debug.ExceptionLogger;
import com.ti.et.app.nav.debug.NavHHDebugToolkit;
import com.ti.et.phoenix.app.Application;
import com.ti.et.phoenix.app.ProductConfig;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;

/**
 * Debug frame used for injecting common debug toolkit-related features.
 */
public abstract class DebugToolkit extends JDialog {
	private static final long serialVersionUID = 1L;

	private static DebugToolkit getInstance() {
		return SingletonHolder.getInstance();
	}

	private static final class SingletonHolder {
		private static DebugToolkit instance = null;

		/**
		 * Only classroom edition gets a toolkit: networked builds use the NavHH subclass and
		 * non-networked builds the TE one. Any other edition gets null here.
		 */
		private static DebugToolkit getInstance() {
			if (instance == null) {
				if (ProductConfig.isClassroomEdition() && ProductConfig.isNetworkEnabled()) {
					instance = new NavHHDebugToolkit();
				} else if (ProductConfig.isClassroomEdition() && !ProductConfig.isNetworkEnabled()) {
					instance = new TEDebugToolkit();
				}
			}
			return instance;
		}

		private static void clearInstance() {
			if (instance != null) {
				instance.dispose();
				instance = null;
			}
		}
	}

	public static JDialog getFrame() {
		return getInstance();
	}

	/**
	 * The toolbar is built inside this constructor, so addSpecificActions2ToolBar runs before
	 * subclass field initializers; overrides must not depend on subclass instance fields.
	 */
	protected DebugToolkit() {
		super(Application.getINSTANCE().getMainFrame(), "Debug Toolkit");

		// Closing only hides the dialog, so showToolkit shows the same instance again with its
		// state intact.
		setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);

		JComponent component = createToolbar();
		getContentPane().add(component);

		pack();

		// finally, locate this dialog where its parent is
		setLocationRelativeTo(getParent());
	}

	public static void showToolkit() {
		getInstance().setVisible(true);
	}

	public static void clearToolkit() {
		SingletonHolder.clearInstance();
	}

	protected static final Logger LOG = Logger.getLogger(DebugToolkit.class.getName());

	protected boolean isProgressBarShowing;

	/**
	 * The default is a placeholder action; subclasses that can retrieve logs override it.
	 */
	protected Action getRetrieveLogFilesFromHandheldsAction() {
		return new DummyAction();
	}

	private JPanel createDebugPanel() {
		JLabel label = new JLabel("Debug");
		// Selecting a level sets the root logger's level, which applies to every logger that
		// inherits its level.
		JComboBox levelBox = new JComboBox(new Level[] { Level.FINEST, Level.FINER, Level.FINE, Level.INFO, Level.WARNING, Level.SEVERE });
		levelBox.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Logger.getLogger("").setLevel((Level) levelBox.getSelectedItem());
				System.setProperty("consoleLogLevel", Level.FINEST.toString());
				System.setProperty("fileLogLevel", Level.FINEST.toString());
				LOG.log(Level.INFO, "Log level changed.");
			}
		});
		// The initial selection follows the consoleLogLevel property; if the property is missing
		// or parsing throws, the first entry stays selected.
		String level = System.getProperty("consoleLogLevel");
		if (null != level) {
			try {
				Level currentLevel = NspireLogUtils.parseLogLevel(level);
				levelBox.setSelectedItem(currentLevel);
			} catch (Exception ex) {
				LOG.log(Level.FINER, "createToolbar caught an exception when reading consoleLogLevel", ex);
			}
		}
		label.setLabelFor(levelBox);
		JPanel panel = new JPanel();
		panel.add(label);
		panel.add(levelBox);
		return panel;
	}

	private JPanel createExceptionLogger() {
		return ExceptionLogger.getInstance().getPanel();
	}

	private void addCommonActions2ToolBar4AllFlavors(JToolBar toolbar) {
		JTextField focusInformation = new JTextField(15);
		focusInformation.setEditable(false);
		toolbar.add(focusInformation);
		toolbar.add(new FocusTrackingAction(focusInformation));

		toolbar.add(new GarbageCollectAction());

		toolbar.add(new AddLogMessageAction());
		toolbar.add(createExceptionLogger());
		toolbar.add(createDebugPanel());
	}

	protected abstract void addSpecificActions2ToolBar(JToolBar toolbar);

	protected JComponent createToolbar() {
		JToolBar panel = new JToolBar(SwingConstants.VERTICAL);
		panel.setFloatable(false);
		panel.setRollover(true);
		
		// Five rows in one column. With more components GridLayout adds columns, so the seven
		// common entries (six tools plus the separator) fill one column of five and two slots of
		// the next before the subclass tools.
		panel.setLayout(new GridLayout(5,1));

		// Add Common Actions to all flavors
		addCommonActions2ToolBar4AllFlavors(panel);

		// add a separator
		panel.add(new JSeparator());

		// dynamically add specific actions (will depend on the flavor to use)
		addSpecificActions2ToolBar(panel);
		return panel;
	}

	public static Action getRetrieveLogFilesFromHandheldsActionInstance() {
		return getInstance().getRetrieveLogFilesFromHandheldsAction();
	}

	/**
	 * Ctrl+Shift+D in the frame opens the toolkit. The exception logger starts collecting
	 * here, so its panel shows the exceptions logged since the program started.
	 */
	public static void installKeyBinding(JFrame frame) {
		ExceptionLogger.getInstance();
		// Bound with WHEN_IN_FOCUSED_WINDOW, so the shortcut works whichever component in the
		// frame has focus.
		frame.getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke("ctrl shift D"),
				"debugToolkit");
		frame.getRootPane().getActionMap().put("debugToolkit", new AbstractAction() {
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e) {
				showToolkit();
			}
		});
	}
}
