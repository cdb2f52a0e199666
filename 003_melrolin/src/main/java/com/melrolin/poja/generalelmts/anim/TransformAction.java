/*
 * Describes one motion step and builds its Effect. Coordinates and scales are stored as
 * expressions and resolved by the ValueResolver against the scene, animation and size each time a
 * transform is built. Angles are stored as plain degree numbers. createAction picks one form in a
 * fixed order: a path when an image name is set, then a constant rotation, then a plain transform,
 * and in path mode a transform paired with a reversed point effect over the same span.
 */
package com.melrolin.poja.generalelmts.anim;

import com.melrolin.animation.Animation;
import com.melrolin.animation.CompositeEffect;
import com.melrolin.animation.Effect;
import com.melrolin.animation.PathEffect;
import com.melrolin.animation.PointEffect;
import com.melrolin.animation.ReversedAnimation;
import com.melrolin.animation.TransformEffect;
import com.melrolin.animation.RotationCurve;
import com.melrolin.util.NoOpSinks;

import java.awt.geom.Dimension2D;
import java.util.ArrayList;
import java.util.StringTokenizer;

public class TransformAction extends AnimationAction {
    private String startXExpr;
    private String startYExpr;
    private String scaleStartYExpr;
    private String scaleStartXExpr;
    private String endXExpr;
    private String endYExpr;
    private String scaleEndYExpr;
    private String scaleEndXExpr;
    private boolean pathMode;
    private ArrayList keys;
    private ArrayList values;
    private boolean rotationSet;
    private boolean reversed;
    private boolean yoyo;
    /**
     * Passed to every evaluation. No method here changes it, so it stays 1.
     */
    private double timeScale = 1.0D;
    private double startX = 0.0D;
    private double startY = 0.0D;
    private double endX = 0.0D;
    private double endY = 0.0D;
    /**
     * Scales default to 1 and positions and angles to 0. Unset expressions therefore give no move,
     * no scaling and no turn.
     */
    private double scaleStartX = 1.0D;
    private double scaleStartY = 1.0D;
    private double scaleEndX = 1.0D;
    private double scaleEndY = 1.0D;
    private double startAngle = 0.0D;
    private double endAngle = 0.0D;
    /**
     * Starts at 1; setIndex changes it, and the static getIndex reads it.
     */
    private int index = 1;
    private String imageName;
    /**
     * Stored in degrees and read only when rotationSet is true.
     */
    double rotationAngle = 0.0D;

    public TransformAction(AnimEffect effect, AnimationBase animation, int orderIndex) {
        super(effect, animation, orderIndex);
    }

    public TransformAction(AnimEffect effect, AnimationBase animation) {
        super(effect, animation);
    }

    public TransformAction(AnimEffect effect, int orderIndex) {
        super(effect, orderIndex);
    }

    /**
     * Each call re-resolves the expressions, so the result follows the scene's current state. The
     * rotation is passed as a start angle and a sweep, both in radians: start 10 and end 40 give a
     * 30-degree sweep.
     */
    public final Effect createTransform(Animation animation, Dimension2D size) {
        this.resolveValues(animation, size);
        NoOpSinks.consumeText(this, "================St: " + this.startAngle + "    " + "et: " + this.endAngle + "    " + "theta: " + (this.endAngle - this.startAngle) + " sx: " + this.startX + "  sy: " + this.startY + " ex:" + this.endX + " ey:" + this.endY);
        TransformEffect transform = new TransformEffect(this.startX, this.startY, this.endX, this.endY, this.scaleStartX, this.scaleEndX, this.scaleStartY, this.scaleEndY, Math.toRadians(this.startAngle), Math.toRadians(this.endAngle - this.startAngle));
        // The transform aligns to its path only when the scene is an entrance.
        transform.setAlignToPath(super.scene.isEntrance());
        return transform;
    }

    // Evaluates the coordinate and scale expressions; in path mode a missing end scale stops evaluation
    private void resolveValues(Animation animation, Dimension2D size) {
        // The scene, animation and size are bound on every call, including first use.
        if(super.evaluator == null) {
            // When the effect supplied no resolver, getInstance supplies one. It is stored, so
            // later calls take the else branch.
            super.evaluator = ValueResolver.getInstance();
            super.evaluator.setVariables(super.scene);
            super.evaluator.setContext(animation);
            super.evaluator.setSize(size);
        } else {
            super.evaluator.setVariables(super.scene);
            super.evaluator.setContext(animation);
            super.evaluator.setSize(size);
        }

        // The order index is 0 for actions built without one.
        int order = this.getOrderIndex();
        if(this.startXExpr != null) {
            // The second argument tells the resolver which quantity is meant. This method uses 1
            // for x, 2 for y, 3 for x scale and 4 for y scale throughout.
            this.startX = super.evaluator.evaluate(this.startXExpr, 1, this.timeScale, order);
        }

        if(this.startYExpr != null) {
            this.startY = super.evaluator.evaluate(this.startYExpr, 2, this.timeScale, order);
        }

        if(this.endXExpr != null) {
            this.endX = super.evaluator.evaluate(this.endXExpr, 1, this.timeScale, order);
        }

        if(this.endYExpr != null) {
            this.endY = super.evaluator.evaluate(this.endYExpr, 2, this.timeScale, order);
        }

        if(this.scaleStartXExpr != null) {
            this.scaleStartX = super.evaluator.evaluate(this.scaleStartXExpr, 3, this.timeScale, order);
        }

        if(this.scaleStartYExpr != null) {
            this.scaleStartY = super.evaluator.evaluate(this.scaleStartYExpr, 4, this.timeScale, order);
        }

        if(this.scaleEndXExpr != null) {
            // In path mode, an end-scale expression of at most one character ends evaluation. Both
            // end scales then keep their earlier values, and a short X expression also skips the Y
            // one.
            if(this.scaleEndXExpr.length() <= 1 && this.pathMode) {
                return;
            }

            this.scaleEndX = super.evaluator.evaluate(this.scaleEndXExpr, 3, this.timeScale, order);
        }

        if(this.scaleEndYExpr != null) {
            if(this.scaleEndYExpr.length() <= 1 && this.pathMode) {
                return;
            }

            this.scaleEndY = super.evaluator.evaluate(this.scaleEndYExpr, 4, this.timeScale, order);
        }

    }

    /**
     * Takes degrees. Once this is called, createAction ignores every expression, unless an image
     * name is set.
     */
    public final void setRotation(double angle) {
        this.rotationSet = true;
        this.rotationAngle = angle;
    }

    @Override
    public final Effect createAction(Animation animation, Dimension2D size, int start, int length) {
        CompositeEffect composite = new CompositeEffect();
        if(this.imageName != null) {
            boolean sic = super.scene.isBold();
            // The path string is parsed against the animation's rectangle and the given size. The
            // scene's bold flag goes to the path effect.
            PathEffect path = new PathEffect(AnimEffect.parsePath(this.imageName, animation.getRectangle(), size), false, false, sic);
            path.setAlignToPath(true);
            composite.add(path, start, length);
            // Yoyo plays the path forward, then backward right after. Start 0 with length 10 gives
            // forward 0–10 and reverse 10–20.
            if(this.yoyo) {
                CompositeEffect backAndForth = new CompositeEffect();
                backAndForth.add(composite, start, length);
                backAndForth.add(new ReversedAnimation(composite), start + length, length);
                composite = backAndForth;
            }

            // The reversal wraps whatever was built, including a yoyo pair. The wrapper is placed
            // at the original start and length.
            if(this.reversed) {
                CompositeEffect backwards = new CompositeEffect(false);
                backwards.add(new ReversedAnimation(composite), start, length);
                composite = backwards;
            }

            return composite;
        } else if(this.rotationSet) {
            // The angle is held constant over the whole span and converted from degrees to
            // radians.
            composite.add(RotationCurve.constant(Math.toRadians(this.rotationAngle)), start, length);
            return composite;
        } else if(!this.pathMode) {
            composite.add(this.createTransform(animation, size), start, length);
            return composite;
        } else {
            // The transform and the point effect share the same start and length. The point effect
            // is always reversed and follows the scene's entrance flag.
            CompositeEffect sequence = new CompositeEffect();
            sequence.add(this.createTransform(animation, size), start, length);
            PointEffect point = new DynamicPointUnit(this, animation, size);
            point.setReversed(true);
            point.setEntrance(this.scene.isEntrance());
            sequence.add(point, start, length);
            return sequence;
        }
    }

    /**
     * Splits text such as "k1,v1;k2,v2" at semicolons, then splits each pair at its first comma
     * and trims both sides. Pairs with no comma, or a leading comma, are dropped: "a,1;,2;b" keeps
     * only key a with value 1. A value may contain further commas.
     */
    public final void parsePairs(String pairs) {
        if(pairs == null) {
            // Null leaves the earlier lists in place; any other input replaces both lists.
            return;
        }

        StringTokenizer tokenizer = new StringTokenizer(pairs, ";");
        int count = tokenizer.countTokens();
        this.keys = new ArrayList(count);
        this.values = new ArrayList(count);

        while(tokenizer.hasMoreTokens()) {
            String pair = tokenizer.nextToken();
            int comma = pair.indexOf(",");
            if(comma > 0) {
                this.keys.add(pair.substring(0, comma).trim());
                this.values.add(pair.substring(comma + 1).trim());
            }
        }

    }

    public final String getScaleEndYExpr() {
        return this.scaleEndYExpr;
    }

    public final String getScaleEndXExpr() {
        return this.scaleEndXExpr;
    }

    public final void setScaleEndYExpr(String expr) {
        this.scaleEndYExpr = expr;
    }

    public final void setEndAngle(String angle) {
        // Blank angle strings are ignored and the earlier angle is kept.
        if(angle != null && angle.trim().length() > 0) {
            // Text that is not a number throws NumberFormatException.
            this.endAngle = Double.parseDouble(angle);
        }

    }

    public final void setScaleEndXExpr(String expr) {
        this.scaleEndXExpr = expr;
    }

    public final void setEndXExpr(String expr) {
        this.endXExpr = expr;
    }

    public final void setEndYExpr(String expr) {
        this.endYExpr = expr;
    }

    public final void setScaleStartYExpr(String expr) {
        this.scaleStartYExpr = expr;
    }

    public final void setStartAngle(String angle) {
        // The argument must not be null. As with setEndAngle, blank text keeps the earlier angle.
        if(angle.trim().length() > 0) {
            this.startAngle = Double.parseDouble(angle);
        }

    }

    public final void setScaleStartXExpr(String expr) {
        this.scaleStartXExpr = expr;
    }

    public final void setStartXExpr(String expr) {
        this.startXExpr = expr;
    }

    public final void setStartYExpr(String expr) {
        this.startYExpr = expr;
    }

    public final void setIndex(int index) {
        this.index = index;
    }

    /**
     * Path mode affects two places: it picks the transform-plus-point form in createAction, and it
     * enables the short end-scale stop in resolveValues.
     */
    public final void setPathMode(boolean pathMode) {
        this.pathMode = pathMode;
    }

    /**
     * A non-null name makes createAction build a path. Only the yoyo and reversed settings still
     * apply to it.
     */
    public final void setImageName(String name) {
        this.imageName = name;
    }

    public final void setReversed(boolean reversed) {
        this.reversed = reversed;
    }

    public final void setYoyo(boolean yoyo) {
        this.yoyo = yoyo;
    }

    /**
     * These static accessors let other classes in the package read a given action's expressions
     * and index.
     */
    static final int getIndex(TransformAction action) {
        return action.index;
    }

    static final String getStartXExpr(TransformAction action) {
        return action.startXExpr;
    }

    static final String getStartYExpr(TransformAction action) {
        return action.startYExpr;
    }

    static final String getScaleStartXExpr(TransformAction action) {
        return action.scaleStartXExpr;
    }

    static final String getScaleStartYExpr(TransformAction action) {
        return action.scaleStartYExpr;
    }
}
