/* Stand-in for the host application: not the host's code (see README.md, stubs/). */
package com.renlerex.sae.renlerex.construction;

/** A numeric attribute value of an entity. */
public final class DoubleValue
{
    private final double value;

    public DoubleValue(final double value)
    {
        this.value = value;
    }

    public double getDoubleValue()
    {
        return value;
    }
}
