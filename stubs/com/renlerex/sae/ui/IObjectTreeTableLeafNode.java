/* Stand-in for the host application: not the host's code (see README.md, stubs/). */
package com.renlerex.sae.ui;

import java.util.Collection;
import java.util.Collections;

/** A node of an IObjectTreeTable that has no children. */
public class IObjectTreeTableLeafNode extends IObjectTreeTableNode
{
    public IObjectTreeTableLeafNode(final Object item)
    {
        super(item);
    }

    /** Never called: a leaf has no items to show. */
    protected IObjectTreeTableNode create(final Object item)
    {
        throw new UnsupportedOperationException("a leaf has no children");
    }

    protected Collection getChildren()
    {
        return Collections.EMPTY_LIST;
    }

    @Override
    public boolean isLeaf()
    {
        return true;
    }
}
