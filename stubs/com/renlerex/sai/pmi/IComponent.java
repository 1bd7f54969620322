/* Stand-in for the host application: not the host's code (see README.md, stubs/). */
package com.renlerex.sai.pmi;

/** A component of a product model. */
public interface IComponent extends IObject
{
}
