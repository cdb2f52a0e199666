package com.melrolin.poja.ppt2002;

import com.melrolin.misc.ChainedInputStream;
import com.melrolin.poja.RecordNode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class AnimationEffectHandler extends AnimationContainer2
{
    private static final Logger LOGGER = Logger.getLogger(AnimationEffectHandler.class);
    protected boolean debugEnabled = false;
    private boolean pathAdded; //indicate whether path is added
    private boolean symmetric; //indicate whether animation is symmetric
    private boolean fade; //indicate whether animation should be faded
    private boolean hidden; //indicate whether animation should be hidden
    private boolean visibility; //indicate visibility
    private boolean stepped; //indicate step color
    private boolean counterClockwise;
    private boolean emphasis;
    private boolean reverse;
    private AnimationPathNode pathNode;
    protected com.melrolin.poja.generalelmts.anim.AnimationEffect2 effect;
    private com.melrolin.poja.generalelmts.anim.PathAnimation currentPath;
    private com.melrolin.poja.generalelmts.anim.ValueResolver timingCurve; //the timing curve
    private AnimationFilterAtom filterAtom; //the filter atom
    private Hashtable valueMap; //to keep the target values
    private Hashtable styleMap = new Hashtable(); //to keep the rotation values for rotation
    private int startTime; //the start time ( millisecs )
    private int duration; //the duration of the time
    private int index;
    private int stepCount = 0;
    private int scaleX; //used with fade, 1 or 0
    private double scaleY = 1;
    private double scaleYPercent = 1;
    private int symmetricFlag; // additional flags which indicate symmetric.
    private String dataProperty; //target attribute, inc "style.rotation"
    private String colorFillProperty; //the color field
    protected String rotationValue; //flag for the target value
    private String startValue; //the starting value not for color
    private String endValue; //the ending value not for color
    private String extraValue; //the extra values
    protected String endFlag;
    private String rotationText;
    private int scaleNumerator = 1; // if numerator >= 1, value = numerator / 100
    private int scaleDenominator = 1; // if denominator >= 1, value = denominator / 100

    /*********************************************************************
     * Constructor for the animation effect handler
     *
     * @param effect   The animation effect
     * @param objIndex The index for the shape handler parsing the object
     *********************************************************************/
    public AnimationEffectHandler(com.melrolin.poja.generalelmts.anim.AnimationEffect2 effect, int objIndex)
    {
        this.effect = effect; //set the effect
        valueMap = new Hashtable(); //set the hash table
        timingCurve = effect.getTiming(); //get the timing curve
        // (the timing curve is now the 5.0 ValueResolver, which binds only 5.0 effects through
        // setVariables(AnimEffect); the 4.0 steps take their values as plain numbers)
        index = objIndex;
        debugEnabled = debugEnabled && LOGGER.getLevel() == Level.DEBUG;
    }

    /*************************************************
     * This method creates the child records
     *
     * @see com.melrolin.poja.Record#createChild(int, int)
     ************************************************/
    @Override
    public final RecordNode createChild(int x, int y)
    {
        switch (x) //see which class it should be
        {
            case 61733: //filter atom
                filterAtom = new AnimationFilterAtom(effect, this); //create new filter atom
                return filterAtom;

            case 61735: //speed atom
                return new AnimationSpeedAtom(effect, this); //create speed atom

            case 61737:
                stepCount++;
                // The third and later records of this type mark the effect symmetric, so addData
                // and applyValues emit a forward/backward pair instead of one step.
                if (stepCount >= 3)
                    symmetric = true;
                return new VisibilityRecord(this); //return visibility record

            case 61739: //final container
                FinalContainer finalContainer = new FinalContainer(effect, this); // create final container
                // The path step is created here, before the final container parses, so endFlag set
                // during earlier children is copied onto it.
                createUnit(); // add a path animation to the effect
                return finalContainer;

            case 61740: //ISContainer
                return new ShapeOptionsContainer(effect, this); //parse ISContainer

            case 61741: //animate node
                return new AnimationEffectNode(effect, this); //parse animate node

            case 61742: //animation path node container
                pathNode = new AnimationPathNode(effect, this); // create a AnimationPathNode
                pathAdded = true; //set to true

                // Exceptions from building or adding the path are swallowed; pathNode is still
                // returned and pathAdded stays true even if currentPath was not replaced.
                try
                {
                    currentPath = new com.melrolin.poja.generalelmts.anim.PathAnimation(effect, getIndex()); //create an path animation
                    effect.addKeyFrame(currentPath); //and add to effect
                }
                catch (Exception e)
                {
                }
                return pathNode; //return the pathNode

            case 61743: // ISContainer with unit
                createUnit(); // add path animation to effect
                return new ShapeOptionsContainer(effect, this); // parse ISContainer

            case 61744: // ISContainer with other units
                return new ShapeOptionsContainer(effect, this);

            case 61745: // ISContainer with other units
                return new ShapeOptionsContainer(effect, this);

            case 61746: // ISContainer with other units
                return new ShapeOptionsContainer(effect, this); // parse ISContainer

            case 61757: //ISAlacContainer
                return new AnimationTargetNode(effect, this); //parse anim node

            case 61761: //text style atom
                return new AnimationGroupListData(); //parse text style atom

            case 61762:
                return new RotationTextRecord(new ColorRecord(effect), y); // parse atom or set acc

            default:
                // Any unrecognised record type marks the effect as having no property unless a
                // path node has already been seen; the record itself is skipped by returning null.
                if (!pathAdded)
                    effect.markNoProperty(); // if step effect has no property

                return null; //return Null
        }
    }

    /**************************************************************************
     * create the unit if it's present
     **************************************************************************/
    public final void createUnit()
    {
        try
        {
            currentPath = new com.melrolin.poja.generalelmts.anim.PathAnimation(effect, getIndex()); // create a path animation and set to effect
            effect.addKeyFrame(currentPath);

            if (endFlag != null)
                currentPath.setEndFlag(endFlag); // set endFlag to path animation
        }
        catch (Exception e)
        {
        }
    }

    /*************************************************************************
     * Add timing information for animation step, including startIndex and
     * endIndex
     *
     * @param step       animation step
     * @param startIndex start index
     * @param endIndex   end index
     *************************************************************************/
    public final void addUnit(com.melrolin.poja.generalelmts.anim.AnimationStep step, int startIndex, int endIndex)
    {
        // A step already in the effect is not added twice; its start and end indexes are still
        // overwritten, so calling this again retimes an existing step.
        if (!effect.getKeyFrames().contains(step)) //if the step is not in the tree
        {
            if (debugEnabled)
                LOGGER.debug("ADD ONE UNIT...The size: " + effect.getKeyFrames().size());
            effect.addKeyFrame(step); //add step as a node
        }

        // The end index is a length, not an absolute time: callers pass the duration here, and
        // later steps start at start index plus end index plus one.
        step.setEndIndex(endIndex); // set endIndex
        step.setStartIndex(startIndex); // set startIndex
    }

    /***************************************************************************
     * add angles to the path
     *
     * @param path           the path animation step
     * @param startAngle     startAngle
     * @param endAngle       endAngle
     * @param proportionally proportionally or not
     ***************************************************************************/
    public final void addAngles(com.melrolin.poja.generalelmts.anim.PathAnimation path, String startAngle,
                                String endAngle, boolean proportionally)
    {
        // A null path is only logged; the proportional branch below would then throw on
        // path.setStartAngle.
        if (path == null) //if the path is not found
            LOGGER.debug("Error: Please initialize the unit!"); // error

        // The non-proportional branch applies the values to the path argument through applyProperty.
        if (!proportionally) //if not proportionately
            applyProperty(path, startAngle, endAngle, false); //apply the properties

        else if (proportionally) //if proportionately
        {
            path.setStartAngle(startAngle); //set the start angle
            path.setEndAngle(endAngle); //set the end angle
        }
    }

    /*******************************************************************
     * Add data for this animation. It adds the units, set the effects
     * and colr modifiers.
     *******************************************************************/
    public final void addData()
    {
        // A nonzero start is shifted by one so it does not coincide with the end of a preceding
        // step, which other steps place at start plus length; zero stays zero.
        if (startTime != 0) //if the start time is not 0
            startTime += 1; // increment by one

        if (debugEnabled)
        {
            LOGGER.debug("====================Begin addData...============veContainer: " + index + "=============");
            LOGGER.debug("--------------Start Time = " + startTime);
            LOGGER.debug("--------------Duration = " + duration);
            LOGGER.debug("--------------Data Property = " + dataProperty);
            LOGGER.debug("--------------ColorFillProperty = " + colorFillProperty);
            LOGGER.debug("--------------Symetric: " + symmetric);
            LOGGER.debug("--------------Fade: " + fade);
            LOGGER.debug("--------------Hidden: " + hidden);
            LOGGER.debug("--------------m_startValue: " + startValue);
            LOGGER.debug("--------------m_endValue: " + endValue);
            LOGGER.debug("--------------symetricFlag: " + symmetricFlag);
        }

        // Shear animations produce no steps and do not touch the effect's total time or property.
        if (dataProperty != null && dataProperty.equals("xshear"))
            return;

        // Total time is recorded before any early return below, so every property except xshear
        // extends the effect, including colour animations.
        effect.updateSpeed(startTime + duration); // set total time

        effect.addEntry(index, dataProperty); // set index to effect

        // Colour animations stop after registering the property; the colour steps come from
        // elsewhere.
        if (dataProperty != null && dataProperty.equals("style.color"))
            return;

        // For text targets the first object gets a one-unit visible step so it shows at the start
        // of its animation.
        if (effect.getTargetType() == 2 && index == 1)
            addShortFade(startTime); // add shortFade for text animation

        if (dataProperty != null && dataProperty.equals("style.visibility"))
            addVisibility();

        if (dataProperty != null && dataProperty.equals("style.opacity"))
            addOpacity(rotationValue);

        // Fade returns before any path step is created, so a fading object never gets a motion,
        // rotation or scale step from this handler.
        if (fade) // fade effect is VisibilityStep without new field
        {
            // For this effect id the fade is split into two halves with opposite modifiers, fading
            // one way and back. With startTime 100 and duration 1000: first half starts at 100
            // lasting 500, second starts at 601 lasting 500.
            if (effect.getAnimationType() == 30026)
            {
                com.melrolin.poja.generalelmts.anim.VisibilityStep fadeUnit = new com.melrolin.poja.generalelmts.anim.VisibilityStep(effect, getIndex());
                fadeUnit.setDestination(true); // destination
                addUnit(fadeUnit, startTime, duration / 2);
                // scaleX is documented as 1 or 0; any nonzero value is treated as 1 here, but the
                // second half tests for exactly 1.
                fadeUnit.setVisible(true, scaleX == 0 ? 0 : 1); // colorfade

                com.melrolin.poja.generalelmts.anim.VisibilityStep fadeUnit1 = new com.melrolin.poja.generalelmts.anim.VisibilityStep(effect, getIndex());
                fadeUnit1.setDestination(true); // destination
                addUnit(fadeUnit1, startTime + (duration / 2) + 1, duration / 2);
                fadeUnit1.setVisible(true, scaleX == 1 ? 0 : 1); // colorfade
            }
            else
            {
                com.melrolin.poja.generalelmts.anim.VisibilityStep fadeUnit = new com.melrolin.poja.generalelmts.anim.VisibilityStep(effect, getIndex());
                fadeUnit.setDestination(true); // destination
                addUnit(fadeUnit, startTime + 1, duration);

                if (debugEnabled)
                    System.out.println("Fade Effect unit: Start: " + startTime + " End:  " + duration);
                fadeUnit.setVisible(true, scaleX == 0 ? 0 : 1); // colorfade
            }

            if (debugEnabled)
                LOGGER.debug("=========End of add data...after handle fade...===========" + index + "=========\n\n");

            return;
        }

        // create a path animation if none exists yet
        if (currentPath == null)
            currentPath = new com.melrolin.poja.generalelmts.anim.PathAnimation(effect, getIndex());

        // The colour fill string selects a wipe; text targets run it forward, shapes in the
        // reverse direction.
        if (colorFillProperty != null) // begin to process colorFilter effectid
        {
            if (effect.getTargetType() == 2) // for text animation
                applyEffect(colorFillProperty, true, effect);
            else
                applyEffect(colorFillProperty, false, effect);
        }

        // currentPath is timed (and added if new) before the branches below, which depend on its
        // start and end index.
        addUnit(currentPath, startTime, duration); // move to process effect properties

        // Visibility takes priority over every property branch; scaling is the only output then.
        if (visibility)
        {
            applyScale();
            return;
        }
        else if (dataProperty != null && dataProperty.equals("style.rotation") && rotationValue != null)
        {
            // Static rotation: rotationValue must be numeric here or parseDouble throws, and the
            // exception is swallowed by parseBody.
            currentPath.setRotation(Double.parseDouble(rotationValue)); // static rotation

            if (debugEnabled)
                LOGGER.debug("=========End of add data...after handle static rotation...===========" + index + "=========\n\n");

            return;
        }
        else if (dataProperty != null && dataProperty.equals("r"))
        {
            // Relative rotation: the step rotates from the effect's accumulated angle to that
            // angle plus rotationText, and the total is stored back so the next "r" effect
            // continues from it. Example: accumulated 30, text "90" gives 30 to 120, new total
            // 120.
            float newValue = Float.parseFloat(rotationText) + effect.getRotation();
            addAngles(currentPath, Float.toString(effect.getRotation()), Float.toString(newValue), true);
            effect.setRotation(newValue);

            // The reverse half starts right after the forward step (start + length + 1) and runs
            // the same length back by the same amount. From total 120 with text "90" it goes 120
            // to 30; the total is not updated again.
            if (symmetricFlag == 5)
            {
                newValue = -Float.parseFloat(rotationText) + effect.getRotation(); // reverse value
                com.melrolin.poja.generalelmts.anim.PathAnimation path = new com.melrolin.poja.generalelmts.anim.PathAnimation(effect, getIndex());
                addUnit(path, currentPath.getStartIndex() + currentPath.getEndIndex() + 1, currentPath.getEndIndex());
                addAngles(path, Float.toString(effect.getRotation()), Float.toString(newValue), true);
            }

            if (debugEnabled)
            {
                LOGGER.debug("Rotation: " + rotationText + "    CounterClockwise: " + counterClockwise);
                LOGGER.debug("=========End of add data...after handle \"r\"...===========" + index + "=========\n\n");
            }

            return;
        }
        else if (effect.getPathScript() != null)
        {
            // The path is drawn by currentPath; the extra PathAnimation added here is timed but
            // receives no path data.
            addUnit(new com.melrolin.poja.generalelmts.anim.PathAnimation(effect, getIndex()), startTime, duration);
            currentPath.setMotionPath(effect.getPathScript());

            if (symmetric)
                currentPath.setSymmetric(true);

            if (reverse)
                currentPath.setReverse(true);

            if (debugEnabled)
                LOGGER.debug("symetric: " + symmetric + "  " + " Reverse: " + reverse);

            return;
        }

        // With no explicit start or end, values come from the keyframe map; extraValue, if
        // present, adds a 10-unit step holding that one value.
        if (startValue == null && endValue == null)
        {
            if (extraValue != null)
            {
                String unitMark = " ";
                // The "-&ppt_x" suffix tags the value as relative to the x axis; other properties
                // get a single space.
                if (dataProperty != null && dataProperty.equals("ppt_x"))
                    unitMark = "-&ppt_x";

                extraValue += unitMark;

                com.melrolin.poja.generalelmts.anim.PathAnimation path = new com.melrolin.poja.generalelmts.anim.PathAnimation(effect, getIndex());
                addUnit(path, startTime, 10);
                addAngles(path, extraValue, extraValue, false);
            }

            applyValues(currentPath, valueMap);

            if (debugEnabled)
                System.out.println("====================End of add data...===========" + index + "=============\n\n");

            return;
        }

        String unitMark = " ";

        // For effect id 30036 no suffix is added and the end equals the start, giving a step that
        // holds one value.
        if (endValue != null && effect.getAnimationType() != 30036)
        {
            // dataProperty is not null-checked here; a null property with a start or end value
            // throws and the exception is swallowed by parseBody.
            if (dataProperty.equals("ppt_x"))
                unitMark = "-&ppt_x";
            else if (dataProperty.equals("ppt_y"))
                unitMark = "-&ppt_y";

            endValue += unitMark;
        }

        if (startValue != null && effect.getAnimationType() != 30036)
        {
            unitMark = " ";
            if (dataProperty.equals("ppt_x"))
                unitMark = "-&ppt_x";
            else if (dataProperty.equals("ppt_y"))
                unitMark = "-&ppt_y";

            startValue += unitMark;
        }

        if (effect.getAnimationType() == 30036)
            endValue = startValue;

        // Effect id 29 is never split into a pair even when symmetric.
        if (symmetric && effect.getAnimationType() != 29)
            addReversePair(startValue, endValue, false);
        else
        {
            // currentPath was already timed the same way above, so this call only re-sets
            // identical indexes.
            addUnit(currentPath, startTime, duration); // here we add the final-start path animation
            addAngles(currentPath, startValue, endValue, false);

            if (debugEnabled)
            {
                System.out.println("The values: " + startValue + "   " + endValue);
                System.out.println("=========End of add data...after handle start-end value...========" + index + "=========\n\n");
            }
        }
    }

    /***************************************************
     * this method updates the target with the new data
     *
     * @param target new data
     **************************************************/
    public final void updateTarget(String target)
    {
        // Without a target property the value is dropped.
        if (dataProperty != null) //if the target property is not null
            effect.updateEntry(dataProperty, target, index); //set into the effect
    }

    /***********************************************************
     * Apply this set of values to the passed in path animation
     *
     * @param path     path to be arranged
     * @param pathData values
     ************************************************************/
    public final void applyValues(com.melrolin.poja.generalelmts.anim.PathAnimation path, Hashtable pathData)
    {
        // dataProperty is required because every branch below writes into a property-specific
        // field.
        if (pathData == null || path == null || dataProperty == null) //if the hash table is null or the path is null
            return; //return

        if (stepped) //if it's an step effect
        {
            currentPath.setStepped(true); //set the stepped
        }

        if (symmetric) //if it's a symetric
        {
            // Symmetric effects use only keyframes "0" and "1000" and ignore any in between; note
            // it reads valueMap, not the pathData argument.
            String data = (String) valueMap.get(new String("0")); //get the start end data
            String data2 = (String) valueMap.get(new String("1000")); //get the end data
            addReversePair(data, data2, false); //add reverse pair
            updateTarget(data2); //update the target
            return; //return
        }

        // Exactly two keyframes are assumed to be "0" and "1000"; other keys give null values and
        // the equals call below throws.
        if ((pathData.size() == 2) && !symmetric) //if value map contains 2 elements
        {
            String startData = (String) pathData.get(new String("0")); //get the start value and end value of the hashtabel holds values
            String endData = (String) pathData.get(new String("1000")); //get the end value

            if (dataProperty != null && dataProperty.equals("style.rotation")) //if the property is rotoation
            {
                if (debugEnabled)
                    LOGGER.debug("Rotation: " + startData + "  " + endData); //rotation debug

                path.setStartAngle(startData); //set the start angle
                path.setEndAngle(endData); //set end angle
                return; //return
            }

            // A "hidden" start value hides the object for the first half, then a fade window makes
            // it visible for the second half minus 10.
            if (startData.equals("hidden")) //if the hash table has a hidden string
            {
                com.melrolin.poja.generalelmts.anim.VisibilityStep fadeUnit = new com.melrolin.poja.generalelmts.anim.VisibilityStep(effect, getIndex()); //create a destination object
                addUnit(fadeUnit, startTime + 1, (duration / 2)); //add the unit

                fadeUnit.setVisible(true, 3); //set the color modifier

                addFadeWindow(startTime + (duration / 2), (duration / 2) - 10); // add the faded window
            }

            applyProperty(path, startData, endData, false); //so all we have to do is apply one matrix
            updateTarget(endData);
        }
        else if (pathData.size() > 2)
        {
            // Keys are strings holding integers on a 0..1000 scale; they are sorted numerically,
            // since string order would place "1000" before "250".
            ArrayList integerList = new ArrayList(); //create a array list to contain integers, it is needed for sorting
            Enumeration e = pathData.keys(); //get all the keys

            while (e.hasMoreElements()) //while there are elements
            {
                Object key = e.nextElement(); //get the next key
                integerList.add(new Integer((String) key)); //convert to Integer and add to list
            }

            Object[] integerArray = integerList.toArray(); //create an array with the contents of the list
            Arrays.sort(integerArray); //sort them
            int beginTime = startTime; //store the start time

            for (int i = 0; i < (integerArray.length - 1); i++) //iterate through the array
            {
                String array1 = (integerArray[i]).toString(); //convert into string
                String array2 = (integerArray[i + 1]).toString(); //convert into string
                String startValue = (String) pathData.get(array1); //get the start value
                String endValue = (String) pathData.get(array2); //get the end value
                com.melrolin.poja.generalelmts.anim.PathAnimation newPath = new com.melrolin.poja.generalelmts.anim.PathAnimation(effect, getIndex()); //create a new path

                // Each keyframe gap becomes a step scaled from 0..1000 to the duration. With
                // startTime 0, duration 2000 and keys 250, 500: start = 0 + 500 + 1 = 501, length
                // = 250 * 2000 / 1000 = 500.
                addUnit(newPath, (startTime + (int) (((Double.parseDouble(array1) * duration) / 1000) + 1)),
                        (int) (((Double.parseDouble(array2) - Double.parseDouble(array1)) * duration) / 1000));

                // Rotation segments set angles directly; the symmetric test below is always true
                // here since symmetric maps returned earlier.
                if (dataProperty != null && dataProperty.equals("style.rotation")) //if the value is rotation
                    addAngles(newPath, startValue, endValue, true);
                else if (!symmetric) //if the value is not symmetric
                    applyProperty(newPath, startValue, endValue, false);

                // Only the last segment's end value becomes the target, so the object ends at the
                // final keyframe.
                if (i == (integerArray.length - 2)) //if it is the last one
                    updateTarget(endValue);
            }
        }
    }

    /*****************************************************
     * this method adds visibility to the object
     ****************************************************/
    public final void addVisibility()
    {
        // Modifier 2 shows the object; 3 hides it, as used throughout this class.
        com.melrolin.poja.generalelmts.anim.VisibilityStep fadeUnit = new com.melrolin.poja.generalelmts.anim.VisibilityStep(effect, getIndex()); //create a new destination object
        addUnit(fadeUnit, startTime, 1); //set the unit

        fadeUnit.setVisible(true, 2); //set the color modifier

        // For effect id 16 on non-text targets, the object is also hidden from time 0 until
        // startTime so it is not visible before it appears.
        if ((effect.getAnimationType() == 16) && (effect.getTargetType() != 2))
        {
            com.melrolin.poja.generalelmts.anim.VisibilityStep fadeUnit2 = new com.melrolin.poja.generalelmts.anim.VisibilityStep(effect, getIndex()); //create another destinatio one
            addUnit(fadeUnit2, 0, Math.abs(startTime)); //add the unit
            fadeUnit2.setVisible(true, 3); //set hidden
        }

        // "visible" here is read from rotationValue, which setRotation shares between rotation
        // angles and visibility values.
        if ((rotationValue != null) && rotationValue.equals("visible")
                && effect.getAnimationType() != 10011)
        {
            addFadeWindow(startTime, duration + 1); //add fade window
            // Total time is raised by one beyond addData's value to cover the fade window's end.
            effect.updateSpeed(startTime + duration + 1); //so adjust here
        }

        if (hidden) //if it is hidden
            addHidden(startTime, duration); //add hidden
        else if (effect.getAnimationType() == 10011)
            addEmphasis(false);
    }

    /***********************************************************************
     * this method adds the fade window for the purpose of hiding the object
     *
     * @param startTime the start time of the fade
     * @param endTime   the end time of the fade
     **********************************************************************/
    private void addFadeWindow(int startTime, int endTime)
    {
        // If the start is early, hide for one unit at the start; otherwise hide from time 1 for
        // startTime units, so the object stays hidden until the visible step. Example: start 800,
        // end 1000 hides from 1 for 800.
        if (startTime < (endTime / 2)) //if the start time is less than half the end time
        {
            com.melrolin.poja.generalelmts.anim.VisibilityStep unit1 = new com.melrolin.poja.generalelmts.anim.VisibilityStep(effect, getIndex()); //create a destination object
            addUnit(unit1, startTime, 1); //add the unit
            unit1.setVisible(true, 3); //set hidden
        }
        else
        {
            com.melrolin.poja.generalelmts.anim.VisibilityStep unit1 = new com.melrolin.poja.generalelmts.anim.VisibilityStep(effect, getIndex()); //create a destination object
            addUnit(unit1, 1, Math.abs(startTime)); //add the unit
            unit1.setVisible(true, 3); //set hidden
        }

        com.melrolin.poja.generalelmts.anim.VisibilityStep unit2 = new com.melrolin.poja.generalelmts.anim.VisibilityStep(effect, getIndex()); //create the destination object
        // The visible step begins one unit after the hide so the two never share a start index.
        addUnit(unit2, startTime + 1, endTime); //add the object

        unit2.setVisible(true, 2); //set visible
    }

    /**************************************************************************
     * add a short visible unit to a shape
     *
     * @param start the start time
     **************************************************************************/
    private void addShortFade(int start)
    {
        com.melrolin.poja.generalelmts.anim.VisibilityStep unit1 = new com.melrolin.poja.generalelmts.anim.VisibilityStep(effect, getIndex()); //create a destination object
        addUnit(unit1, start + 1, 1); //add the unit
        unit1.setVisible(true, 2); //set visible
    }

    /**************************************************************************
     * add hidden to a shape
     *
     * @param start the start time
     * @param span  the duration
     **************************************************************************/
    private void addHidden(int start, int span)
    {
        com.melrolin.poja.generalelmts.anim.VisibilityStep unit1 = new com.melrolin.poja.generalelmts.anim.VisibilityStep(effect, getIndex()); // create hidden fade second

        // For most effects the object is hidden in the last 10 units of the span; effect id 16
        // instead shows for 10 units first and hides afterwards for the full span.
        if (effect.getAnimationType() != 16)
        {
            addUnit(unit1, start + span - 10, 10); //add the unit that has the fade and time
            unit1.setVisible(true, 3); //set hidden
        }
        else
        {
            com.melrolin.poja.generalelmts.anim.VisibilityStep unit2 = new com.melrolin.poja.generalelmts.anim.VisibilityStep(effect, getIndex()); // create show fade second
            addUnit(unit2, start, 10); //add the unit that has the fade and time
            unit2.setVisible(true, 2); //set destinatio

            addUnit(unit1, start + 10, span);
            unit1.setVisible(true, 3); //set hidden
        }
    }

    /**************************************************************************
     * add emphasis color effect
     *
     * @param isStep is it step shape
     **************************************************************************/
    private void addEmphasis(boolean isStep)
    {
        com.melrolin.poja.generalelmts.anim.VisibilityStep unit1 = new com.melrolin.poja.generalelmts.anim.VisibilityStep(effect, getIndex()); // create emphasis color
        // Emphasis hides for 10 units, shows for 60 percent of the duration after a 50-unit gap,
        // then hides for the remainder. With duration 1000: hide at start, show at start+50 for
        // 600, hide at start+650 for 400.
        addUnit(unit1, startTime, 10); //add the unit that has the fade and time
        unit1.setVisible(true, 3);

        com.melrolin.poja.generalelmts.anim.VisibilityStep unit2 = new com.melrolin.poja.generalelmts.anim.VisibilityStep(effect, getIndex());
        addUnit(unit2, startTime + 50, (int) (duration * 0.6));
        unit2.setVisible(true, 2);

        com.melrolin.poja.generalelmts.anim.VisibilityStep unit3 = new com.melrolin.poja.generalelmts.anim.VisibilityStep(effect, getIndex());
        addUnit(unit3, startTime + 50 + (int) (duration * 0.6), duration - (int) (duration * 0.6));
        unit3.setVisible(true, 3);
    }

    /**************************************************************************
     * add Opacity to a shape
     *
     * @param opacity the opacity value
     **************************************************************************/
    public final void addOpacity(String opacity)
    {
        com.melrolin.poja.generalelmts.anim.VisibilityStep fadeUnit = new com.melrolin.poja.generalelmts.anim.VisibilityStep(effect, getIndex());
        // A duration of 65535 is treated as indefinite: the step lasts one unit and the opacity is
        // flagged to persist.
        addUnit(fadeUnit, startTime, (duration < 65535) ? duration : 1);
        // opacity must parse as a float; a null or non-numeric value throws and aborts addData.
        fadeUnit.setOpacity(Float.parseFloat(opacity), (duration == 65535));
    }

    /**********************************************************
     * this method adds a reverse pair
     *
     * @param startData the start data
     * @param endData   and the end data
     **********************************************************/
    public final void addReversePair(String startData, String endData, boolean ccv)
    {
        // Both halves are added unconditionally, without the duplicate check in addUnit.
        com.melrolin.poja.generalelmts.anim.PathAnimation path1 = new com.melrolin.poja.generalelmts.anim.PathAnimation(effect, getIndex()); //create a path animation unit
        com.melrolin.poja.generalelmts.anim.PathAnimation path2 = new com.melrolin.poja.generalelmts.anim.PathAnimation(effect, getIndex()); //create a path animation unit
        effect.addKeyFrame(path1); //set the path animation unit
        effect.addKeyFrame(path2); //set the path animation unit

        path1.setStartIndex(startTime); //set start index
        // The forward half lasts duration + 1 and the backward half duration - 1, starting right
        // after the forward one. With start 100, duration 500: 100 for 501, then 601 for 499.
        path1.setEndIndex(duration + 1); //set the end index

        path2.setStartIndex(startTime + duration + 1); //set start index
        path2.setEndIndex(duration - 1); //set the end index

        applyProperty(path1, startData, endData, ccv); //apply the values and we're don
        // The backward half swaps start and end so the object returns to where it began.
        applyProperty(path2, endData, startData, ccv);
    }

    /**************************************************************************
     * arrgange the data in the path animation
     *
     * @param path     the passed path animation object
     * @param x        the starting value
     * @param y        the ending value
     * @param proceed
     **************************************************************************/
    public final void applyProperty(com.melrolin.poja.generalelmts.anim.AnimationStep path, String x, String y, boolean proceed) //apply property to the path unit
    {
        if (dataProperty == null) //if the value is null
            return; //return

        if (debugEnabled)
            LOGGER.debug("Property: " + dataProperty + "  StartData: " + x + "  endData: " + y);

        // The path argument is cast to PathAnimation for all four properties; passing another step
        // type with one of them throws ClassCastException.
        if (dataProperty.equals("ppt_x")) //if it's a x property
        {
            ((com.melrolin.poja.generalelmts.anim.PathAnimation) path).setStartXSpec(x); //set the start x value
            ((com.melrolin.poja.generalelmts.anim.PathAnimation) path).setEndXSpec(y); //set the end x value
            ((com.melrolin.poja.generalelmts.anim.PathAnimation) path).setMode(0); //set mode constant x
        }

        if (dataProperty.equals("ppt_y")) //if it's a y property
        {
            ((com.melrolin.poja.generalelmts.anim.PathAnimation) path).setStartYSpec(x); //set the start y value
            ((com.melrolin.poja.generalelmts.anim.PathAnimation) path).setEndYSpec(y); //set the end y value
            ((com.melrolin.poja.generalelmts.anim.PathAnimation) path).setMode(1); //set mode constant y
        }

        // Width and height reuse the angle and rotation fields to carry scale values; applyScale
        // uses the same field layout and the effect reads scale back from them.
        if (dataProperty.equals("ppt_w")) //if it's a scaling property, width
        {
            ((com.melrolin.poja.generalelmts.anim.PathAnimation) path).setStartScaleSpec(x); //set the scaling spec
            ((com.melrolin.poja.generalelmts.anim.PathAnimation) path).setStartAngleSpec(y); //set the angle spec also
            ((com.melrolin.poja.generalelmts.anim.PathAnimation) path).setMode(4); //set mode
        }

        if (dataProperty.equals("ppt_h")) //if it's a y scale, height
        {
            ((com.melrolin.poja.generalelmts.anim.PathAnimation) path).setEndScaleSpec(x); //encode the scale percentage
            ((com.melrolin.poja.generalelmts.anim.PathAnimation) path).setRotationSpec(y); //encode the scale percentage
            ((com.melrolin.poja.generalelmts.anim.PathAnimation) path).setMode(5); //set mode expand y
        }
    }

    /*****************************************************************
     * apply the wipe effect
     *
     * @param wipeType type of the wipe
     * @param forward  indicate the direction
     * @param effect   the effect the wipe belongs to
     *****************************************************************/
    public final void wipe(int wipeType, boolean forward, com.melrolin.poja.generalelmts.anim.AnimationEffect2 effect)
    {
        com.melrolin.poja.generalelmts.anim.WipeAnimation wipeUnit = new com.melrolin.poja.generalelmts.anim.WipeAnimation(effect, getIndex()); //create the wipe object
        wipeUnit.setWipeType(wipeType); //set the effect type
        wipeUnit.setForward(forward); //set forward

        // Every wipe starts at this handler's start time and runs for its duration.
        addUnit(wipeUnit, startTime, getDuration()); //add it with the time
    }

    /*************************************************************************
     * apply a property to the effect
     * effect  the effect to be rendered
     * forward indicate the direction
     *************************************************************************/
    public final void applyEffect(String rightValue, boolean forward, com.melrolin.poja.generalelmts.anim.AnimationEffect2 effect) //see if any effects need to be applied and then take care of them
    {
        // Directional pairs are mirrored: the reverse direction uses the opposite wipe type so the
        // same string plays the other way on shapes.
        if (rightValue.equals("wipe(down)")) //if it's a wipe
        {
            if (forward)
                wipe(3, forward, effect);
            else
                wipe(4, forward, effect);
        }
        else if (rightValue.equals("wipe(up)"))
        {
            if (forward)
                wipe(4, forward, effect);
            else
                wipe(3, forward, effect);
        }
        else if (rightValue.equals("wipe(left)"))
        {
            if (forward)
                wipe(2, forward, effect);
            else
                wipe(1, forward, effect);
        }
        else if (rightValue.equals("wipe(right)"))
        {
            if (forward)
                wipe(1, forward, effect);
            else
                wipe(2, forward, effect);
        }
        else if (rightValue.equals("blinds(horizontal)"))
            wipe(37, forward, effect);

        else if (rightValue.equals("blinds(vertical)"))
            wipe(49, forward, effect);

        else if (rightValue.equals("box(in)"))
        {
            if (forward)
                wipe(9, forward, effect);
            else
                wipe(10, forward, effect);
        }
        else if (rightValue.equals("box(out)"))
        {
            if (forward)
                wipe(10, forward, effect);
            else
                wipe(9, forward, effect);
        }
        else if (rightValue.equals("checkerboard(across)"))
            wipe(25, forward, effect);

        else if (rightValue.equals("checkerboard(down)"))
            wipe(25, forward, effect);

        else if (rightValue.equals("circle(in)"))
            wipe(55, forward, effect);

        else if (rightValue.equals("circle(out)"))
            wipe(56, forward, effect);

        else if (rightValue.equals("diamond(in)"))
            wipe(57, forward, effect);

        else if (rightValue.equals("diamond(out)"))
            wipe(58, forward, effect);

        else if (rightValue.equals("dissolve"))
            wipe(51, forward, effect);

        else if (rightValue.equals("plus(in)"))
            wipe(59, forward, effect);

        else if (rightValue.equals("plus(out)"))
            wipe(60, forward, effect);

        else if (rightValue.equals("randombar(horizontal)"))
            wipe(27, forward, effect);

        else if (rightValue.equals("randombar(vertical)"))
            wipe(28, forward, effect);

        else if (rightValue.equals("barn(inHorizontal)"))
        {
            if (forward)
                wipe(7, forward, effect);
            else
                wipe(8, forward, effect);
        }
        else if (rightValue.equals("barn(outHorizontal)"))
        {
            if (forward)
                wipe(8, forward, effect);
            else
                wipe(7, forward, effect);
        }
        else if (rightValue.equals("barn(inVertical)"))
        {
            if (forward)
                wipe(5, forward, effect);
            else
                wipe(6, forward, effect);
        }
        else if (rightValue.equals("barn(outVertical)"))
        {
            if (forward)
                wipe(6, forward, effect);
            else
                wipe(5, forward, effect);
        }
        else if (rightValue.equals("strips(downLeft)"))
            wipe(2, forward, effect);

        else if (rightValue.equals("strips(downRight)"))
            wipe(1, forward, effect);

        else if (rightValue.equals("strips(upLeft)"))
            wipe(2, forward, effect);

        else if (rightValue.equals("strips(upRight)"))
            wipe(1, forward, effect);

        else if (rightValue.equals("wedge"))
            wipe(61, forward, effect);

        else if (rightValue.equals("wheel(1)"))
            wipe(62, forward, effect);

        else if (rightValue.equals("wheel(2)"))
            wipe(63, forward, effect);

        else if (rightValue.equals("wheel(3)"))
            wipe(64, forward, effect);

        else if (rightValue.equals("wheel(4)"))
            wipe(65, forward, effect);

        else if (rightValue.equals("wheel(8)"))
            wipe(66, forward, effect);

        else if (rightValue.equals("slide(fromTop)"))
            wipe(29, forward, effect);

        else if (rightValue.equals("slide(fromBottom)"))
            wipe(34, forward, effect);

        else if (rightValue.equals("slide(fromRight)"))
            wipe(32, forward, effect);

        else if (rightValue.equals("slide(fromLeft)"))
            wipe(33, forward, effect);
    }

    /**************************************************************************
     * apply the scale to a new path animation unit
     **************************************************************************/
    public final void applyScale()
    {
        // For effect id 30014, if both scales are still exactly 100 they are replaced by the
        // effect's start and end scale times 100. Fields default to 1, so this needs explicit
        // setters.
        if (scaleY == 100 && scaleYPercent == 100 && effect.getAnimationType() == 30014)
        {
            scaleY = effect.getScaleX() * 100;
            scaleYPercent = effect.getScaleY() * 100;
        }

        com.melrolin.poja.generalelmts.anim.PathAnimation path1 = new com.melrolin.poja.generalelmts.anim.PathAnimation(effect, getIndex()); //create a new path animation object
        effect.addKeyFrame(path1); //set the path

        path1.setStartScaleSpec(scaleY / 100 + ""); //set the start scale
        // Values of 1 or more are percentages divided by 100; zero or negative values pass through
        // unchanged. Example: 150 gives 1.5, 0 gives 0.
        path1.setStartAngleSpec("" + (scaleNumerator >= 1 ? scaleNumerator / 100.0 : scaleNumerator));
        path1.setEndScaleSpec(scaleYPercent / 100 + ""); //set the end scale
        path1.setRotationSpec("" + (scaleDenominator >= 1 ? scaleDenominator / 100.0 : scaleDenominator));
        path1.setEndIndex(duration); //set end index
        path1.setStartIndex(startTime); //set the start index

        // The effect's scale is read back from the strings just written, so it always equals the
        // numerator and denominator values as formatted.
        effect.setScaleX(Double.parseDouble(path1.getStartAngleSpec()));
        effect.setScaleY(Double.parseDouble(path1.getRotationSpec()));

        if (symmetricFlag == 5) // reverse effect
        {
            com.melrolin.poja.generalelmts.anim.PathAnimation path2 = new com.melrolin.poja.generalelmts.anim.PathAnimation(effect, getIndex()); //create a new path animation object
            // The reverse step starts one unit after the forward step ends and lasts as long; the
            // scale fields are swapped into the opposite slots.
            addUnit(path2, path1.getStartIndex() + path1.getEndIndex() + 1, path1.getEndIndex());

            path2.setStartAngleSpec(scaleY / 100 + "");
            // Here the test is greater than 1, so a value of exactly 1 passes through as 1 rather
            // than becoming 0.01 as in the forward step.
            path2.setStartScaleSpec(""+ (scaleNumerator > 1 ? (scaleNumerator / 100.0 ) : scaleNumerator));
            path2.setRotationSpec(scaleYPercent / 100 + ""); //set the end scale
            path2.setEndScaleSpec(""+ (scaleDenominator > 1 ? (scaleDenominator / 100.0) : scaleDenominator));

            // For a reverse effect the effect's final scale is taken from the reverse step,
            // overwriting the forward values.
            effect.setScaleX(Double.parseDouble(path2.getStartAngleSpec()));
            effect.setScaleY(Double.parseDouble(path2.getRotationSpec()));
        }
    }

    /******************************************
     * set the start time of the animation
     *
     * @param atomicAnimType the start time
     *****************************************/
    public final void createByType(int atomicAnimType)
    {
        // Despite the name, the value is stored as the start time in milliseconds.
        startTime = atomicAnimType; //the start time
    }

    /*************************************
     * set the duration of the animation
     *
     * @param duration
     *************************************/
    public final void setDuration(int duration) //set the duration
    {
        this.duration = duration; //set
    }

    /*****************************************************************************
     * this method returns the duration of the animation
     *
     * @return the duration of the animation
     *****************************************************************************/
    public final int getDuration() //return the duration
    {
        return duration;
    }

    /******************************************
     * this method sets the data property
     *
     * @param dataProperty
     *****************************************/
    public final void setDataProperty(String dataProperty)
    {
        this.dataProperty = dataProperty;
    }

    /**
     * **************************************************************************
     * the property map
     *
     * @return the map
     **************************************************************************
     */
    public final Hashtable getPropertyMap()
    {
        return valueMap;
    }

    /**
     * ****************************************************************
     * parse the body, then add the animation data
     * s  the input stream
     *
     * @return the number of bytes parsed
     * **************************************************************
     */
    @Override
    public final int readBody(ChainedInputStream s)
    {
        // Child records fill the fields and value map first; addData must run after the whole body
        // is parsed.
        int ret = super.readBody(s); //parse body first

        if (dataProperty != null && dataProperty.equals("style.rotation")) //if it's a rotation
        {
            // Rotation keyframes are collected in the style map during parsing and merged into the
            // value map here, before addData reads it.
            getPropertyMap().putAll(styleMap); //put back all the style map to get the rotations out
        }

        // Any exception while building steps is discarded so one bad effect does not stop parsing;
        // steps added before the failure remain in the effect.
        try
        {
            addData();
        }
        catch (Exception e)
        {
        }

        return ret;
    }

    public final void setScaleNumerator(int scaleNumerator){
        this.scaleNumerator = scaleNumerator;
    }
    public final void setScaleDenominator(int scaleDenominator){
        this.scaleDenominator = scaleDenominator;
    }
    // accept endFlag
    public final void setGroupId(String groupId)
    {
        // The group id is stored as the end flag copied onto path steps by createUnit.
        endFlag = groupId;
    }

    // accept stepped
    public final void setStepped(boolean stepped)
    {
        this.stepped = stepped;
    };

    // accept rotation value
    public final void setRotation(String rotation)
    {
        rotationValue = rotation;
    };

    // accept emphasis
    public final void setEmphasis(boolean emphasis)
    {
        this.emphasis = emphasis;
    };

    // accept fade
    public final void setFade(boolean fade)
    {
        if (debugEnabled)
            LOGGER.debug("Fade? :" + fade);

        this.fade = fade;
    };

    public final void setScaleX(int scaleX)
    {
        this.scaleX = scaleX;
    };

    /**
     * ************************************************************
     * get the style map
     *
     * @return the style  mAP
     * *********************************************************
     */
    public final Hashtable getStyleMap()
    {
        return styleMap;
    }

    // accept hidden
    public final void setHidden(boolean hidden)
    {
        if (debugEnabled)
            LOGGER.debug("Set to hidden" + hidden);

        this.hidden = hidden;
    };

    public final void setUnused(String unused)
    {
    };

    // accept start value
    public final void setStartValue(String startValue)
    {
        this.startValue = startValue;
    };

    // accept end value
    public final void setEndValue(String endValue)
    {
        this.endValue = endValue;
    }

    // accept scaleY
    public final void setScaleYValue(int scaleYValue)
    {
        this.scaleY = scaleYValue;
    }

    // accept scale
    public final void setScaleYPercent(int scaleYPercent)
    {
        this.scaleYPercent = scaleYPercent;
    }

    // accept visibility
    public final void setVisibility(boolean visibility)
    {
        this.visibility = visibility;
    };

    // set the color filter
    public final void setColorFillProperty(String colorFillProperty)
    {
        this.colorFillProperty = colorFillProperty;
    }

    // accept symmetric flag
    public final void setSymmetricFlag(int symmetricFlag)
    {
        this.symmetricFlag = symmetricFlag;
    }

    public final int getIndex()
    {
        return index;
    }

    public final void setRotationText(String rotationText)
    {
        this.rotationText = rotationText;
    }

    public final void setExtraValue(String extraValue)
    {
        this.extraValue = extraValue;
    }

    public final void setReverse(boolean reverse)
    {
        this.reverse = reverse;
    };
}
