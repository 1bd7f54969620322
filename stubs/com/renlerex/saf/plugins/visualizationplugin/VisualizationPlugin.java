/* Stand-in for the host application: not the host's code (see README.md, stubs/). */
package com.renlerex.saf.plugins.visualizationplugin;

/** The plug-in that draws visualizations in the 3D view; this stand-in prints them. */
public final class VisualizationPlugin
{
    private static final VisualizationPlugin INSTANCE = new VisualizationPlugin();

    private final Visualizer visualizer = new Visualizer();

    private VisualizationPlugin()
    {
    }

    public static VisualizationPlugin getInstance()
    {
        return INSTANCE;
    }

    public Visualizer getVisualizer()
    {
        return visualizer;
    }
}
