/*
 * A Swing tree that shows a flat list in which every item is a direct child of the root node.
 * Items are inserted with Insert, edited in place with F2 and removed with Delete, from the
 * keyboard or a popup menu. A new item starts as empty text and opens for editing at once. A cell
 * editor listener, moved to each new editor when the cellEditor property changes, removes the
 * selected item when editing ends with blank text, so an abandoned insertion leaves nothing
 * behind. Edit and Remove are enabled when an item is added and disabled once the list becomes
 * empty.
 */
package br.ime.usp.ladybug.gui;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeCellEditor;
import javax.swing.tree.TreePath;

class FlatTree extends JTree {

	private static final long serialVersionUID = 0L;

	/**
	 * A single listener instance, so it can be detached from the old editor and attached to the
	 * new one.
	 */
	private final MyCellEditorListener celEd = new MyCellEditorListener();
	private JPopupMenu ppObjects = new JPopupMenu();
	private JMenuItem itInsertObject = new JMenuItem();
	private JMenuItem itEditObject = new JMenuItem();
	private JMenuItem itRemoveObject = new JMenuItem();

	FlatTree() {
		super();
		// Replaces the sample content that the default JTree constructor installs with an empty
		// root.
		clear();
		// Keeps celEd attached to whichever cell editor is current; without this, replacing the
		// editor would lose the blank-text cleanup.
		addPropertyChangeListener(new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent e) {
				if (e.getPropertyName().equals("cellEditor")) {
					TreeCellEditor oldValue = (TreeCellEditor) e
							.getOldValue();
					TreeCellEditor newValue = (TreeCellEditor) e
							.getNewValue();
					if (oldValue != null)
						oldValue.removeCellEditorListener(celEd);
					if (newValue != null)
						newValue.addCellEditorListener(celEd);
				}
			}
		});
		itInsertObject
				.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_INSERT, 0));
		itInsertObject.setText(WHMessages.POPUP_INSERT);
		itInsertObject.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				addNode("");
				startEditingSelectedNode();
			}
		});
		itEditObject.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F2, 0));
		itEditObject.setText(WHMessages.POPUP_EDIT);
		itEditObject.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				startEditingSelectedNode();
			}
		});
		itRemoveObject
				.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0));
		itRemoveObject.setText(WHMessages.POPUP_REMOVE);
		itRemoveObject.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				removeSelectedNodes();
			}
		});
		ppObjects.add(itInsertObject);
		ppObjects.add(itEditObject);
		ppObjects.add(itRemoveObject);
		itEditObject.setEnabled(false);
		itRemoveObject.setEnabled(false);

		// Checks for the popup trigger on both press and release, because platforms differ on
		// which event carries it.
		addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				if (e.isPopupTrigger())
					ppObjects.show(FlatTree.this, e.getX(), e.getY());
			}

			public void mouseReleased(MouseEvent e) {
				if (e.isPopupTrigger())
					ppObjects.show(FlatTree.this, e.getX(), e.getY());
			}
		});
		// Insert adds an empty item and opens it for editing, the same steps as the popup menu
		// action.
		addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				switch (e.getKeyCode()) {
				case KeyEvent.VK_DELETE:
					removeSelectedNodes();
					break;
				case KeyEvent.VK_INSERT:
					addNode("");
					startEditingSelectedNode();
					break;
				default:
					break;
				}
			}
		});
	}

	/**
	 * Returns the user objects of the root's children in display order, or an empty array when the
	 * list is empty.
	 */
	Object[] getAllNodes() {
		Object root = treeModel.getRoot();
		int n = treeModel.getChildCount(root);
		Object[] nodes = new Object[n];
		for (int i = 0; i < n; i++)
			nodes[i] = ((DefaultMutableTreeNode) treeModel.getChild(root, i))
					.getUserObject();

		return nodes;
	}

	boolean isEmpty() {
		return treeModel.getChildCount(treeModel.getRoot()) == 0;
	}

	void clear() {
		((DefaultTreeModel) treeModel)
				.setRoot(new DefaultMutableTreeNode());
	}

	/**
	 * Removes every selected item, or beeps when nothing is selected.
	 */
	void removeSelectedNodes() {
		TreePath[] currentSelections = getSelectionPaths();

		if (currentSelections == null)
			Toolkit.getDefaultToolkit().beep();
		else {
			// Rows are read before removal so that a nearby row can be selected afterwards.
			int[] indices = getSelectionRows();
			DefaultTreeModel tm = (DefaultTreeModel) getModel();
			for (int i = 0; i < currentSelections.length; i++) {
				TreePath tp = currentSelections[i];
				if (tp != null) {
					DefaultMutableTreeNode currentNode = 
						(DefaultMutableTreeNode)tp.getLastPathComponent();
					tm.removeNodeFromParent(currentNode);
				}
			}
			if (isEmpty()) {
				itRemoveObject.setEnabled(false);
				itEditObject.setEnabled(false);
			}
			// Selects the row at the first selected position, capped at the last row: removing row
			// 4 of rows 0 to 4 leaves 4 rows, so row 3 is selected.
			if (isShowing()) {
				int size = getRowCount();
				if (size != 0) {
					int index = indices[0];
					if (index >= size)
						index = size - 1;
					setSelectionRow(index);
				}
			}
		}
	}

	/**
	 * Inserts child one position after the first selected row, or at the end when the tree is not
	 * showing or nothing is selected, then selects it and enables Edit and Remove.
	 */
	void addNode(Object child) {
		DefaultTreeModel tm = (DefaultTreeModel) getModel();
		DefaultMutableTreeNode parentNode = (DefaultMutableTreeNode) tm
				.getRoot();

		DefaultMutableTreeNode childNode = new DefaultMutableTreeNode(
				child);
		int pos;
		if (isShowing()) {
			int[] r = getSelectionRows();
			if (r == null || r.length == 0)
				pos = parentNode.getChildCount();
			else
				pos = r[0] + 1;
		} else
			pos = parentNode.getChildCount();

		tm.insertNodeInto(childNode, parentNode, pos);
		// Selecting the new node lets startEditingSelectedNode open it right after an insert.
		setSelectionPath(new TreePath(childNode.getPath()));
		itRemoveObject.setEnabled(true);
		itEditObject.setEnabled(true);
	}

	void startEditingSelectedNode() {
		super.startEditingAtPath(this.getSelectionPath());
	}

	/**
	 * Treats a commit like a cancel: if the editor's value trims to empty text, the selected item
	 * is removed.
	 */
	private class MyCellEditorListener implements CellEditorListener {
		public void editingCanceled(ChangeEvent e) {
			TreeCellEditor tce = (TreeCellEditor)e.getSource();
			if (tce.getCellEditorValue().toString().trim().equals(""))
				removeSelectedNodes();
		}

		public void editingStopped(ChangeEvent e) {
			editingCanceled(e);
		}
	}
}
