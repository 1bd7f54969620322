/* Stand-in for the host application: not the host's code (see README.md, stubs/). */
package com.renlerex.saf.plugins.modelhandling;

/** The kinds of model handling events. */
public enum ModelHandlingPluginStateEventTypes
{
    MODEL_OPENED,
    MODEL_MODIFIED,
    MODEL_CLOSED
}
