/* Stand-in for the host application: not the host's code (see README.md, stubs/). */
package com.renlerex.saf.plugins.java3dplugin;

/** A canvas showing the 3D scene through its camera. */
public class SceneCanvas
{
    private final Camera camera = new Camera();

    public Camera getCamera()
    {
        return camera;
    }
}
