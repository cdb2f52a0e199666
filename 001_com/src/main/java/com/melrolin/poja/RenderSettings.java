package com.melrolin.poja;

/* Data holder for rendering settings, initialized to a white
 * 720 x 540 default.
 */
class RenderSettings
{
    boolean enabled;
    int r;
    int g;
    int b;
    int opacity;
    int w;
    int h;
        
    final PresentationExporterV4 owner;

    /**
     * The defaults are disabled, white (255,255,255) and opacity -1 at 720 x 540.
     */
    RenderSettings (PresentationExporterV4 parent)
    {
        owner = parent;
        enabled = false;
        r = g = b = 255;
        opacity = -1;
        w = 720;
        h = 540;
    }
}
