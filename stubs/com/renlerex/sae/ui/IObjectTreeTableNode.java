/* Stand-in for the host application: not the host's code (see README.md, stubs/). */
package com.renlerex.sae.ui;

import com.renlerex.sai.pmi.IObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;

import org.jdesktop.swingx.treetable.AbstractMutableTreeTableNode;

/** A node of an IObjectTreeTable whose children are built from the items of getChildren(). */
public abstract class IObjectTreeTableNode extends AbstractMutableTreeTableNode
{
    /** Orders items by display name: the name of an IObject, else toString(). */
    public static final Comparator DISPLAY_NAME_COMPARATOR = new Comparator()
    {
        public int compare(final Object o1, final Object o2)
        {
            final String name1 = displayName(o1);
            final String name2 = displayName(o2);
            final int result = name1.compareToIgnoreCase(name2);
            return result != 0 ? result : name1.compareTo(name2);
        }
    };

    public IObjectTreeTableNode(final Object userObject)
    {
        super(userObject);
    }

    /** The node that shows the item as a child of this node. */
    protected abstract IObjectTreeTableNode create(Object item);

    /** The items that this node's children show. */
    protected abstract Collection getChildren();

    /** The order of the children's items. */
    protected Comparator getComparator()
    {
        return DISPLAY_NAME_COMPARATOR;
    }

    /**
     * Rebuilds the children of this node, and theirs in turn, from getChildren(), sorted by
     * getComparator(), and tells the model. The filter is not used.
     */
    public void applyFilter(final Object filter, final IObjectTreeTableModel model)
    {
        rebuild();
        model.nodeStructureChanged(this);
    }

    private void rebuild()
    {
        while (getChildCount() > 0)
        {
            remove(getChildCount() - 1);
        }
        final List items = new ArrayList(getChildren());
        items.sort(getComparator());
        for (final Object item : items)
        {
            final IObjectTreeTableNode child = create(item);
            add(child);
            child.rebuild();
        }
    }

    /** The node itself, in the one column. */
    public Object getValueAt(final int column)
    {
        return this;
    }

    public int getColumnCount()
    {
        return 1;
    }

    private static String displayName(final Object o)
    {
        final String name = o instanceof IObject ? ((IObject) o).getName() : String.valueOf(o);
        return name == null ? "" : name;
    }
}
