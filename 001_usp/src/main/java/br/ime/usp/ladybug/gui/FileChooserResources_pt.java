/*
 * Portuguese texts for the Swing file chooser, picked by ResourceBundle.getBundle when the default
 * locale is Portuguese. Each key is a UIManager defaults name.
 * LadybugGUI.translateFileChooserMessages copies every entry into UIDefaults, which replaces the
 * chooser's button labels, tooltips, field labels and accessible names. Mnemonic entries are boxed
 * KeyEvent key codes, not strings.
 */
package br.ime.usp.ladybug.gui;

import java.awt.event.KeyEvent;
import java.util.ListResourceBundle;

public class FileChooserResources_pt extends ListResourceBundle {
	public Object[][] getContents() {
		return contents;
	}

	/**
	 * Returned as is by getContents. Keys must match the file chooser's UI default names exactly;
	 * an entry whose key does not match is stored but never read.
	 */
	private static final Object[][] contents = {
		{"FileChooser.saveButtonMnemonic", new Integer(KeyEvent.VK_S)},
		{"FileChooser.saveButtonText", "Salvar"},
		{"FileChooser.saveButtonToolTipText", "Salva o arquivo selecionado"},
		{"FileChooser.cancelButtonMnemonic", new Integer(KeyEvent.VK_C)},
		{"FileChooser.cancelButtonText", "Cancelar"},
		{"FileChooser.cancelButtonToolTipText", "Aborta a seleção"},
		{"FileChooser.openButtonMnemonic", new Integer(KeyEvent.VK_A)},
		{"FileChooser.openButtonText", "Abrir"},
		{"FileChooser.openButtonToolTipText", "Abre o arquivo selecionado"},
		{"FileChooser.updateButtonMnemonic", new Integer(KeyEvent.VK_U)},
		{"FileChooser.updateButtonText", "Atualizar"},
		{
			"FileChooser.updateButtonToolTipText",
			"Atualiza a listagem do diretório" },
		{"FileChooser.helpButtonMnemonic", new Integer(KeyEvent.VK_J)},
		{"FileChooser.helpButtonText", "Ajuda"},
		{"FileChooser.helpButtonToolTipText", "Ajuda com o FileChooser" },
		{"FileChooser.lookInLabelMnemonic", new Integer(KeyEvent.VK_P)},
		{"FileChooser.lookInLabelText", "Procurar em:" },
		{"FileChooser.fileNameLabelMnemonic", new Integer(KeyEvent.VK_N)},
		{"FileChooser.fileNameLabelText", "Nome do arquivo:" },
		{"FileChooser.filesOfTypeLabelMnemonic", new Integer(KeyEvent.VK_T)},
		{"FileChooser.filesOfTypeLabelText", "Arquivos do tipo:" },

		{"FileChooser.newFolderToolTipText", "Cria nova pasta" },
		{"FileChooser.newFolderAccessibleName", "Nova pasta" },
		{"FileChooser.newFolderErrorText", "Erro criando nova pasta" },
		{"FileChooser.detailsViewButtonToolTipText", "Detalhes" },
		{"FileChooser.detailsViewButtonAccessibleName", "Detalhes" },
		{"FileChooser.homeFolderToolTipText", "Home" },
		{"FileChooser.homeFolderAccessibleName", "Home" },
		{"FileChooser.upFolderToolTipText", "Sobe um nível" },
		{"FileChooser.upFolderAccessibleName", "Sobe" },
		{"FileChooser.listViewButtonToolTipText", "Listar" },
		{"FileChooser.listViewButtonAccessibleName", "Listar" },

		{"FileChooser.directoryDescriptionText", "Diretório" },
		{"FileChooser.fileDescriptionText", "Arquivo genérico" },
		{"FileChooser.acceptAllFileFilterText", "Todos arquivos (*.*)" },
	};

}
