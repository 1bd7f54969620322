/* Stand-in for the host application: not the host's code (see README.md, stubs/). */
package com.renlerex.saf.plugins.modelhandling;

import com.renlerex.saf.core.PluginStateChangedEvent;

/** A model was opened, modified or closed. */
public class ModelHandlingPluginStateChangedEvent extends PluginStateChangedEvent
{
    private final ModelHandlingPluginStateEventTypes type;

    public ModelHandlingPluginStateChangedEvent(final Object plugin,
        final ModelHandlingPluginStateEventTypes type)
    {
        super(plugin);
        this.type = type;
    }

    public ModelHandlingPluginStateEventTypes getType()
    {
        return type;
    }
}
