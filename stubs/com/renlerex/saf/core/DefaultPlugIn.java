/* Stand-in for the host application: not the host's code (see README.md, stubs/). */
package com.renlerex.saf.core;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * Base of the host's plug-ins: their resources, their views, and the events they are told of.
 */
public abstract class DefaultPlugIn
{
    private final List<IView> views = new ArrayList<>();

    private ResourceBundle resources;

    /** Loads the plug-in's resources; the bundle serves getString. */
    public abstract ResourceBundle initResources(Locale currentLocale);

    /** Called when the host exits. */
    public abstract void exit() throws PlugInExitException;

    /** Called for each plug-in state change that the host passes on. */
    public void update(final PluginStateChangedEvent event)
    {
    }

    /** The string of the key in the bundle that initResources returns. */
    public String getString(final String key)
    {
        if (resources == null)
        {
            resources = initResources(Locale.getDefault());
        }
        return resources.getString(key);
    }

    /** The icon at the class path location. */
    public Icon getIcon(final String path)
    {
        return new ImageIcon(getClass().getResource(path));
    }

    /** Hands a view to the host, which shows it in its main window. */
    protected void addView(final IView view)
    {
        views.add(view);
    }

    /** The views that the plug-in handed to the host. */
    public List<IView> getViews()
    {
        return views;
    }
}
