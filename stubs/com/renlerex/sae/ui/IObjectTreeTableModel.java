/* Stand-in for the host application: not the host's code (see README.md, stubs/). */
package com.renlerex.sae.ui;

import java.util.Collections;

import javax.swing.tree.TreePath;

import org.jdesktop.swingx.treetable.DefaultTreeTableModel;
import org.jdesktop.swingx.treetable.TreeTableNode;

/** The one-column model of an IObjectTreeTable; a node's value in that column is the node. */
public class IObjectTreeTableModel extends DefaultTreeTableModel
{
    public IObjectTreeTableModel(final IObjectTreeTableNode root)
    {
        super(root, Collections.singletonList("Name"));
    }

    /** Tells the listeners that the children below the node have been replaced. */
    void nodeStructureChanged(final TreeTableNode node)
    {
        modelSupport.fireTreeStructureChanged(new TreePath(getPathToRoot(node)));
    }
}
