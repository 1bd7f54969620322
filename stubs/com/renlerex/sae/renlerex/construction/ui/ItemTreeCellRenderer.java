/* Stand-in for the host application: not the host's code (see README.md, stubs/). */
package com.renlerex.sae.renlerex.construction.ui;

import com.renlerex.sai.pmi.IObject;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

import org.jdesktop.swingx.treetable.TreeTableNode;

/** Shows a tree node's user object by its name (an IObject) or its toString(). */
public class ItemTreeCellRenderer extends DefaultTreeCellRenderer
{
    private static final long serialVersionUID = 1L;

    @Override
    public Component getTreeCellRendererComponent(final JTree tree, final Object value,
        final boolean selected, final boolean expanded, final boolean leaf, final int row,
        final boolean hasFocus)
    {
        final Object item = value instanceof TreeTableNode
            ? ((TreeTableNode) value).getUserObject() : value;
        final Object text = item instanceof IObject ? ((IObject) item).getName() : item;
        return super.getTreeCellRendererComponent(tree, text, selected, expanded, leaf, row,
            hasFocus);
    }
}
