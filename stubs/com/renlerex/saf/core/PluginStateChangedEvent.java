/* Stand-in for the host application: not the host's code (see README.md, stubs/). */
package com.renlerex.saf.core;

/** An event of a plug-in whose state changed, passed to every loaded plug-in. */
public class PluginStateChangedEvent
{
    private final Object plugin;

    public PluginStateChangedEvent(final Object plugin)
    {
        this.plugin = plugin;
    }

    /** The plug-in that sent the event. */
    public Object getPlugin()
    {
        return plugin;
    }
}
