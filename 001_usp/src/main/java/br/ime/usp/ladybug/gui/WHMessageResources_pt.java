/*
 * Supplies Portuguese text for the GUI keys, chosen by ResourceBundle.getBundle when the requested
 * or default locale's language is Portuguese. Names are tried from most to least specific, so a
 * request for new Locale("pt", "BR") ends at this class unless a more specific _pt_BR class is
 * present. The English base bundle becomes its parent, so a key missing here falls back to English
 * rather than throwing. The _MNEMONIC entries give one-letter shortcuts matched to the Portuguese
 * labels, e.g. "J" for "Ajuda" where English uses "H" for "Help".
 */
package br.ime.usp.ladybug.gui;

import java.util.ListResourceBundle;

/**
 * getBundle reaches this class only through the _pt suffix on its name and builds it by
 * reflection, so the class must stay public, keep the same package as the base bundle and keep its
 * implicit no-argument constructor.
 */
public class WHMessageResources_pt extends ListResourceBundle {

    /**
     * ListResourceBundle loads this array into its lookup map on the first request and answers
     * every later request from that map. The array itself is returned, so no copy is made on that
     * single call.
     */
    public Object[][] getContents() {
      return contents;
    }

    /**
     * As in the other tables, only the key in each row matters for lookup, not its position, so
     * the AWT-start entry can sit after the warn-once entry here. Values are non-null literals,
     * which the loader requires. Accented letters such as ç, ã and á live directly in the
     * literals, so the source encoding used at compile time must match the file. MessageFormat
     * fills the placeholder the same way as in the other bundles: "Executando {0}" with "Demo"
     * gives "Executando Demo". Changing a label or mnemonic here needs no code change, because
     * callers only ever name the key.
     */
    private static final Object[][] contents = {
       { "INSTRUMENT_DIALOG_TITLE", "Opções de rescrita" },
       { "MENU_FILE", "Arquivo" },
       { "MENU_FILE_MNEMONIC", "A" },
       { "MENU_FILE_OPEN", "Abrir..." },
       { "MENU_FILE_OPEN_MNEMONIC", "A" },
       { "MENU_FILE_SAVE", "Salvar" },
       { "MENU_FILE_SAVE_MNEMONIC", "S" },
       { "MENU_FILE_SAVE_AS", "Salvar como..." },
       { "MENU_FILE_SAVE_AS_MNEMONIC", "C" },
       { "MENU_FILE_EXIT", "Sair" },
       { "MENU_FILE_EXIT_MNEMONIC", "R" },
       { "MENU_INSTRUMENTATION", "Rescrita" },
       { "MENU_INSTRUMENTATION_MNEMONIC", "R" },
       { "MENU_INSTRUMENTATION_ON_THE_FLY", "On the fly" },
       { "MENU_INSTRUMENTATION_ON_THE_FLY_MNEMONIC", "f" },
       { "MENU_INSTRUMENTATION_REWRITE", "Rescreva agora..." },
       { "MENU_INSTRUMENTATION_REWRITE_MNEMONIC", "R" },
       { "MENU_INSTRUMENTATION_OPTIONS", "Opções..." },
       { "MENU_INSTRUMENTATION_OPTIONS_MNEMONIC", "O" },
       { "MENU_HELP", "Ajuda" },
       { "MENU_HELP_MNEMONIC", "J" },
       { "MENU_HELP_OPTIONS", "Opções" },
       { "MENU_HELP_OPTIONS_MNEMONIC", "O" },
       { "MENU_HELP_ABOUT", "Sobre..." },
       { "MENU_HELP_ABOUT_MNEMONIC", "S" },
       { "TT_HELP", "Ajuda" },
       { "TT_OPEN_FILE", "Abrir arquivo de configuração" },
       { "TT_SAVE_FILE", "Salvar arquivo de configuração" },
       { "POPUP_INSERT", "Inserir" },
       { "POPUP_EDIT", "Editar" },
       { "POPUP_REMOVE", "Remover" },
       { "LB_FILES_TO_INSTRUMENT", "Arquivos a rescrever:" },
       { "LB_FILES_TO_INSTRUMENT_MNEMONIC", "Q" },
       { "LB_OUTPUT_DIR", "Diretório de saída:" },
       { "LB_OUTPUT_DIR_MNEMONIC", "D" },
       { "BT_SET_OUTPUT_DIR", "Escolher" },
       { "BT_SET_OUTPUT_DIR_MNEMONIC", "E" },
       { "BT_ADD_FILE", "Adicionar" },
       { "BT_ADD_FILE_MNEMONIC", "C" },
       { "CH_RECURSIVE", "Processar pastas recursivamente" },
       { "CH_RECURSIVE_MNEMONIC", "R" },
       { "CH_IGNORE_CLASS_INIT", "Ignorar inicialização de classes" },
       { "CH_IGNORE_CLASS_INIT_MNEMONIC", "O" },
       { "CH_BINARY_COMPATIBILITY", "Levar compatibilidade binária em consideração" },
       { "CH_BINARY_COMPATIBILITY_MNEMONIC", "B" },
       { "LB_IGNORE_FIELDS", "Ignorar os campos:" },
       { "LB_IGNORE_FIELDS_MNEMONIC", "G" },
       { "LB_IGNORE_CLASS_PACKAGES", "Ignorar classes/pacotes:" },
       { "LB_IGNORE_CLASS_PACKAGES_MNEMONIC", "P" },
       { "BT_CLOSE", "Fechar" },
       { "PN_ALGORITHM", "Algoritmo" },
       { "RD_DS", "Dinning-Schonberg" },
       { "RD_DS_MNEMONIC", "B" },
       { "RD_ERASER", "Eraser" },
       { "RD_ERASER_MNEMONIC", "E" },
       { "RD_FAST_ERASER", "Fast Eraser" },
       { "RD_FAST_ERASER_MNEMONIC", "F" },
       { "RD_GC_ERASER", "GC Eraser" },
       { "RD_GC_ERASER_MNEMONIC", "C" },
       { "PN_RC_DETECTED", "Quando uma condição de disputa é detectada" },
       { "RD_HALT", "Interromper a execução" },
       { "RD_HALT_MNEMONIC", "I" },
       { "RD_THROW", "Atirar uma exceção" },
       { "RD_THROW_MNEMONIC", "X" },
       { "RD_DISPLAY", "Exibir um aviso" },
       { "RD_DISPLAY_MNEMONIC", "s" },
       { "CH_WARN_ONLY_ONCE", "Avisar sobre a mesma variável apenas uma vez" },
       { "CH_WARN_ONLY_ONCE_MNEMONIC", "Z" },
       { "CH_WINDOW_SHOW_IS_AWT_START", "Thread AWT é iniciada quando a primeira janela é exibida" },
       { "CH_WINDOW_SHOW_IS_AWT_START_MNEMONIC", "W" },
       { "PN_OUTPUT", "Saída" },
       { "RD_STANDARD", "Padrão" },
       { "RD_STANDARD_MNEMONIC", "P" },
       { "RD_NEW_WINDOW", "Nova janela" },
       { "RD_NEW_WINDOW_MNEMONIC", "N" },
       { "RD_FILE", "Arquivo:" },
       { "RD_FILE_MNEMONIC", "Q" },
       { "BT_SET_OUTPUT_FILE", "Escolher" },
       { "BT_SET_OUTPUT_FILE_MNEMONIC", "H" },
       { "CH_VERBOSE", "Com detalhes" },
       { "CH_VERBOSE_MNEMONIC", "T" },
       { "LB_FILTER", "Filtro:" },
       { "LB_FILTER_MNEMONIC", "L" },
       { "LB_COMMAND_LINE", "Linha de comando:" },
       { "LB_COMMAND_LINE_MNEMONIC", "D" },
       { "BT_RUN", "Executar" },
       { "DLG_EXECUTING_TITLE", "Sobre seu programa" },
       { "DLG_EXECUTING_MSG", "Executando {0}" },
       { "DLG_EXECUTING_BUTTON", "Interromper e Fechar" },
       { "ZIP_JAR_OR_CLASS_FILE", "Arq. zip, jar ou class" },
       { "JAR_CLASS_OR_HTML_FILE", "Arq. jar, class ou html" },
       { "TITLE_ADD_FILE_TO_INSTRUMENT", "Adicionar arquivo ou diretório para rescrever" },
       { "TITLE_SET_OUTPUT_FILE", "Escolher arquivo de saída" },
       { "TITLE_SET_OUTPUT_DIR", "Escolher pasta de saída" },
       { "TITLE_OPEN_CONFIG_FILE", "Abrir arquivo de configuração" },
       { "TITLE_SAVE_CONFIG_FILE", "Salvar arquivo de configuração" },
       { "TITLE_ERROR", "Erro" },
       { "TITLE_HELP", "Ajuda" },
       { "TITLE_ABOUT", "Sobre" },
       { "TITLE_INSTRUMENT_OUTPUT", "Rescrevendo classes" },
       { "TITLE_PROGRAM_OUTPUT", "Saída do programa" },
       { "BT_CLOSE_OUTPUT_WINDOW", "Fechar" },
    };
}
