/* Stand-in for the host application: not the host's code (see README.md, stubs/). */
package com.renlerex.saf.plugins.selectionplugin.actions;

import com.renlerex.saf.plugins.selectionplugin.SelectionPlugin;

import java.awt.event.ActionEvent;
import java.util.Collection;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.Action;

/** Adds the increment to the host selection. */
public abstract class AddToSelectionAction extends AbstractAction
{
    private static final long serialVersionUID = 1L;

    public AddToSelectionAction()
    {
        putValue(Action.NAME, "Add to selection");
    }

    /** The objects that the action applies to the selection. */
    public abstract Collection getIncrement();

    public void actionPerformed(final ActionEvent e)
    {
        final Collection increment = getIncrement();
        final Set selection = SelectionPlugin.getInstance().getSelection();
        selection.addAll(increment);
        System.out.println("Add to selection: the selection now holds " + selection.size()
            + " objects");
    }
}
