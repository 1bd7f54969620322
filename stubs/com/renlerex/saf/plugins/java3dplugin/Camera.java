/* Stand-in for the host application: not the host's code (see README.md, stubs/). */
package com.renlerex.saf.plugins.java3dplugin;

import com.renlerex.saf.plugins.modelsearchtreeplugin.ModelSearchTreePlugin;
import com.renlerex.sai.pmi.IComponent;

import java.util.Collection;

import javax.vecmath.Point3d;

/** The camera of a 3D canvas; this stand-in prints the box it is pointed at. */
public class Camera
{
    /** Points the camera at the 3D bounding box of the components. */
    public void lookAtComponents(final Collection components)
    {
        if (components.isEmpty())
        {
            System.out.println("Camera: nothing to look at");
            return;
        }
        final ModelSearchTreePlugin search = ModelSearchTreePlugin.getInstance();
        final Point3d min = new Point3d(Double.MAX_VALUE, Double.MAX_VALUE, Double.MAX_VALUE);
        final Point3d max = new Point3d(-Double.MAX_VALUE, -Double.MAX_VALUE, -Double.MAX_VALUE);
        final Point3d lower = new Point3d();
        final Point3d upper = new Point3d();
        for (final Object component : components)
        {
            search.getBounds((IComponent) component, lower, upper);
            min.set(Math.min(min.x, lower.x), Math.min(min.y, lower.y), Math.min(min.z, lower.z));
            max.set(Math.max(max.x, upper.x), Math.max(max.y, upper.y), Math.max(max.z, upper.z));
        }
        System.out.println("Camera: looks at " + components.size() + " components, box from "
            + min + " to " + max);
    }
}
