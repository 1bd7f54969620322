/* Stand-in for the host application: not the host's code (see README.md, stubs/). */
package com.renlerex.saf.plugins.visualizationplugin;

import com.renlerex.sai.pmi.IComponent;

import java.awt.geom.Area;
import java.awt.geom.PathIterator;
import java.util.Set;

import javax.vecmath.Color3f;

/** Runs visualization tasks; this stand-in prints one line for each call a task makes. */
public class Visualizer
{
    /** Runs the task with a VisualizationInterface of its own that prints each call. */
    public void visualize(final VisualizationTask task)
    {
        task.visualize(new PrintingVisualization());
    }

    /** Prints each call, one line each. */
    private static class PrintingVisualization implements VisualizationInterface
    {
        private Color3f color;

        public void setColor(final Color3f color)
        {
            this.color = color == null ? null : new Color3f(color);
            System.out.println("Visualizer: colour " + color);
        }

        public void setTransparency(final float transparency)
        {
            System.out.println("Visualizer: transparency " + transparency);
        }

        public void addArea(final IComponent component, final Area area, final double elevation)
        {
            System.out.println("Visualizer: area of " + component.getName() + ": "
                + String.format("%.2f", enclosedArea(area) / 1.0e6) + " m2 at elevation "
                + elevation + ", colour " + color);
        }

        public void clearVisualizations()
        {
            System.out.println("Visualizer: visualizations cleared");
        }

        public void setVisible(final boolean visible)
        {
            System.out.println("Visualizer: visualizations visible " + visible);
        }

        public void setFootprintsVisible(final boolean visible)
        {
            System.out.println("Visualizer: all footprints visible " + visible);
        }

        public void setFootprintsVisible(final Set components, final boolean visible)
        {
            System.out.println("Visualizer: footprints of " + components.size()
                + " components visible " + visible);
        }

        /** The area enclosed by the Area's outlines (shoelace formula over its flattened path). */
        private static double enclosedArea(final Area area)
        {
            final double[] c = new double[6];
            double sum = 0.0;
            double startX = 0.0;
            double startY = 0.0;
            double lastX = 0.0;
            double lastY = 0.0;
            for (final PathIterator it = area.getPathIterator(null, 0.1); !it.isDone(); it.next())
            {
                switch (it.currentSegment(c))
                {
                    case PathIterator.SEG_MOVETO:
                        sum += lastX * startY - startX * lastY;
                        startX = c[0];
                        startY = c[1];
                        lastX = c[0];
                        lastY = c[1];
                        break;
                    case PathIterator.SEG_LINETO:
                        sum += lastX * c[1] - c[0] * lastY;
                        lastX = c[0];
                        lastY = c[1];
                        break;
                    default:
                        // SEG_CLOSE: the closing edge is added at the next move or at the end.
                        break;
                }
            }
            sum += lastX * startY - startX * lastY;
            return Math.abs(sum) / 2.0;
        }
    }
}
