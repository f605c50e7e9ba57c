/*
 * Builds a Swing front end that gathers three kinds of settings: run-time ladybug.* options,
 * rewriter arguments kept in a separate options dialog, and the command line of a program. Every
 * menu item and button reports to actionPerformed, which dispatches by event source.
 * getConfiguration and setConfiguration turn the widgets into a Properties object and back; open,
 * save and run all go through them. Rewrite and Run each hand their work to a worker thread, which
 * streams output into an OutputWindow, a file or standard output. Results are posted back to the
 * event thread with invokeLater.
 */
package br.ime.usp.ladybug.gui;

import br.ime.usp.ladybug.LadybugClassRewriter;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.WindowConstants;
import javax.swing.filechooser.FileFilter;

/**
 * Main window of the graphical interface.
 * 
 * <p>
 * It holds the run-time options read by StaticLadybug, the rewriter's arguments (in the
 * instrumentation options dialog) and the command line of the program to monitor. Rewrite now
 * runs LadybugClassRewriter on a worker thread; Run starts the program in a new virtual machine.
 * The settings are saved and opened as a java.util.Properties file whose keys are the ladybug.*
 * names the engine reads, plus the rewriter's arguments and the window's own choices.
 * </p>
 */
public class WHatchery extends JFrame implements ActionListener {
	private static final long serialVersionUID = 0L;

	/**
	 * Added to the child command in run only when the on-the-fly menu item is checked, so the new
	 * virtual machine loads the program's classes through that loader.
	 */
	private static final String LOADER_PROPERTY =
		"-Djava.system.class.loader=br.ime.usp.ladybug.LadybugClassLoader";

	/**
	 * item is static, so it can be called from field initializers; it sets no listener, and menu()
	 * adds this window as the listener later.
	 */
	private final JMenuItem miOpen = item(WHMessages.MENU_FILE_OPEN, WHMessages.MENU_FILE_OPEN_MNEMONIC);
	private final JMenuItem miSave = item(WHMessages.MENU_FILE_SAVE, WHMessages.MENU_FILE_SAVE_MNEMONIC);
	private final JMenuItem miSaveAs = item(WHMessages.MENU_FILE_SAVE_AS, WHMessages.MENU_FILE_SAVE_AS_MNEMONIC);
	private final JMenuItem miExit = item(WHMessages.MENU_FILE_EXIT, WHMessages.MENU_FILE_EXIT_MNEMONIC);
	/**
	 * Built directly rather than through item(); its mnemonic is set in the constructor.
	 * actionPerformed has no branch for it, and its checked state is read only by getConfiguration
	 * and run.
	 */
	final JCheckBoxMenuItem miOnTheFly = new JCheckBoxMenuItem(WHMessages.MENU_INSTRUMENTATION_ON_THE_FLY);
	final JMenuItem miRewrite = item(WHMessages.MENU_INSTRUMENTATION_REWRITE, WHMessages.MENU_INSTRUMENTATION_REWRITE_MNEMONIC);
	private final JMenuItem miOptions = item(WHMessages.MENU_INSTRUMENTATION_OPTIONS, WHMessages.MENU_INSTRUMENTATION_OPTIONS_MNEMONIC);
	private final JMenuItem miHelp = item(WHMessages.MENU_HELP_OPTIONS, WHMessages.MENU_HELP_OPTIONS_MNEMONIC);
	private final JMenuItem miAbout = item(WHMessages.MENU_HELP_ABOUT, WHMessages.MENU_HELP_ABOUT_MNEMONIC);
	/**
	 * These toolbar buttons get their tool tip and listener from tool() in the constructor.
	 */
	private final JButton btOpen = new JButton(UIManager.getIcon("FileView.directoryIcon"));
	private final JButton btSave = new JButton(UIManager.getIcon("FileView.floppyDriveIcon"));
	private final JButton btHelp = new JButton(UIManager.getIcon("OptionPane.questionIcon"));

	/** The instrumentation options dialog and its widgets. */
	private final JDialog options = new JDialog(this, WHMessages.INSTRUMENT_DIALOG_TITLE);
	final FlatTree files = new FlatTree();
	/**
	 * button() registers this window as listener while the field is initialized, so the
	 * constructor adds no listener for the buttons built this way.
	 */
	private final JButton btAddFile = button(WHMessages.BT_ADD_FILE, WHMessages.BT_ADD_FILE_MNEMONIC);
	final JTextField tfOutputDir = new JTextField(25);
	private final JButton btSetOutputDir = button(WHMessages.BT_SET_OUTPUT_DIR, WHMessages.BT_SET_OUTPUT_DIR_MNEMONIC);
	private final JCheckBox chRecursive = new JCheckBox(WHMessages.CH_RECURSIVE);
	private final JCheckBox chBc = new JCheckBox(WHMessages.CH_BINARY_COMPATIBILITY);
	private final JTextField tfIgnoreFields = new JTextField(25);
	private final JTextField tfIgnorePackages = new JTextField(25);
	private final JButton btClose = new JButton(WHMessages.BT_CLOSE);

	private final JRadioButton rdDs = new JRadioButton(WHMessages.RD_DS);
	private final JRadioButton rdEraser = new JRadioButton(WHMessages.RD_ERASER);
	private final JRadioButton rdFastEraser = new JRadioButton(WHMessages.RD_FAST_ERASER);
	/**
	 * Selected by default; getConfiguration writes no ladybug.species key for it, and
	 * setConfiguration falls back to it for a missing or unknown value.
	 */
	private final JRadioButton rdGcEraser = new JRadioButton(WHMessages.RD_GC_ERASER, true);
	private final JCheckBox chIgnoreClinit = new JCheckBox(WHMessages.CH_IGNORE_CLASS_INIT);
	private final JCheckBox chShowIsStart = new JCheckBox(WHMessages.CH_WINDOW_SHOW_IS_AWT_START);
	private final JRadioButton rdHalt = new JRadioButton(WHMessages.RD_HALT, true);
	private final JRadioButton rdThrow = new JRadioButton(WHMessages.RD_THROW);
	private final JRadioButton rdDisplay = new JRadioButton(WHMessages.RD_DISPLAY);
	private final JCheckBox chWarnOnce = new JCheckBox(WHMessages.CH_WARN_ONLY_ONCE);
	private final JRadioButton rdStandard = new JRadioButton(WHMessages.RD_STANDARD, true);
	private final JRadioButton rdNewWindow = new JRadioButton(WHMessages.RD_NEW_WINDOW);
	final JRadioButton rdFile = new JRadioButton(WHMessages.RD_FILE);
	final JTextField tfOutputFile = new JTextField(15);
	private final JButton btSetOutputFile = button(WHMessages.BT_SET_OUTPUT_FILE, WHMessages.BT_SET_OUTPUT_FILE_MNEMONIC);
	private final JCheckBox chVerbose = new JCheckBox(WHMessages.CH_VERBOSE);
	private final JTextField tfFilter = new JTextField(10);
	final JTextField tfCommandLine = new JTextField(30);
	final JButton btRun = new JButton(WHMessages.BT_RUN);

	/** The configuration file last opened or saved; Save writes to it. */
	private File configFile;

	/** The thread of the last rewrite or run; it ends when that job is over. */
	Thread worker;

	public WHatchery() {
		super("Ladybug");
		setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);

		JMenuBar mb = new JMenuBar();
		// A null entry in the item array becomes a menu separator (see menu).
		mb.add(menu(WHMessages.MENU_FILE, WHMessages.MENU_FILE_MNEMONIC,
				new JMenuItem[] { miOpen, miSave, miSaveAs, null, miExit }));
		miOnTheFly.setMnemonic(WHMessages.MENU_INSTRUMENTATION_ON_THE_FLY_MNEMONIC);
		mb.add(menu(WHMessages.MENU_INSTRUMENTATION, WHMessages.MENU_INSTRUMENTATION_MNEMONIC,
				new JMenuItem[] { miOnTheFly, miRewrite, null, miOptions }));
		mb.add(menu(WHMessages.MENU_HELP, WHMessages.MENU_HELP_MNEMONIC,
				new JMenuItem[] { miHelp, miAbout }));
		setJMenuBar(mb);
		JToolBar tb = new JToolBar();
		tb.add(tool(btOpen, WHMessages.TT_OPEN_FILE));
		tb.add(tool(btSave, WHMessages.TT_SAVE_FILE));
		tb.add(tool(btHelp, WHMessages.TT_HELP));

		// The instrumentation options dialog.
		files.setRootVisible(false);
		files.setEditable(true);
		files.setCellRenderer(new MyTreeCellRenderer());
		JScrollPane sp = new JScrollPane(files);
		sp.setPreferredSize(new Dimension(400, 150));
		JPanel filesPanel = new JPanel(new BorderLayout(5, 5));
		filesPanel.add(label(WHMessages.LB_FILES_TO_INSTRUMENT, WHMessages.LB_FILES_TO_INSTRUMENT_MNEMONIC, files),
				BorderLayout.NORTH);
		filesPanel.add(sp, BorderLayout.CENTER);
		filesPanel.add(row(null, btAddFile, null), BorderLayout.SOUTH);
		filesPanel.setAlignmentX(0);
		// vbox puts a BorderLayout on the dialog's content pane and fills it with a padded column,
		// so everything below is stacked vertically.
		Box b = vbox(options.getContentPane());
		b.add(filesPanel);
		b.add(row(label(WHMessages.LB_OUTPUT_DIR, WHMessages.LB_OUTPUT_DIR_MNEMONIC, tfOutputDir), tfOutputDir,
				btSetOutputDir));
		b.add(left(mnemonic(chRecursive, WHMessages.CH_RECURSIVE_MNEMONIC, null)));
		b.add(left(mnemonic(chBc, WHMessages.CH_BINARY_COMPATIBILITY_MNEMONIC, null)));
		b.add(row(label(WHMessages.LB_IGNORE_FIELDS, WHMessages.LB_IGNORE_FIELDS_MNEMONIC, tfIgnoreFields),
				tfIgnoreFields, null));
		b.add(row(label(WHMessages.LB_IGNORE_CLASS_PACKAGES, WHMessages.LB_IGNORE_CLASS_PACKAGES_MNEMONIC,
				tfIgnorePackages), tfIgnorePackages, null));
		b.add(row(null, btClose, null));
		// btClose and btRun are built with plain constructors rather than button(), so their
		// listener has to be added here.
		btClose.addActionListener(this);
		// Sized once here; the dialog is only shown and hidden later, never rebuilt.
		options.pack();

		// The run-time options.
		Box center = Box.createHorizontalBox();
		// Each titled panel gets its own ButtonGroup, so one radio choice can be made per panel;
		// check boxes pass null and stay ungrouped.
		ButtonGroup g = new ButtonGroup();
		Box p = vbox(titled(center, WHMessages.PN_ALGORITHM));
		p.add(mnemonic(rdDs, WHMessages.RD_DS_MNEMONIC, g));
		p.add(mnemonic(rdEraser, WHMessages.RD_ERASER_MNEMONIC, g));
		p.add(mnemonic(rdFastEraser, WHMessages.RD_FAST_ERASER_MNEMONIC, g));
		p.add(mnemonic(rdGcEraser, WHMessages.RD_GC_ERASER_MNEMONIC, g));
		p.add(mnemonic(chIgnoreClinit, WHMessages.CH_IGNORE_CLASS_INIT_MNEMONIC, null));
		p.add(mnemonic(chShowIsStart, WHMessages.CH_WINDOW_SHOW_IS_AWT_START_MNEMONIC, null));
		g = new ButtonGroup();
		p = vbox(titled(center, WHMessages.PN_RC_DETECTED));
		p.add(mnemonic(rdHalt, WHMessages.RD_HALT_MNEMONIC, g));
		p.add(mnemonic(rdThrow, WHMessages.RD_THROW_MNEMONIC, g));
		p.add(mnemonic(rdDisplay, WHMessages.RD_DISPLAY_MNEMONIC, g));
		p.add(mnemonic(chWarnOnce, WHMessages.CH_WARN_ONLY_ONCE_MNEMONIC, null));
		g = new ButtonGroup();
		p = vbox(titled(center, WHMessages.PN_OUTPUT));
		p.add(left(mnemonic(rdStandard, WHMessages.RD_STANDARD_MNEMONIC, g)));
		p.add(left(mnemonic(rdNewWindow, WHMessages.RD_NEW_WINDOW_MNEMONIC, g)));
		p.add(row(mnemonic(rdFile, WHMessages.RD_FILE_MNEMONIC, g), tfOutputFile, btSetOutputFile));
		// A nested row places the filter label and field to the right of the verbose check box on
		// a single line.
		p.add(row(mnemonic(chVerbose, WHMessages.CH_VERBOSE_MNEMONIC, null),
				row(label(WHMessages.LB_FILTER, WHMessages.LB_FILTER_MNEMONIC, tfFilter), tfFilter, null), null));
		p.add(Box.createVerticalGlue());
		Container c = getContentPane();
		c.add(tb, BorderLayout.NORTH);
		c.add(center, BorderLayout.CENTER);
		c.add(row(label(WHMessages.LB_COMMAND_LINE, WHMessages.LB_COMMAND_LINE_MNEMONIC, tfCommandLine),
				tfCommandLine, btRun), BorderLayout.SOUTH);
		btRun.addActionListener(this);
	}

	/** Dispatches the actions of the menus, the toolbar and the buttons. */
	public void actionPerformed(ActionEvent e) {
		Object s = e.getSource();
		File f;
		try {
			// The order of tests matters: Save with a known configFile is caught first; otherwise
			// Save falls to the next test and asks for a file, just like Save As.
			if (s == miOpen || s == btOpen) {
				if ((f = choose(WHMessages.TITLE_OPEN_CONFIG_FILE, JFileChooser.FILES_ONLY, false)) != null)
					open(f);
			} else if ((s == miSave || s == btSave) && configFile != null) {
				save(configFile);
			} else if (s == miSave || s == btSave || s == miSaveAs) {
				if ((f = choose(WHMessages.TITLE_SAVE_CONFIG_FILE, JFileChooser.FILES_ONLY, true)) != null)
					save(f);
			} else if (s == miExit) {
				System.exit(0);
			} else if (s == miRewrite) {
				rewrite();
			} else if (s == miOptions) {
				options.setLocationRelativeTo(this);
				options.setVisible(true);
			} else if (s == btClose) {
				options.setVisible(false);
			} else if (s == miHelp || s == btHelp) {
				JDialog help = new HelpWindow(this);
				help.setLocationRelativeTo(this);
				help.setVisible(true);
			} else if (s == miAbout) {
				JDialog about = new WHatchery_AboutBox(this);
				about.setLocationRelativeTo(this);
				about.setVisible(true);
			} else if (s == btAddFile) {
				addFiles();
			} else if (s == btSetOutputDir) {
				if ((f = choose(WHMessages.TITLE_SET_OUTPUT_DIR, JFileChooser.DIRECTORIES_ONLY, false)) != null)
					tfOutputDir.setText(f.getPath());
			} else if (s == btSetOutputFile) {
				if ((f = choose(WHMessages.TITLE_SET_OUTPUT_FILE, JFileChooser.FILES_ONLY, true)) != null)
					tfOutputFile.setText(f.getPath());
			} else if (s == btRun) {
				run();
			}
		} catch (IOException ex) {
			// Only IOException from open, save or run is shown to the user; other exceptions
			// propagate out of the listener.
			JOptionPane.showMessageDialog(this, ex.toString(), WHMessages.TITLE_ERROR,
					JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * Gives the settings shown in the window. Keys starting with "ladybug." are passed to the
	 * monitored program as system properties.
	 */
	Properties getConfiguration() {
		Properties p = new Properties();
		// Example: with Fast Eraser selected the key becomes "eraser_fast"; with GC Eraser
		// selected the key is left out.
		if (!rdGcEraser.isSelected())
			p.setProperty("ladybug.species", rdDs.isSelected() ? "ds" : rdEraser.isSelected() ? "eraser" : "eraser_fast");
		p.setProperty("ladybug.ignoreclinit", String.valueOf(chIgnoreClinit.isSelected()));
		p.setProperty("ladybug.show_is_start", String.valueOf(chShowIsStart.isSelected()));
		// The warning mode may carry a "1" suffix for warn-once. Example: Display plus warn-once
		// gives "go_on1"; Halt without it gives "halt".
		p.setProperty("ladybug.warning", (rdThrow.isSelected() ? "throw" : rdDisplay.isSelected() ? "go_on" : "halt")
				+ (chWarnOnce.isSelected() ? "1" : ""));
		String filter = tfFilter.getText().trim();
		// Example: unchecked gives "false"; checked with an empty filter gives "true"; checked
		// with filter "Foo" gives "Foo". The filter is also saved under "filter" so it survives
		// while verbose is off.
		p.setProperty("ladybug.verbose", !chVerbose.isSelected() ? "false" : filter.equals("") ? "true" : filter);
		p.setProperty("ladybug.binary_compatibility", String.valueOf(chBc.isSelected()));
		p.setProperty("ladybug.ignored_fields", tfIgnoreFields.getText().trim());
		p.setProperty("ladybug.ignored_packages_and_classes", tfIgnorePackages.getText().trim());
		StringBuffer sb = new StringBuffer();
		Object[] nodes = files.getAllNodes();
		// Node paths are joined with the platform path separator. Example: a.jar and lib gives
		// "a.jar:lib" where that separator is ':'.
		for (int i = 0; i < nodes.length; i++)
			sb.append(i == 0 ? "" : File.pathSeparator).append(nodes[i]);
		p.setProperty("files", sb.toString());
		p.setProperty("outdir", tfOutputDir.getText().trim());
		p.setProperty("recursive", String.valueOf(chRecursive.isSelected()));
		p.setProperty("on_the_fly", String.valueOf(miOnTheFly.isSelected()));
		p.setProperty("output", rdFile.isSelected() ? "file" : rdNewWindow.isSelected() ? "window" : "standard");
		// Unlike the other text fields, the output file name and the command line are kept as
		// typed, without trimming.
		p.setProperty("output_file", tfOutputFile.getText());
		p.setProperty("filter", filter);
		p.setProperty("command_line", tfCommandLine.getText());
		return p;
	}

	/** Shows the settings read from a configuration file. */
	void setConfiguration(Properties p) {
		String s = p.getProperty("ladybug.species", "");
		(s.equals("ds") ? rdDs : s.equals("eraser") ? rdEraser : s.equals("eraser_fast") ? rdFastEraser : rdGcEraser)
				.setSelected(true);
		// Boolean.valueOf gives false for a missing key, so absent flags clear their check boxes.
		chIgnoreClinit.setSelected(Boolean.valueOf(p.getProperty("ladybug.ignoreclinit")).booleanValue());
		chShowIsStart.setSelected(Boolean.valueOf(p.getProperty("ladybug.show_is_start")).booleanValue());
		s = p.getProperty("ladybug.warning", "");
		(s.startsWith("throw") ? rdThrow : s.startsWith("go_on") ? rdDisplay : rdHalt).setSelected(true);
		chWarnOnce.setSelected(s.endsWith("1"));
		s = p.getProperty("ladybug.verbose", "false");
		chVerbose.setSelected(!s.equalsIgnoreCase("false"));
		// An explicit "filter" key wins. Otherwise a verbose value other than true or false is
		// taken as the filter. Example: only ladybug.verbose=Foo checks verbose and fills in
		// "Foo".
		tfFilter.setText(p.getProperty("filter", s.equalsIgnoreCase("false") || s.equalsIgnoreCase("true") ? "" : s));
		chBc.setSelected(Boolean.valueOf(p.getProperty("ladybug.binary_compatibility")).booleanValue());
		tfIgnoreFields.setText(p.getProperty("ladybug.ignored_fields", ""));
		tfIgnorePackages.setText(p.getProperty("ladybug.ignored_packages_and_classes", ""));
		// The tree is emptied first so opening a file replaces the list rather than adding to it;
		// empty path entries are skipped by the tokenizer.
		files.clear();
		StringTokenizer st = new StringTokenizer(p.getProperty("files", ""), File.pathSeparator);
		while (st.hasMoreTokens())
			files.addNode(new File(st.nextToken()));
		tfOutputDir.setText(p.getProperty("outdir", ""));
		chRecursive.setSelected(Boolean.valueOf(p.getProperty("recursive")).booleanValue());
		miOnTheFly.setSelected(Boolean.valueOf(p.getProperty("on_the_fly")).booleanValue());
		s = p.getProperty("output", "");
		(s.equals("file") ? rdFile : s.equals("window") ? rdNewWindow : rdStandard).setSelected(true);
		tfOutputFile.setText(p.getProperty("output_file", ""));
		tfCommandLine.setText(p.getProperty("command_line", ""));
	}

	/**
	 * The whole file is parsed before any widget changes, so a read error leaves the window and
	 * configFile as they were.
	 */
	void open(File f) throws IOException {
		Properties p = new Properties();
		InputStream in = new FileInputStream(f);
		try {
			p.load(in);
		} finally {
			in.close();
		}
		setConfiguration(p);
		configFile = f;
	}

	/**
	 * FileOutputStream truncates the file first. configFile is updated only after store and close
	 * both succeed.
	 */
	void save(File f) throws IOException {
		OutputStream out = new FileOutputStream(f);
		try {
			getConfiguration().store(out, "Ladybug");
		} finally {
			out.close();
		}
		configFile = f;
	}

	/**
	 * Instruments the files of the options dialog on a worker thread, showing what the rewriter
	 * prints in a window. Closing that window stops the rewriter.
	 */
	private void rewrite() {
		// Each node's toString is taken as a path to instrument.
		Object[] nodes = files.getAllNodes();
		File[] f = new File[nodes.length];
		for (int i = 0; i < f.length; i++)
			f[i] = new File(nodes[i].toString());
		Set ignoredFields = new HashSet();
		// Both lists are ':'-separated. Ignored fields go into a Set, while packages and classes
		// are passed as an array.
		String[] packages = split(tfIgnorePackages.getText());
		String[] fields = split(tfIgnoreFields.getText());
		for (int i = 0; i < fields.length; i++)
			ignoredFields.add(fields[i]);
		String outDir = tfOutputDir.getText().trim();
		// An empty output directory is passed as null.
		final LadybugClassRewriter rewriter = new LadybugClassRewriter(f, ignoredFields, packages,
				chRecursive.isSelected(), chBc.isSelected(), outDir.equals("") ? null : outDir,
				chVerbose.isSelected());
		// An anonymous subclass overrides closed() so that closing the output window stops the
		// rewriter. Only its PrintStream is kept; the window shows itself when constructed.
		final PrintStream ps = new OutputWindow(WHMessages.TITLE_INSTRUMENT_OUTPUT) {
			private static final long serialVersionUID = 0L;

			void closed() {
				rewriter.stop();
			}
		}.stream;
		worker = new Thread() {
			public void run() {
				// The rewriter prints to System.out and System.err.
				PrintStream out = System.out, err = System.err;
				// System.out and System.err are replaced for the whole virtual machine while the
				// rewriter runs. They are restored in finally even if processFileNames throws.
				System.setOut(ps);
				System.setErr(ps);
				try {
					rewriter.processFileNames();
				} finally {
					System.setOut(out);
					System.setErr(err);
				}
			}
		};
		worker.start();
	}

	/**
	 * Runs the command line in a new virtual machine with this one's class path and the
	 * ladybug.* settings. Its output goes where PN_OUTPUT says, while a dialog lets the user end it.
	 */
	private void run() throws IOException {
		// Builds a java command from this virtual machine's java.home and class path. Then come
		// the optional loader property, one -D per ladybug.* key, and the tokens of the command
		// line.
		List cmd = new ArrayList();
		cmd.add(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java");
		cmd.add("-cp");
		cmd.add(System.getProperty("java.class.path"));
		if (miOnTheFly.isSelected())
			cmd.add(LOADER_PROPERTY);
		Properties p = getConfiguration();
		for (Enumeration e = p.propertyNames(); e.hasMoreElements();) {
			String key = (String) e.nextElement();
			// Only ladybug.* keys reach the child, e.g. -Dladybug.warning=halt; keys such as
			// files, outdir and command_line stay in the window.
			if (key.startsWith("ladybug."))
				cmd.add("-D" + key + "=" + p.getProperty(key));
		}
		// Each run of non-blank characters becomes one argument. Example: "Main -x 3" gives Main,
		// -x and 3; quotes get no special treatment.
		String[] line = split(tfCommandLine.getText(), " \t");
		for (int i = 0; i < line.length; i++)
			cmd.add(line[i]);
		// The output target is opened before the process starts, which is why a failed start has
		// to close it; System.out itself is never closed.
		final OutputStream out = rdFile.isSelected() ? new FileOutputStream(tfOutputFile.getText())
				: rdNewWindow.isSelected() ? new OutputWindow(WHMessages.TITLE_PROGRAM_OUTPUT).stream
				: (OutputStream) System.out;
		final Process process;
		try {
			ProcessBuilder pb = new ProcessBuilder(cmd);
			// Standard error is merged into standard output, so the single reader thread below
			// sees both.
			pb.redirectErrorStream(true);
			process = pb.start();
		} catch (IOException e) {
			if (out != System.out)
				out.close();
			throw e;
		}
		// The dialog is modeless, so setVisible returns at once. DO_NOTHING_ON_CLOSE leaves its
		// button, which destroys the process, or the end of the process as the ways it goes away.
		final JDialog dlg = new JDialog(this, WHMessages.DLG_EXECUTING_TITLE);
		JButton bt = new JButton(WHMessages.DLG_EXECUTING_BUTTON);
		bt.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Destroying the process ends its output stream, which lets the reader thread
				// finish and dispose the dialog.
				process.destroy();
			}
		});
		dlg.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		JLabel msg = new JLabel(MessageFormat.format(WHMessages.DLG_EXECUTING_MSG,
				new Object[] { tfCommandLine.getText() }));
		msg.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		dlg.getContentPane().add(msg, BorderLayout.CENTER);
		dlg.getContentPane().add(row(null, bt, null), BorderLayout.SOUTH);
		dlg.pack();
		dlg.setLocationRelativeTo(this);
		dlg.setVisible(true);
		// Copies output in 1024-byte chunks and flushes after each so text appears as it comes. It
		// closes a file or window stream, waits for the process, then disposes the dialog on the
		// event thread.
		worker = new Thread() {
			public void run() {
				InputStream in = process.getInputStream();
				byte[] b = new byte[1024];
				int n;
				try {
					while ((n = in.read(b)) != -1) {
						out.write(b, 0, n);
						out.flush();
					}
					if (out != System.out)
						out.close();
					process.waitFor();
				} catch (Exception e) {
					e.printStackTrace();
				}
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						dlg.dispose();
					}
				});
			}
		};
		worker.start();
	}

	/** Lets the user add files and directories to instrument. */
	private void addFiles() {
		JFileChooser fc = new JFileChooser(new File(System.getProperty("user.dir")));
		fc.setDialogTitle(WHMessages.TITLE_ADD_FILE_TO_INSTRUMENT);
		fc.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
		fc.setMultiSelectionEnabled(true);
		// Lists directories and .zip, .jar and .class files; "All files" stays available unless
		// the chooser's own setting removes it.
		fc.setFileFilter(new FileFilter() {
			public boolean accept(File f) {
				String n = f.getName();
				return f.isDirectory() || n.endsWith(".zip") || n.endsWith(".jar") || n.endsWith(".class");
			}

			public String getDescription() {
				return WHMessages.ZIP_JAR_OR_CLASS_FILE;
			}
		});
		// The options dialog is the chooser's parent, so the chooser opens over it.
		if (fc.showOpenDialog(options) == JFileChooser.APPROVE_OPTION) {
			File[] f = fc.getSelectedFiles();
			// If getSelectedFiles gives nothing but a single selection exists, that one file is
			// used.
			if (f.length == 0 && fc.getSelectedFile() != null)
				f = new File[] { fc.getSelectedFile() };
			for (int i = 0; i < f.length; i++)
				files.addNode(f[i]);
		}
	}

	/**
	 * Starts in the user's working directory and returns null on cancel; every caller checks for
	 * null.
	 */
	private File choose(String title, int mode, boolean save) {
		JFileChooser fc = new JFileChooser(new File(System.getProperty("user.dir")));
		fc.setDialogTitle(title);
		fc.setFileSelectionMode(mode);
		int r = save ? fc.showSaveDialog(this) : fc.showOpenDialog(this);
		return r == JFileChooser.APPROVE_OPTION ? fc.getSelectedFile() : null;
	}

	/** Splits a ':'-separated list, dropping empty entries. */
	private static String[] split(String list) {
		return split(list, ":");
	}

	/**
	 * Every character of separators is a delimiter, and runs of delimiters yield no empty tokens.
	 * Example: "a::b:" with ":" gives {"a", "b"}.
	 */
	private static String[] split(String list, String separators) {
		StringTokenizer st = new StringTokenizer(list, separators);
		String[] s = new String[st.countTokens()];
		for (int i = 0; i < s.length; i++)
			s[i] = st.nextToken();
		return s;
	}

	/**
	 * Every item, including the on-the-fly check box, gets this window as its listener here.
	 */
	private JMenu menu(String text, char mnemonic, JMenuItem[] items) {
		JMenu m = new JMenu(text);
		m.setMnemonic(mnemonic);
		for (int i = 0; i < items.length; i++) {
			if (items[i] == null)
				m.addSeparator();
			else
				m.add(items[i]).addActionListener(this);
		}
		return m;
	}

	private static JMenuItem item(String text, char mnemonic) {
		JMenuItem mi = new JMenuItem(text);
		mi.setMnemonic(mnemonic);
		return mi;
	}

	private JButton button(String text, char mnemonic) {
		JButton b = new JButton(text);
		b.setMnemonic(mnemonic);
		b.addActionListener(this);
		return b;
	}

	private JButton tool(JButton b, String toolTip) {
		b.setToolTipText(toolTip);
		b.addActionListener(this);
		return b;
	}

	/**
	 * Sets the mnemonic and, when a group is given, adds the button to it; returns the same button
	 * so calls can be nested.
	 */
	private static AbstractButton mnemonic(AbstractButton b, char mnemonic, ButtonGroup g) {
		b.setMnemonic(mnemonic);
		if (g != null)
			g.add(b);
		return b;
	}

	/**
	 * setLabelFor makes the label's mnemonic move focus to the given field.
	 */
	private static JLabel label(String text, char mnemonic, JComponent labelFor) {
		JLabel l = new JLabel(text);
		l.setDisplayedMnemonic(mnemonic);
		l.setLabelFor(labelFor);
		return l;
	}

	/** A line holding an optional leading component, a component and an optional trailing one. */
	private static JPanel row(JComponent first, JComponent middle, JComponent last) {
		JPanel p = new JPanel(new BorderLayout(5, 0));
		p.setAlignmentX(0);
		if (first != null)
			p.add(first, BorderLayout.WEST);
		if (last != null)
			p.add(last, BorderLayout.EAST);
		if (first == null && last == null) {
			p.setLayout(new FlowLayout(FlowLayout.RIGHT));
			p.add(middle);
		} else
			p.add(middle, BorderLayout.CENTER);
		p.setMaximumSize(new Dimension(Short.MAX_VALUE, p.getPreferredSize().height));
		return p;
	}

	/**
	 * An empty panel fills the centre and absorbs the spare width, holding c at the left edge.
	 */
	private static JComponent left(JComponent c) {
		return row(c, new JPanel(), null);
	}

	/**
	 * The panel is already added to parent when returned; callers then lay it out with vbox.
	 */
	private static JPanel titled(Container parent, String title) {
		JPanel p = new JPanel();
		p.setBorder(BorderFactory.createTitledBorder(title));
		parent.add(p);
		return p;
	}

	/** Lays the container out as a column with a margin and returns a Box filling it. */
	private static Box vbox(Container c) {
		Box b = new Box(BoxLayout.Y_AXIS);
		b.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		c.setLayout(new BorderLayout());
		c.add(b, BorderLayout.CENTER);
		return b;
	}

	/**
	 * Non-modal window showing the text written to its stream, with a close button. Closing it
	 * calls closed().
	 */
	private class OutputWindow extends JDialog {
		private static final long serialVersionUID = 0L;

		private final JTextArea text = new JTextArea(20, 70);

		final PrintStream stream = new PrintStream(new OutputStream() {
			public void write(int b) {
				// A single byte goes through the array form, so every write reaches the event
				// thread the same way.
				write(new byte[] { (byte) b }, 0, 1);
			}

			public void write(byte[] b, int off, int len) {
				final String s = new String(b, off, len);
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						text.append(s);
					}
				});
			}
		}, true);

		OutputWindow(String title) {
			super(WHatchery.this, title);
			text.setEditable(false);
			JButton close = new JButton(WHMessages.BT_CLOSE_OUTPUT_WINDOW);
			close.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// Both ways of closing call closed() once: the Close button disposes
					// explicitly, and the window's own close control disposes through
					// DISPOSE_ON_CLOSE after windowClosing has run.
					dispose();
					closed();
				}
			});
			setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
			addWindowListener(new WindowAdapter() {
				public void windowClosing(WindowEvent e) {
					closed();
				}
			});
			getContentPane().add(new JScrollPane(text), BorderLayout.CENTER);
			getContentPane().add(row(null, close, null), BorderLayout.SOUTH);
			pack();
			setLocationRelativeTo(WHatchery.this);
			setVisible(true);
		}

		/**
		 * Does nothing by default; the rewrite window overrides it to stop the rewriter.
		 */
		void closed() {
		}
	}
}
