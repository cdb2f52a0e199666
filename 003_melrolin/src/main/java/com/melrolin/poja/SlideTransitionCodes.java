/*
 * Translates a Transition into an int code with a single static switch. It first switches on the
 * transition's type, and for some types switches again on a subtype property such as orientation,
 * direction, zoom, start or end value, or slat count. Null input, unknown types and unmatched
 * subtype values all give 0, the starting value.
 */
package com.melrolin.poja;

import com.melrolin.poja.generalelmts.slidetransitions.BlindsTransition;
import com.melrolin.poja.generalelmts.slidetransitions.FadeTransition;
import com.melrolin.poja.generalelmts.slidetransitions.FlipTransition;
import com.melrolin.poja.generalelmts.slidetransitions.Transition;
import com.melrolin.poja.generalelmts.slidetransitions.WipeTransition;
import com.melrolin.poja.generalelmts.slidetransitions.ZoomTransition;

/**
 * Class that wraps the switch statement for translating a slide transition
 * into its internal transition code.
 */
public class SlideTransitionCodes
{
    /**
     * Returns the internal code for the transition, or 0 if there is none.
     */
    public static final int getTransitionCode(Transition trans) 
    {
        // 0 is both the "none" result and the code for some real cases, such as a non-mirrored
        // flip.
        int internalCode = 0; 
        
        // A null transition skips the switch and returns 0.
        if (trans != null)
        {
            // Each case casts to the subclass that type number implies, so a mismatched object
            // throws ClassCastException.
            switch (trans.getType())
            {
                case 0:
                {
                    // Mirrored gives -1; otherwise the result is 0, the same as the "no code"
                    // value.
                    boolean mirrored = ((FlipTransition) trans).isMirrored(); 
                    internalCode = mirrored ? -1 : 0;
                    break;
                }
                // Type 1 shares code 23 with type 5.
                case 1:
                {
                    internalCode = 23;
                    break;
                }
                case 2:
                {
                    ZoomTransition zt = (ZoomTransition) trans;
                    // Zoom 1 gives 37; any other zoom value gives 49.
                    if (zt.getZoom() == 1)
                    {
                        internalCode = 37;
                    }
                    else
                    {
                        internalCode = 49;
                    }
                    break;
                }    
                case 3:
                {
                    internalCode = 25;

                    break;
                }
                // Orientations 0 through 7 map to 34, 29, 32, 33, 35, 36, 30, 31. For example,
                // orientation 3 gives 33.
                case 4:
                {
                    WipeTransition wt = (WipeTransition) trans;
                    switch (wt.getOrientation())
                    {
                        case 0:
                        {
                            internalCode = 34;
                            break;
                        }
                        case 1:
                        {
                            internalCode = 29;
                            break;
                        }
                        case 2:
                        {
                            internalCode = 32;
                            break;
                        }
                        case 3:
                        {
                            internalCode = 33;
                            break;
                        }
                        case 4:
                        {
                            internalCode = 35;
                            break;
                        }
                        case 5:
                        {
                            internalCode = 36;
                            break;
                        }
                        case 6:
                        {
                            internalCode = 30;
                            break;
                        }
                        case 7:
                        {
                            internalCode = 31;
                            break;    
                        }
                        // An orientation outside 0 to 7 leaves the code at 0.
                        default:
                        {
                            break;
                        }
                    }
                    
                    break;
                }
                case 5:
                {
                    internalCode = 23;
                    break;
                }
                case 6:
                {
                    // Type 6 is the only case besides a mirrored flip that yields a negative code.
                    internalCode = -2;
                    break;
                }
                // Also a wipe: orientations 0 through 7 map to 15, 19, 21, 17, 22, 16, 20, 18, and
                // others stay 0.
                case 7:
                {
                    WipeTransition wt = (WipeTransition) trans;
                    switch (wt.getOrientation())
                    {
                        case 0:
                        {
                            internalCode = 15;
                            break;
                        }
                        case 1:
                        {
                            internalCode = 19;
                            break;
                        }
                        case 2:
                        {
                            internalCode = 21;
                            break;
                        }
                        case 3:
                        {
                            internalCode = 17;
                            break;
                        }
                        case 4:
                        {
                            internalCode = 22;
                            break;
                        }
                        case 5:
                        {
                            internalCode = 16;
                            break;
                        }
                        case 6:
                        {
                            internalCode = 20;
                            break;
                        }
                        case 7:
                        {
                            internalCode = 18;
                            break;
                        }
                        default:
                        {
                            break;
                        }
                    }
                    break;
                }
                case 8:
                {
                    ZoomTransition zt = (ZoomTransition) trans;
                    // Zoom 1 gives 27; otherwise 28.
                    if (zt.getZoom() == 1)
                    {
                        internalCode = 27;
                    }
                    else
                    {
                        internalCode = 28;
                    }
                    break;
                }
                case 9:
                {
                    // Orientations 0 to 3 map to 4, 3, 2, 1. Orientations 4 and 5 reuse 4, and 6
                    // and 7 reuse 3, so several orientations share one code.
                    WipeTransition wt = (WipeTransition) trans;
                    switch (wt.getOrientation())
                    {
                        case 0:
                        {
                            internalCode = 4;
                            break;                            
                        }
                        case 1:
                        {
                            internalCode = 3;
                            break;                            
                        }
                        case 2:
                        {
                            internalCode = 2;
                            break;                            
                        }
                        case 3:
                        {
                            internalCode = 1;
                            break;                                
                        }
                        case 4:
                        {
                            internalCode = 4;
                            break;
                        }
                        case 5:
                        {
                            internalCode = 4;
                            break;
                        }
                        case 6:
                        {
                            internalCode = 3;
                            break;
                        }
                        case 7:
                        {
                            internalCode = 3;
                            break;
                        }
                        default:
                        {
                            break;
                        }
                    }
                    break;
                }
                // Directions 0 to 3 give the same 4, 3, 2, 1 as wipe orientations 0 to 3 above.
                case 10:
                {
                    com.melrolin.poja.generalelmts.slidetransitions.SlideTransition dt = (com.melrolin.poja.generalelmts.slidetransitions.SlideTransition) trans;
                    switch (dt.getDirection())
                    {
                        case 0:
                        {
                            internalCode = 4;
                            break;
                        }
                        case 1:
                        {
                            internalCode = 3;
                            break;
                        }
                        case 2:
                        {
                            internalCode = 2;
                            break;
                        }
                        case 3:
                        {
                            internalCode = 1;
                            break;
                        }
                        // Any other direction leaves 0.
                        default:
                        {
                            break;
                        }
                    }
                    break;
                }
                case 11:
                {
                    // Starts at 9, the same code as type 22, and becomes 10 only when the start
                    // value is 0.
                    internalCode = 9;
                    FadeTransition ft = (FadeTransition) trans;
                    if (ft.getStartValue() == 0)
                    {
                        internalCode = 10;
                    }
                    break;
                }
                case 13:
                {
                    // Start and end values select one of four codes.
                    FadeTransition ft = (FadeTransition) trans;
                    int sv = ft.getStartValue();
                    int ev = ft.getEndValue();
                    
                    // Start 1 with end 1 gives 7, and start 1 with any other end gives 5. With any
                    // other start, end 0 gives 6 and everything else gives 8; for example, start 0
                    // with end 2 gives 8.
                    if (sv == 1)
                    {
                        if (ev == 1)
                        {
                            internalCode = 7;
                        }
                        else
                        {
                            internalCode = 5;
                        }
                    }
                    else
                    {
                        if (ev == 0)
                        {
                            internalCode = 6;
                        }
                        else
                        {
                            internalCode = 8;
                        }
                    }
                    break;
                }
                // Types 17, 18 and 19 map directly to 58, 60 and 61.
                case 17:
                {
                    internalCode = 58;
                    break;
                }
                case 18:
                {
                    internalCode = 60;
                    break;
                }
                case 19:
                {
                    internalCode = 61;
                    break;
                }
                case 20:
                {
                    // Directions 0 to 3 map to 14, 13, 11, 12; others stay 0.
                    com.melrolin.poja.generalelmts.slidetransitions.SlideTransition dt = (com.melrolin.poja.generalelmts.slidetransitions.SlideTransition) trans;
                    switch (dt.getDirection())
                    {
                        case 0:
                        {
                            internalCode = 14;
                            break;
                        }
                        case 1:
                        {
                            internalCode = 13;
                            break;
                        }
                        case 2:
                        {
                            internalCode = 11;
                            break;
                        }
                        case 3:
                        {
                            internalCode = 12;
                            break;
                        }
                        default:
                        {
                            break;
                        }
                    }
                    break;
                }
                case 21:
                {
                    // 68 unless the zoom is 1, which gives 67.
                    internalCode = 68;
                    ZoomTransition zt = (ZoomTransition) trans;
                    
                    if (zt.getZoom() == 1)
                    {
                        internalCode = 67;
                    }
                    break;
                }
                case 22:
                {
                    internalCode = 9;
                    break;
                }
                // Types 23 and 27 map directly to 53 and 56.
                case 23:
                {
                    internalCode = 53;
                    break;
                }
                case 26:
                {
                    BlindsTransition bt = (BlindsTransition) trans;
                    // 62 is the result for any slat count not listed below.
                    internalCode = 62;
                    // Slat counts 2, 3, 4 and 8 give 63, 64, 65 and 66; for example, 3 slats give
                    // 64 and 5 slats keep 62.
                    switch (bt.getSlats())
                    {
                        case 2:
                        {
                            internalCode = 63;
                            break;    
                        }
                        case 3:
                        {
                            internalCode = 64;
                            break;    
                        }
                        case 4:
                        {
                            internalCode = 65;
                            break;    
                        }
                        case 8:
                        {
                            internalCode = 66;
                            break;    
                        }
                        default:
                        {
                            break;
                        }
                    }
                    break;   
                }
                case 27:
                {
                    internalCode = 56;
                    break;
                }
                // Types 12, 14, 15, 16, 24, 25 and any other unlisted type return 0.
                default:
                {
                    break;
                }
            }
        }
        
        return internalCode;
    }

}
