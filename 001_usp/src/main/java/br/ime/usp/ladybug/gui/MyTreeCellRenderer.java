/*
 * Renders tree nodes that hold file paths. The first time a node is drawn, a String user object is
 * replaced by a File. Directories get the open-folder icon as their leaf icon, and the cell shows
 * the file's path.
 */
package br.ime.usp.ladybug.gui;

import java.awt.Component;
import java.io.File;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

class MyTreeCellRenderer extends DefaultTreeCellRenderer {
	private static final long serialVersionUID = 0L;

	public Component getTreeCellRendererComponent(JTree tree, Object value,
			boolean selected, boolean expanded, boolean leaf, int row,
			boolean hasFocus) {
		DefaultMutableTreeNode node = (DefaultMutableTreeNode)value;
		if (node != null) {
			Object o = node.getUserObject();
			if (o != null) {
				File f;
				if (o instanceof String) {
					node.setUserObject(f = new File((String)o));
				} else
					f = (File)o;
				// The leaf icon is set on the one shared renderer, so it must be chosen again for
				// every cell.
				if (f.isDirectory()) {
					setLeafIcon(getDefaultOpenIcon());
				} else {
					setLeafIcon(getDefaultLeafIcon());
				}
				value = f.getPath();
			}
		}
		return super.getTreeCellRendererComponent(tree, value, selected,
				expanded, leaf, row, hasFocus);
	}

}
