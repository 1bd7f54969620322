/* Stand-in for the host application: not the host's code (see README.md, stubs/). */
package com.renlerex.saf.plugins.layoutplugin;

import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;

/** An area that refuses changes: the shared plan area of an entity. */
public class ImmutableArea extends Area
{
    ImmutableArea(final Shape shape)
    {
        super(shape);
    }

    @Override
    public void add(final Area rhs)
    {
        throw new UnsupportedOperationException("immutable area");
    }

    @Override
    public void subtract(final Area rhs)
    {
        throw new UnsupportedOperationException("immutable area");
    }

    @Override
    public void intersect(final Area rhs)
    {
        throw new UnsupportedOperationException("immutable area");
    }

    @Override
    public void exclusiveOr(final Area rhs)
    {
        throw new UnsupportedOperationException("immutable area");
    }

    @Override
    public void reset()
    {
        throw new UnsupportedOperationException("immutable area");
    }

    @Override
    public void transform(final AffineTransform t)
    {
        throw new UnsupportedOperationException("immutable area");
    }
}
