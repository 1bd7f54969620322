/* Stand-in for the host application: not the host's code (see README.md, stubs/). */
package com.renlerex.saf.plugins.visualizationplugin;

/** A piece of drawing for the visualizer. */
public abstract class VisualizationTask
{
    public abstract void visualize(VisualizationInterface v);
}
