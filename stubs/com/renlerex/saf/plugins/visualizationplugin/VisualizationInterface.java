/* Stand-in for the host application: not the host's code (see README.md, stubs/). */
package com.renlerex.saf.plugins.visualizationplugin;

import com.renlerex.sai.pmi.IComponent;

import java.awt.geom.Area;
import java.util.Set;

import javax.vecmath.Color3f;

/** What a visualization task can draw with. */
public interface VisualizationInterface
{
    void setColor(Color3f color);

    void setTransparency(float transparency);

    /** Draws the plan area of the component at the elevation, in the current colour. */
    void addArea(IComponent component, Area area, double elevation);

    void clearVisualizations();

    void setVisible(boolean visible);

    void setFootprintsVisible(boolean visible);

    void setFootprintsVisible(Set components, boolean visible);
}
