package com.melrolin.poja.generalelmts.slidetransitions;

import com.melrolin.poja.PresentationExporter;
import com.melrolin.poja.generalelmts.AudioElement;
import com.melrolin.poja.generalelmts.Presentation;
import com.melrolin.poja.generalelmts.PresentationElement;
import com.melrolin.poja.generalelmts.PresentationView;

/**
 * Class to represent transitions between slides. The kind of transition is determined by which subclass
 * <code>Transition</code> is instantiated as.
 */
public class Transition extends PresentationElement
{
    private boolean enabled = true;
    private boolean reversed = false;
    /**
     * The default duration is 500; the unit is defined by whatever reads this value.
     */
    private int duration = 500;
    private int type = 0;
    /**
     * A start time of -1 means none has been set.
     */
    private long startTime = -1;
    private String name;
    
    /**
     * Gets the start time for this instance.
     * @return the start time
     */
    public final long getStartTime()
    {
        return startTime;
    }
    
    /**
     * Sets the start time for this instance.
     * @param value the start time
     */
    public final void setStartTime(long value)
    {
        startTime = value;
    }
    
    /**
     * Gets the duration for this instance.
     * @return the duration
     */
    public final int getDuration()
    {
        return duration;
    }
    
    /**
     * Sets the duration for this instance.
     * @param value the duration
     */
    public final void setDuration(int value)
    {
        duration = value;
    }
    
    /**
     * Gets the transition type for this instance.
     * @return the transition type
     */
    public final int getType()
    {
        return type;
    }
    
    /**
     * Sets the transition type for this instance.
     * @param value the transition type
     */
    public final void setType(int value)
    {
        type = value;
    }
    
    /**
     * Gets whether this transition is enabled.
     * @return <code>true</code> if enabled, <code>false</code> if disabled
     */
    public final boolean isEnabled()
    {
        return enabled;
    }
    
    /**
     * Sets whether this transition is enabled.
     * @param value <code>true</code> if the transition should occur, <code>false</code> if not
     */
    public final void setEnabled(boolean value)
    {
        enabled = value;
    }
    
    /**
     * Gets the direction of this transition.
     * @return <code>true</code> if reversed, <code>false</code> if not
     */
    public final boolean isReversed()
    {
        return reversed;
    }
    
    /**
     * Sets the direction of this transition.
     * @param value <code>true</code> if the transition should be reversed, <code>false</code> if not
     */
    public final void setReversed(boolean value)
    {
        reversed = value;
    }
    
    /**
     * Creates a new transition of an appropriate type to match a given transition type.
     * @param type the transition type
     * @return The resulting transition. If the type is unknown, a <code>FlipTransition</code> is returned.
     */
    public static final Transition createTransition(int type)
    {
        Transition t = null;
        switch (type)
        {
            case 0:
            case 23:
                t = new FlipTransition();
                break;
            case 1:
            case 5:
            case 17:
            case 18:
            case 19:
            case 22:
            case 27:
                // These codes get a plain Transition with no subtype-specific settings.
                t = new Transition();
                break;
            case 2:
            case 3:
            case 8:
            case 21:
                t = new ZoomTransition();
                break;
            case 4:
            case 7:
                t = new WipeTransition();
                break;
            case 6:
                t = new FlipTransition();
                break;
            case 9:
                t = new WipeTransition();
                break;
            case 10:
            case 20:
                t = new SlideTransition();
                break;
            case 11:
                t = new FadeTransition();
                break;
            case 13:
                t = new FadeTransition();
                break;
            case 26:
                t = new BlindsTransition();
                break;
            default:
                t = new FlipTransition();
                break;
        }
        
        // Setting the type here is what lets codes that share a subclass still be told apart
        // later.
        t.setType(type);
        
        return t;
    }
    
    public final void setName(String w)
    {
        name = w;
    }
    
    /**
     * Registers the named sound of this transition with the presentation and passes its ID to the view.
     */
    public final void applyTransition(PresentationView view, Presentation pres, int epID)
    {
        if (name != null && !name.equalsIgnoreCase(""))
        {
            AudioElement ae = new AudioElement();
            ae.setEmbeddedId(name);
            ae.setParent(this);
            if (pres != null)
            {
                // The style key is the ID offset by 300000; for example, epID 7 gives key 300007.
                // The same key is used right after to look up the assigned ID.
                pres.getDefaultStyles().register(300000 + epID, ae);
                int ae_id = pres.getDefaultStyles().findId(300000 + epID);
                view.beginSlideItem(ae_id);
            }
        }
    }
}
