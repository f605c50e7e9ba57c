package br.ime.usp.ladybug.gui;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

/**
 * A small dialog.
 * 
 * <p>
 * This class represents a simple dialog which shows Ladybug's version
 * information.
 * 
 */
public class WHatchery_AboutBox extends JDialog implements ActionListener {
    private static final long serialVersionUID = 0;

    /**
     * Constructor.
     * 
     * <p>
     * Build all widgets in an appropriate layout and set default behavior.
     * </p>
     * 
     * @param parent The frame that owns this.
     */
    public WHatchery_AboutBox(Frame parent) {
        // Reading TITLE_ABOUT loads WHMessages and its bundle first. If that fails, this dialog
        // cannot be built.
        super(parent, WHMessages.TITLE_ABOUT);
        JPanel mainPanel = new JPanel(new BorderLayout());
        JPanel southPanel = new JPanel();
        JButton button = new JButton("Ok");
        JLabel image = new JLabel();
        JLabel label = new JLabel("Ladybug 1.5");

        // set things up
        image.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        // The path is resolved from the class loader root, not this package. getResource returns
        // null when the image is not on the class path.
        image.setIcon(new ImageIcon(getClass().getClassLoader().getResource(
                "resources/ladybug.gif")));
        label.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        button.addActionListener(this);
        southPanel.add(button, null);
        mainPanel.add(image, BorderLayout.WEST);
        mainPanel.add(label, BorderLayout.CENTER);
        mainPanel.add(southPanel, BorderLayout.SOUTH);

        // Closing the window frees the dialog, the same as pressing Ok.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setResizable(false);
        // Pressing Enter activates Ok, which disposes the dialog.
        getRootPane().setDefaultButton(button);
        getContentPane().add(mainPanel, null);
        pack();
    }

    /**
     * Registered only on the Ok button, so any event here means close.
     */
    public void actionPerformed(ActionEvent e) {
        // The user just pressed Ok, we must close the dialog.
        dispose();
    }
}
