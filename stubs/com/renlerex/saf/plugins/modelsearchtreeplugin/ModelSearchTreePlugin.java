/* Stand-in for the host application: not the host's code (see README.md, stubs/). */
package com.renlerex.saf.plugins.modelsearchtreeplugin;

import com.renlerex.sae.geometry.Point;
import com.renlerex.sae.redox.Model;
import com.renlerex.sae.renlerex.SEntity;
import com.renlerex.saf.plugins.modelhandling.ProductModelHandlingPlugin;
import com.renlerex.sai.pmi.IComponent;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.vecmath.Point3d;

/**
 * Spatial search over the current model's entities that have a footprint, by their 3D bounding
 * boxes (a linear scan stands in for the host's search tree).
 */
public final class ModelSearchTreePlugin
{
    private static final ModelSearchTreePlugin INSTANCE = new ModelSearchTreePlugin();

    private ModelSearchTreePlugin()
    {
    }

    public static ModelSearchTreePlugin getInstance()
    {
        return INSTANCE;
    }

    /** Sets lower and upper (which may be null) to the corners of the component's bounding box. */
    public void getBounds(final IComponent component, final Point3d lower, final Point3d upper)
    {
        final SEntity entity = (SEntity) component;
        final Point[] footprint = entity.getFootprint();
        final Point3d min = new Point3d(Double.MAX_VALUE, Double.MAX_VALUE, entity.getBottom());
        final Point3d max = new Point3d(-Double.MAX_VALUE, -Double.MAX_VALUE,
            entity.getBottom() + entity.getHeight());
        for (final Point p : footprint)
        {
            min.x = Math.min(min.x, p.x);
            min.y = Math.min(min.y, p.y);
            max.x = Math.max(max.x, p.x);
            max.y = Math.max(max.y, p.y);
        }
        lower.set(min);
        if (upper != null)
        {
            upper.set(max);
        }
    }

    /** The components of the type whose boxes meet the box grown by the tolerance on every side. */
    public IComponent[] search(final Point3d lower, final Point3d upper, final Class type,
        final double tolerance)
    {
        return search(lower, upper, type, tolerance, 0.0);
    }

    /** As above, leaving out the components whose box has a volume under minVolume. */
    public IComponent[] search(final Point3d lower, final Point3d upper, final Class type,
        final double tolerance, final double minVolume)
    {
        final List<IComponent> result = new ArrayList<>();
        final Model model = ProductModelHandlingPlugin.getInstance().getCurrentModel();
        if (model == null)
        {
            return new IComponent[0];
        }
        final Point3d min = new Point3d();
        final Point3d max = new Point3d();
        for (final Enumeration e = model.getEntities(type); e.hasMoreElements();)
        {
            final SEntity entity = (SEntity) e.nextElement();
            if (entity.getFootprint() == null)
            {
                continue;
            }
            getBounds(entity, min, max);
            if ((max.x - min.x) * (max.y - min.y) * (max.z - min.z) >= minVolume
                && min.x <= upper.x + tolerance && max.x >= lower.x - tolerance
                && min.y <= upper.y + tolerance && max.y >= lower.y - tolerance
                && min.z <= upper.z + tolerance && max.z >= lower.z - tolerance)
            {
                result.add(entity);
            }
        }
        return result.toArray(new IComponent[result.size()]);
    }

    /** The components of the type near the component, itself included. */
    public IComponent[] search(final IComponent component, final Class type,
        final double tolerance, final double minVolume)
    {
        final Point3d lower = new Point3d();
        final Point3d upper = new Point3d();
        getBounds(component, lower, upper);
        return search(lower, upper, type, tolerance, minVolume);
    }

    /** The components of every type near the component, itself included. */
    public IComponent[] search(final IComponent component, final double tolerance)
    {
        return search(component, SEntity.class, tolerance, 0.0);
    }
}
