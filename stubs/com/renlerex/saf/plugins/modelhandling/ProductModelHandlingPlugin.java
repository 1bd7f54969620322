/* Stand-in for the host application: not the host's code (see README.md, stubs/). */
package com.renlerex.saf.plugins.modelhandling;

import com.renlerex.sae.redox.Model;
import com.renlerex.saf.core.Application;

/**
 * Holds the current product model; opening, modifying and closing it send events to the loaded
 * plug-ins through the Application.
 */
public final class ProductModelHandlingPlugin
{
    private static final ProductModelHandlingPlugin INSTANCE = new ProductModelHandlingPlugin();

    private Model currentModel;

    private ProductModelHandlingPlugin()
    {
    }

    public static ProductModelHandlingPlugin getInstance()
    {
        return INSTANCE;
    }

    /** The current model, or null. */
    public Model getCurrentModel()
    {
        return currentModel;
    }

    /** Makes the model the current one. */
    public void openModel(final Model model)
    {
        currentModel = model;
        fire(ModelHandlingPluginStateEventTypes.MODEL_OPENED);
    }

    /** Closes the current model. */
    public void closeModel()
    {
        currentModel = null;
        fire(ModelHandlingPluginStateEventTypes.MODEL_CLOSED);
    }

    /** Marking the model modified tells the plug-ins. */
    public void setModelModified(final boolean modified)
    {
        if (modified)
        {
            fire(ModelHandlingPluginStateEventTypes.MODEL_MODIFIED);
        }
    }

    private void fire(final ModelHandlingPluginStateEventTypes type)
    {
        Application.getApplication().firePluginStateChanged(
            new ModelHandlingPluginStateChangedEvent(this, type));
    }
}
