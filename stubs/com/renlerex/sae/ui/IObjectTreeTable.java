/* Stand-in for the host application: not the host's code (see README.md, stubs/). */
package com.renlerex.sae.ui;

import javax.swing.tree.TreeCellRenderer;

import org.jdesktop.swingx.JXTreeTable;

/** A one-column tree table of model objects; column 0 of each row holds the row's node. */
public class IObjectTreeTable extends JXTreeTable
{
    private static final long serialVersionUID = 1L;

    public IObjectTreeTable(final IObjectTreeTableModel model)
    {
        super(model);
    }

    /** Sets the renderer of the tree column. */
    public void setObjectTreeCellRenderer(final TreeCellRenderer renderer)
    {
        setTreeCellRenderer(renderer);
    }
}
