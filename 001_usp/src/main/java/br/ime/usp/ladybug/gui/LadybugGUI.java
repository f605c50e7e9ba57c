package br.ime.usp.ladybug.gui;

import java.awt.Dimension;
import java.util.Enumeration;
import java.util.ResourceBundle;

import javax.swing.UIDefaults;
import javax.swing.UIManager;

/**
 * Classe que contém o método main() que executa a interface gráfica do Warehouse.
 */
public class LadybugGUI {

	private static final String FILE_CHOOSER_RESOURCE_CLASS =
		"br.ime.usp.ladybug.gui.FileChooserResources";
		/**
		 * Packs frames that need to be laid out in a "standard" or "normal" way. In this
		 * case, the main application frame.
		 */
	private final static boolean PACK_FRAME = true;
	/**
	 * Whether the system look and feel should be used instead of the Java one.
	 */
	private static final boolean USE_SYSTEM_LOOK_AND_FEEL = false;

	/**
	 * Main method. The starting point of the application.
	 * @param args command line arguments
	 */
	public static void main(String[] args) {
		// Runs before any window is built, so file choosers created later pick up the translated
		// UIDefaults.
		translateFileChooserMessages();
		WHatchery frame = new WHatchery();
		// Pack frames that need to be laid out in a "standard" or "normal" way
		if (PACK_FRAME)
			frame.pack();
		frame.setLocationRelativeTo(null); // centraliza a janela
		Dimension d = frame.getSize();
		// Reads the size after pack, so the help window gets 80% of the laid-out frame. Example:
		// 1000x700 gives 800x560.
		HelpWindow.fixSize((int)(d.width * 0.8), (int)(d.height * 0.8));
		frame.setVisible(true);
	}

	static void translateFileChooserMessages() {
		ResourceBundle msgs =
			ResourceBundle.getBundle(FILE_CHOOSER_RESOURCE_CLASS);
		UIDefaults uidef = UIManager.getDefaults();
		for (Enumeration e = msgs.getKeys(); e.hasMoreElements();) {
			String key = (String)e.nextElement();
			// Entries placed here override the look-and-feel defaults for the same keys.
			uidef.put(key, msgs.getObject(key)); 
		}

	}
}
