/*
 * Lists the video transition effects, each with a numeric id equal to its position in the list and
 * a display name. toString returns the display name, so UI lists show it directly.
 */
package com.solvato.widgets.video.chroma;

public enum TransitionEffect
{
    NORMAL ( 0, "Normal" ),
    PIXELATE ( 1, "Pixelate" ),
    DROPFADE(2, "Dropfade"),
    WARPSPEED ( 3, "Warpspeed" ),
    CIRCLEPIXELATE ( 4, "CirclePixelate" ),
    STEPSMASK ( 5, "StepsMask" ),
    ZOOMBLUR(6, "ZoomBlur" ),
    WATERGLASS(7, "WaterGlass" );

    private final int id;
    private final String name;

    private TransitionEffect(int id, String name)
    {
        this.name = name;
        this.id = id;
    }

    @Override
    public final String toString()
    {
        return this.name;
    }

    public final int getId()
    {
        return id;
    }

    public final String getName()
    {
        return name;
    }

    // custom methodes..
    public static TransitionEffect[] getBlendModes()
    {
        return values();
    }

    /**
     * Maps by declaration order, so it works as a lookup by id; out-of-range input falls back to
     * NORMAL, e.g. 3 gives WARPSPEED and 9 or -1 gives NORMAL.
     */
    public static TransitionEffect getFromIndex( int selectedIndex )
    {
        TransitionEffect tr = TransitionEffect.NORMAL;
        if ( selectedIndex < 0 || selectedIndex >= values().length )
        {
            tr = TransitionEffect.NORMAL;
        }
        else
        {
            tr = values()[ selectedIndex ];
        }
        return tr;
    }

}
