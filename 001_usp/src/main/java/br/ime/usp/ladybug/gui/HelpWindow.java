/*
 * Dialog that shows a localised HTML help page in a read-only editor pane and follows activated
 * links inside the same pane. The page is a class-path resource, chosen by trying the most
 * specific locale folder first. The scroll pane takes the size set earlier through fixSize.
 */
package br.ime.usp.ladybug.gui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URL;
import java.util.Locale;

import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

class HelpWindow extends JDialog implements HyperlinkListener {

	private static final long serialVersionUID = 0L;

	private JEditorPane jEditorPane;
	
	/**
	 * Set by fixSize before any window is built; while it is null, setPreferredSize(null) leaves
	 * pack to use the content's own size.
	 */
	private static Dimension dimension;
	
	static void fixSize(int width, int height) {
		dimension = new Dimension(width, height);
	}
	
	public HelpWindow(JFrame parent) throws FileNotFoundException, IOException {
		super(parent, WHMessages.TITLE_HELP);
		JScrollPane jScrollPane1 = new JScrollPane();
		jEditorPane = new JEditorPane(getURL());
		jEditorPane.setEditable(false);
		jEditorPane.addHyperlinkListener(this);
		getContentPane().add(jScrollPane1, BorderLayout.CENTER);
		jScrollPane1.getViewport().add(jEditorPane, null);
		jScrollPane1.setPreferredSize(dimension);
		pack();
	}

	public void hyperlinkUpdate(HyperlinkEvent e) {
		if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
			try {
				jEditorPane.setPage(e.getURL());
			} catch (IOException ioe) {
				// Load failures are rethrown unchecked because hyperlinkUpdate cannot throw
				// IOException.
				throw new RuntimeException(ioe);
			}
		}
	}

	/**
	 * Builds the names help, help_lang, help_lang_COUNTRY and help_lang_COUNTRY_variant, each only
	 * if the part before it exists. It then returns the first resource found, from most to least
	 * specific. For a pt_BR locale it tries resources/help_pt_BR/HelpFile.html, then help_pt, then
	 * help.
	 */
	private URL getURL() throws FileNotFoundException {
		// Obtém a localização atual
		Locale l = Locale.getDefault();
		String language = l.getLanguage();
		String country = l.getCountry();
		String variant = l.getVariant();

		StringBuffer sb = new StringBuffer(17);
		String[] fileNames = new String[4];
		sb.append("help");
		fileNames[0] = new String(sb);
		if (!language.equals("")) {
			sb.append("_").append(language);
			fileNames[1] = new String(sb);
			if (!country.equals("")) {
				sb.append("_").append(country);
				fileNames[2] = new String(sb);
				if (!variant.equals("")) {
					sb.append("_").append(variant);
					fileNames[3] = new String(sb);
				}
			}
		}

		ClassLoader cl = getClass().getClassLoader();
		// Null slots are levels skipped because the locale lacked that part.
		for (int i = 3; i >= 0; i--) {
			String s = fileNames[i];
			if (s != null) {
				URL url = cl.getResource(
						new StringBuffer()
							.append("resources/")
							.append(s)
							.append("/HelpFile.html")
							.toString());
				if (url != null)
					return url;
			}
		}

		throw new FileNotFoundException(
				new StringBuffer()
					.append("resources/")
					.append(fileNames[0])
					.append(".html")
					.toString());
	}
}
