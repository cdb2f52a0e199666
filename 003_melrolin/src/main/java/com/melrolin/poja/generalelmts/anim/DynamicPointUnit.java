package com.melrolin.poja.generalelmts.anim;

import com.melrolin.animation.Animation;
import com.melrolin.animation.PointEffect;

import java.awt.geom.Dimension2D;
import java.awt.geom.Point2D;

/**
 * The point path of a TransformAction in path mode: its start X/Y expressions are evaluated for
 * each frame with the frame's progress (0..1) as the expression's time value.
 */
public class DynamicPointUnit extends PointEffect {
    private final TransformAction action;
    private final Animation animation;
    private final Dimension2D size;

    public DynamicPointUnit(TransformAction action, Animation animation, Dimension2D size) {
        this.action = action;
        this.animation = animation;
        this.size = size;
    }

    @Override
    public Point2D samplePoint(int frame, int numFrames) {
        // This is the progress of the frame from 0 to 1. For example, frame 5 of 10 gives 0.5.
        // Zero frames give 0 instead of a division by zero.
        double time = numFrames > 0 ? (double) frame / numFrames : 0.0D;
        // The resolver from getInstance is set up again on every sample, before anything is
        // evaluated.
        ValueResolver resolver = ValueResolver.getInstance();
        resolver.setVariables(action.scene);
        resolver.setContext(animation);
        resolver.setSize(size);
        int order = TransformAction.getIndex(action);
        String xExpr = TransformAction.getStartXExpr(action);
        String yExpr = TransformAction.getStartYExpr(action);
        // An axis without an expression keeps the animation's current position.
        double x = xExpr != null ? resolver.evaluate(xExpr, 1, time, order) : animation.getPosition().getX();
        double y = yExpr != null ? resolver.evaluate(yExpr, 2, time, order) : animation.getPosition().getY();
        return new Point2D.Double(x, y);
    }
}
