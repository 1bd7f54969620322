/* Stand-in for the host application: not the host's code (see README.md, stubs/). */
package com.renlerex.saf.plugins.selectionplugin;

import com.renlerex.saf.core.IView;

import java.util.LinkedHashSet;
import java.util.Set;

import javax.swing.Icon;

/** The host's selection: a set of model objects, and the view that shows it. */
public final class SelectionPlugin
{
    private static final SelectionPlugin INSTANCE = new SelectionPlugin();

    private final Set selection = new LinkedHashSet();

    private final IView selectionView = new IView()
    {
        public String getName()
        {
            return "Selection";
        }

        public Icon getIcon()
        {
            return null;
        }
    };

    private SelectionPlugin()
    {
    }

    public static SelectionPlugin getInstance()
    {
        return INSTANCE;
    }

    /** The selection itself, modifiable. */
    public Set getSelection()
    {
        return selection;
    }

    public IView getSelectionView()
    {
        return selectionView;
    }
}
