/* Stand-in for the host application: not the host's code (see README.md, stubs/). */
package com.renlerex.saf.plugins.java3dplugin;

/** The plug-in that shows the model in 3D; this stand-in's camera prints what it looks at. */
public final class Java3dPlugin
{
    private static final Java3dPlugin INSTANCE = new Java3dPlugin();

    private final SceneModel sceneModel = new SceneModel();

    private Java3dPlugin()
    {
    }

    public static Java3dPlugin getInstance()
    {
        return INSTANCE;
    }

    public SceneModel getSceneModel()
    {
        return sceneModel;
    }
}
