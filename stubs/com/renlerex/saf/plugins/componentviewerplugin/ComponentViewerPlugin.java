/* Stand-in for the host application: not the host's code (see README.md, stubs/). */
package com.renlerex.saf.plugins.componentviewerplugin;

import com.renlerex.sai.pmi.IObject;

/** The plug-in that shows an object's properties; this stand-in prints the object's name. */
public final class ComponentViewerPlugin
{
    private static final ComponentViewerPlugin INSTANCE = new ComponentViewerPlugin();

    private ComponentViewerPlugin()
    {
    }

    public static ComponentViewerPlugin getInstance()
    {
        return INSTANCE;
    }

    /** Shows the object; the flag is passed on by the caller and not used here. */
    public void viewComponent(final IObject object, final boolean b)
    {
        System.out.println("Component viewer: " + object.getName());
    }
}
