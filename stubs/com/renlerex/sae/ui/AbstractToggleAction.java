/* Stand-in for the host application: not the host's code (see README.md, stubs/). */
package com.renlerex.sae.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;

/**
 * An action with a selected state (Action.SELECTED_KEY), for toggle buttons; each change of the
 * state, however made, is passed to buttonSelectedStateChanged.
 */
public abstract class AbstractToggleAction extends AbstractAction
{
    private static final long serialVersionUID = 1L;

    private final String selectedDescription;

    private final String unselectedDescription;

    public AbstractToggleAction(final Icon icon, final String description)
    {
        this(icon, description, description);
    }

    public AbstractToggleAction(final Icon icon, final String selectedDescription,
        final String unselectedDescription)
    {
        this.selectedDescription = selectedDescription;
        this.unselectedDescription = unselectedDescription;
        putValue(Action.SMALL_ICON, icon);
        putValue(Action.SHORT_DESCRIPTION, unselectedDescription);
        // A non-null selected state makes buttons made from this action follow it.
        putValue(Action.SELECTED_KEY, Boolean.FALSE);
    }

    public boolean isSelected()
    {
        return Boolean.TRUE.equals(getValue(Action.SELECTED_KEY));
    }

    /** Called after each change of the selected state. */
    public abstract void buttonSelectedStateChanged(boolean selected);

    @Override
    public void putValue(final String key, final Object newValue)
    {
        if (!Action.SELECTED_KEY.equals(key))
        {
            super.putValue(key, newValue);
            return;
        }
        final boolean wasSelected = isSelected();
        super.putValue(key, newValue);
        final boolean selected = isSelected();
        if (selected != wasSelected)
        {
            super.putValue(Action.SHORT_DESCRIPTION,
                selected ? selectedDescription : unselectedDescription);
            buttonSelectedStateChanged(selected);
        }
    }

    /** The selected state is changed by the button; nothing more is done here. */
    public void actionPerformed(final ActionEvent e)
    {
    }
}
