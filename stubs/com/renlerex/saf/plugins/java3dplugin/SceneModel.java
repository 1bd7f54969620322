/* Stand-in for the host application: not the host's code (see README.md, stubs/). */
package com.renlerex.saf.plugins.java3dplugin;

/** The 3D scene and the canvases that show it; this stand-in has one canvas. */
public class SceneModel
{
    private final SceneCanvas[] canvases = {new SceneCanvas()};

    public SceneCanvas[] getCanvases()
    {
        return canvases.clone();
    }
}
