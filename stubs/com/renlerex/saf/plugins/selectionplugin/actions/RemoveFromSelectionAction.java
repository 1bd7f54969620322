/* Stand-in for the host application: not the host's code (see README.md, stubs/). */
package com.renlerex.saf.plugins.selectionplugin.actions;

import com.renlerex.saf.plugins.selectionplugin.SelectionPlugin;

import java.awt.event.ActionEvent;
import java.util.Collection;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.Action;

/** Removes the increment from the host selection. */
public abstract class RemoveFromSelectionAction extends AbstractAction
{
    private static final long serialVersionUID = 1L;

    public RemoveFromSelectionAction()
    {
        putValue(Action.NAME, "Remove from selection");
    }

    /** The objects that the action applies to the selection. */
    public abstract Collection getIncrement();

    public void actionPerformed(final ActionEvent e)
    {
        final Collection increment = getIncrement();
        final Set selection = SelectionPlugin.getInstance().getSelection();
        selection.removeAll(increment);
        System.out.println("Remove from selection: the selection now holds " + selection.size()
            + " objects");
    }
}
