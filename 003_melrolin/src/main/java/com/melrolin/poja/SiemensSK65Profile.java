package com.melrolin.poja;

/**
 * An {@link OutputTarget} that implements the string constant and
 * page size for the Siemens Cellular Phone model SK65.
 */
public class SiemensSK65Profile extends OutputTarget
{
    /**
    * Constructor for this {@link OutputTarget} object.
    */
    public SiemensSK65Profile()
    {
        // The last two arguments match the 132 x 176 in the display name; change both together.
        super(19, 132, 176);
        setName("Siemens SK65 (132 x 176)");
    }
}
