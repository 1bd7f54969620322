/*
 * Gives the measurement plug-in tests a shared host: one plug-in instance, model loading, lookup
 * of entities by name and an area measure for java.awt.geom.Area. plugin() loads the plug-in on
 * the Swing event thread on first use and keeps it in a static field. open() calls plugin() first,
 * so the plug-in is loaded before the model handling plug-in opens the model. get() searches
 * whichever model is current when it is called.
 */
package com.renlerex.saf.plugins.measurementplugin;

import com.renlerex.sae.renlerex.SEntity;
import com.renlerex.sae.renlerex.construction.ModelFileReader;
import com.renlerex.sae.renlerex.construction.SModel;
import com.renlerex.saf.core.Application;
import com.renlerex.saf.plugins.modelhandling.ProductModelHandlingPlugin;

import java.awt.geom.Area;
import java.awt.geom.PathIterator;
import java.io.File;
import java.util.Enumeration;

import javax.swing.SwingUtilities;

/** Starts the plug-in once as the host does, and opens the test models. */
public final class TestHost
{
    /**
     * Set once and kept for every later test in the same JVM; reads and writes happen under the
     * class lock of the synchronized plugin().
     */
    private static DefaultMeasurementPlugin plugin;

    private TestHost()
    {
    }

    public static synchronized DefaultMeasurementPlugin plugin() throws Exception
    {
        if (plugin == null)
        {
            // invokeAndWait blocks until the load has run on the event thread, so the field is set
            // before plugin() returns; the reflective exception is wrapped because the Runnable
            // cannot throw it.
            SwingUtilities.invokeAndWait(() -> {
                try
                {
                    plugin = (DefaultMeasurementPlugin) Application.getApplication()
                        .loadPlugIn(DefaultMeasurementPlugin.class.getName());
                }
                catch (ReflectiveOperationException e)
                {
                    throw new IllegalStateException(e);
                }
            });
        }
        return plugin;
    }

    /** Reads a model of src/test/resources/models and opens it as the current model. */
    public static SModel open(String name) throws Exception
    {
        plugin();
        SModel model = ModelFileReader.read(new File("src/test/resources/models/" + name));
        SwingUtilities.invokeAndWait(() -> ProductModelHandlingPlugin.getInstance().openModel(model));
        return model;
    }

    /** The entity of the current model with the name. */
    public static <T extends SEntity> T get(String name)
    {
        Enumeration<?> e = ProductModelHandlingPlugin.getInstance().getCurrentModel()
            .getEntities(SEntity.class);
        // The first entity whose name matches exactly is returned; an unknown name ends in
        // IllegalArgumentException carrying that name.
        while (e.hasMoreElements())
        {
            SEntity entity = (SEntity) e.nextElement();
            if (entity.getName().equals(name))
            {
                // Unchecked: a caller asking for the wrong type gets a ClassCastException at its
                // own assignment, not here.
                @SuppressWarnings("unchecked")
                T t = (T) entity;
                return t;
            }
        }
        throw new IllegalArgumentException(name);
    }

    /** The enclosed area in m2. */
    public static double m2(Area area)
    {
        double sum = 0;
        double[] c = new double[6];
        double x0 = 0, y0 = 0, px = 0, py = 0;
        for (PathIterator it = area.getPathIterator(null); !it.isDone(); it.next())
        {
            int type = it.currentSegment(c);
            if (type == PathIterator.SEG_MOVETO)
            {
                x0 = px = c[0];
                y0 = py = c[1];
            }
            else if (type == PathIterator.SEG_LINETO || type == PathIterator.SEG_CLOSE)
            {
                double x = type == PathIterator.SEG_CLOSE ? x0 : c[0];
                double y = type == PathIterator.SEG_CLOSE ? y0 : c[1];
                // Shoelace term for the edge from the previous point; for a close the edge runs
                // back to the subpath's move-to point.
                sum += px * y - x * py;
                px = x;
                py = y;
            }
        }
        // Halving gives the polygon area, and dividing by 1e6 turns square millimetres into m2; a
        // 4000 by 5000 rectangle sums to 4e7, which gives 20 m2.
        return Math.abs(sum) / 2e6;
    }
}
