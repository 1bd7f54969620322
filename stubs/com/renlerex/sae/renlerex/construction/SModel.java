/* Stand-in for the host application: not the host's code (see README.md, stubs/). */
package com.renlerex.sae.renlerex.construction;

import com.renlerex.sae.redox.Model;

/** A building model. */
public class SModel extends Model
{
}
