/*
 * Turns a short animation expression string into a number measured against an animation's size and
 * position and the slide size. getInterpretedValue first answers a few fixed strings directly. Any
 * other text is compiled by a recursive-descent parser into a postfix byte program plus a pool of
 * literals, which computeValue then runs on a stack of doubles. Variables are pushed as reserved
 * placeholder doubles and only become real quantities when an operator or the final step consumes
 * them. All parse and run state lives in one shared instance, so setContext, setSize and
 * setVariables must be called before evaluating, and each evaluation must finish before the next
 * starts.
 */
package com.melrolin.poja.generalelmts.anim;

import com.melrolin.animation.Animation;
import com.melrolin.util.NoOpSinks;
import java.awt.geom.Dimension2D;

public class ValueResolver {
    /**
     * Gates diagnostic text sent to NoOpSinks; reset sets it back to false at the start of each
     * getInterpretedValue.
     */
    boolean debug = false;
    /**
     * Index of the next unread character of expression; fail reports it, and currentChar yields
     * '\0' once it passes the end.
     */
    private int pos = 0;
    /**
     * Number of literals stored in numbers so far; a literal's opcode is this count at the moment
     * it was added.
     */
    private int valueCount = 0;
    private int opCount = 0;
    private String expression;
    /**
     * Literal pool, sized to the expression length while parsing and then trimmed to valueCount.
     */
    private double[] numbers;
    /**
     * Postfix program. Non-negative entries index numbers. -1 to -7 are plus, minus, times,
     * divide, min, max and power. -8 to -22 are the functions in FUNCTION_NAMES order, and -23 is
     * unary minus. -24 to -30 push placeholders.
     */
    private byte[] ops;
    /**
     * Set by parse when the text is null or blank, so getInterpretedValue uses its fallback values
     * instead of computeValue.
     */
    boolean emptyExpression = false;
    /**
     * Evaluation stack sized by maxStackDepth; the final result is read from its first slot.
     */
    private double[] stack;
    /**
     * Order matters: parseWord emits -8 minus the index, so sin is -8 and sqrt is -22, and
     * computeValue's cases depend on that numbering.
     */
    private static String[] FUNCTION_NAMES = {
        "sin", "cos", "tan", "cot", "sec", "csc", "arcsin", "arccos", "arctan", "exp", "ln", "log10", "log2", "abs", "sqrt"
    };
    /**
     * Modes 1 and 2 turn fractions into pixels using the slide width and height; in modes 3 and 4,
     * times and divide treat ppt_w and ppt_h as 1.
     */
    private int mode;
    private Animation animation;
    private Dimension2D slideSize;
    private double lastWidth;
    private double anchorX;
    private double anchorY;
    /**
     * Set when parsePrimary reads an &ppt_ name.
     */
    boolean usesAmpersand;
    /**
     * Supplies the effect kind, where 13 and 36 change results, and the earlier expressions
     * evaluate combines with.
     */
    private AnimEffect variables;
    /**
     * Created eagerly; the constructor is private, so getInstance is the only way to reach it.
     */
    private static final ValueResolver INSTANCE = new ValueResolver();
    /**
     * Value substituted for $; computeValue overwrites it on every run.
     */
    double currentValue = 1.0D;

    public static final ValueResolver getInstance()
    {
        return INSTANCE;
    }

    private ValueResolver() {
    }

    /**
     * Clears parse and run state before each getInterpretedValue. The getClass call on variables
     * throws a NullPointerException if setVariables has not been called yet.
     */
    private void reset() {
        this.pos = 0;
        this.valueCount = 0;
        this.opCount = 0;
        this.numbers = null;
        this.ops = null;
        this.emptyExpression = false;
        this.stack = null;
        this.lastWidth = 0.0D;
        this.variables.getClass();
        this.debug = false;
        this.usesAmpersand = false;
    }

    /**
     * Returns '\0' past the end, which stops the whitespace, digit and letter loops, so reading
     * past the end never throws.
     */
    private char currentChar() {
        if (this.pos >= this.expression.length()) {
            return '\0';
        }
        return this.expression.charAt(this.pos);
    }

    /**
     * Every syntax error ends parsing with an IllegalArgumentException carrying the current
     * position, so callers of parse get the exception rather than NaN.
     */
    private void fail(String message) {
        throw new IllegalArgumentException("AnimationMathInterpreter->Parsing error:  " + message + "  (Position in expression= " + this.pos + ".)");
    }

    /**
     * Computes the expression, then combines it with the earlier expression for the same axis
     * found by variables.findPreviousValue. Modes 1 and 2 add the earlier ppt_x or ppt_y value,
     * modes 3 and 4 multiply by the earlier ppt_w or ppt_h value, and other modes return the value
     * unchanged. With nothing earlier, the offset is 0 or the factor is 1. Example in mode 3:
     * value 2 and an earlier ppt_w that evaluates to 0.5 give 1.
     */
    public final double evaluate(String expression, int mode, double currentValue, int repeatCount) {
        // Must run before the lookups below, because each nested getInterpretedValue call resets
        // and overwrites the parse state.
        double value = getInterpretedValue(expression, mode, currentValue);
        switch (mode) {
            case 1: {
                String offset = this.variables.findPreviousValue("ppt_x", repeatCount);
                double delta = 0.0D;
                if (offset != null) {
                    delta = getInterpretedValue(offset, mode, currentValue);
                }

                value += delta;
                break;
            }
            case 2: {
                String offset = this.variables.findPreviousValue("ppt_y", repeatCount);
                double delta = 0.0D;
                if (offset != null) {
                    delta = getInterpretedValue(offset, mode, currentValue);
                }

                value += delta;
                break;
            }
            case 3: {
                String factor = this.variables.findPreviousValue("ppt_w", repeatCount);
                double scale = 1.0D;
                if (factor != null) {
                    scale = getInterpretedValue(factor, mode, currentValue);
                }

                value *= scale;
                break;
            }
            case 4: {
                String factor = this.variables.findPreviousValue("ppt_h", repeatCount);
                double scale = 1.0D;
                if (factor != null) {
                    scale = getInterpretedValue(factor, mode, currentValue);
                }

                value *= scale;
                break;
            }
            default:
                break;
        }

        return value;
    }

    /**
     * Resets state, answers six fixed strings directly, and otherwise parses and runs the
     * expression. Null or blank text gives 0, except for effect kind 13 in modes 1 and 2, where it
     * gives the distance from the animation's position to the slide centre. Parse errors propagate
     * as IllegalArgumentException, while runtime problems come back as NaN.
     */
    public final double getInterpretedValue(String expression, int mode, double currentValue) {
        double result = 0.0D;
        this.reset();
        if (this.debug) {
            NoOpSinks.consumeText(this, " &&&&METHOD&&& : getInterpretedValue with expression: " + expression + "  chef: " + mode + "Variable: " + currentValue);
        }

        this.expression = expression;
        // These exact, case-sensitive strings skip the parser and ignore mode and currentValue.
        // With slide width 720 and x 100, "1+#ppt_w/2" gives 620.
        if (expression != null && expression.equals("right")) {
            // Example: slide width 720, animation width 100 and x 50 give 570.
            return this.slideSize.getWidth() - this.animation.getSize().getWidth() - this.animation.getPosition().getX();
        } else if (expression != null && expression.equals("left")) {
            // With the same numbers this gives -150.
            return 0.0D - this.animation.getSize().getWidth() - this.animation.getPosition().getX();
        } else if (expression != null && (expression.equals("1+#ppt_w/2") || expression.equals("1+ppt_w/2"))) {
            return this.slideSize.getWidth() - this.animation.getPosition().getX();
        } else if (expression != null && (expression.equals("1+#ppt_h/2") || expression.equals("1+ppt_h/2"))) {
            return this.slideSize.getHeight() - this.animation.getPosition().getY();
        } else if (expression != null && (expression.equals("0-#ppt_w/2") || expression.equals("0-ppt_w/2"))) {
            return -this.animation.getSize().getWidth() - this.animation.getPosition().getX();
        } else if (expression != null && (expression.equals("0-#ppt_h/2") || expression.equals("0-ppt_h/2"))) {
            return -this.animation.getSize().getHeight() - this.animation.getPosition().getY();
        } else {
            // Set before parse, because parseNumber reads mode when rewriting the literals 0 and
            // 1.
            this.mode = mode;
            this.parse(expression);
            if (this.emptyExpression) {
                // Example for effect kind 13: slide width 720 and x 100 in mode 1 give 260.
                if (this.variables.getEffectKind() == 13) {
                    if (mode == 1) {
                        result = this.slideSize.getWidth() / 2.0D - this.animation.getPosition().getX();
                    }

                    if (mode == 2) {
                        result = this.slideSize.getHeight() / 2.0D - this.animation.getPosition().getY();
                    }
                }

                if (this.mode == 3 || this.mode == 4) {
                    result = 0.0D;
                }
            } else {
                result = this.computeValue(currentValue);
            }

            if (this.debug) {
                NoOpSinks.consumeText(this, "The interpreter parsed value:" + result);
            }

            return result;
        }
    }

    private void skipWhitespace() {
        while(Character.isWhitespace(this.currentChar())) {
            ++this.pos;
        }

    }

    /*
     * Placeholders on the evaluation stack:
     * 1.00000111E8 = "$" (current value), 1.0000001E8 = ppt_x, 1.00000011E8 = ppt_y,
     * 1.0E8 = ppt_w, 1.00000001E8 = ppt_h, 1.1000001E8 = &ppt_x, 1.10000011E8 = &ppt_y.
     */
    private double computeValue(double currentValue) {
        // Runs the postfix program. It pushes literals and placeholders, pops two values for
        // binary operators and one for functions, and returns NaN as soon as a step yields NaN or
        // throws. Because placeholders are resolved only when consumed, their meaning depends on
        // the operator: plus and minus count ppt_w and ppt_h as 1, while times and divide use the
        // animation's width and height in modes 1 and 2.
        this.currentValue = currentValue;
        double width = this.animation.getSize().getWidth();
        double height = this.animation.getSize().getHeight();
        double x = this.animation.getPosition().getX();
        double y = this.animation.getPosition().getY();
        // These flags record any multiply or divide; when set, the final step no longer treats a
        // result within [-1, 1] as a fraction of the slide.
        boolean multiplied = false;
        boolean divided = false;
        this.variables.getClass();
        // A program that pushes nothing has depth 0 and gives NaN.
        if (this.stack.length == 0) {
            return Double.NaN;
        }

        try {
            int top = 0;

            for(int i = 0; i < this.opCount; ++i) {
                if (this.ops[i] >= 0) {
                    // A literal equal to a ppt_x or ppt_y code becomes 0 and one equal to a ppt_w
                    // or ppt_h code becomes 1, so only opcodes -24 to -30 push live placeholders.
                    double value = this.numbers[this.ops[i]];
                    if (value == 1.0000001E8D || value == 1.00000011E8D) {
                        value = 0.0D;
                    }

                    if (value == 1.0E8D || value == 1.00000001E8D) {
                        value = 1.0D;
                    }

                    this.stack[top++] = value;
                } else if (this.ops[i] >= -7) {
                    double right = this.stack[--top];
                    double left = this.stack[--top];
                    double result = Double.NaN;
                    // &ppt_x as right operand: a fractional left operand is scaled to pixels, and
                    // the placeholder becomes half the animation width, plus x when left is
                    // negative or a fraction. Example in mode 1 with slide width 720, animation
                    // width 100 and x 50: '0.5+&ppt_x' gives left 360 and right 100, so plus
                    // yields 460.
                    if (right == 1.1000001E8D) {
                        boolean small = Math.abs(left) < 1.0D;
                        left = this.scaleValue(left);
                        this.scaleValue(right);
                        double halfExtent = this.animation.getSize().getWidth() / 2.0D;
                        if (left != 1.0000001E8D && left != 1.00000011E8D) {
                            if (!(left < 0.0D) && !small) {
                                right = halfExtent;
                            } else {
                                right = x + halfExtent;
                            }
                        } else {
                            right = 1.0000001E8D;
                        }
                    }

                    // Same rule for &ppt_y, using the animation height and y.
                    if (right == 1.10000011E8D) {
                        boolean small = Math.abs(left) < 1.0D;
                        left = this.scaleValue(left);
                        this.scaleValue(right);
                        double halfExtent = this.animation.getSize().getHeight() / 2.0D;
                        if (left != 1.0000001E8D && left != 1.00000011E8D) {
                            if (!(left < 0.0D) && !small) {
                                right = halfExtent;
                            } else {
                                right = y + halfExtent;
                            }
                        } else {
                            right = 1.00000011E8D;
                        }
                    }

                    // From here on, ppt_x and ppt_y count as 0 in every binary operator, including
                    // the code kept when &ppt_x or &ppt_y meets ppt_x or ppt_y on its left.
                    if (left == 1.0000001E8D || left == 1.00000011E8D) {
                        left = 0.0D;
                    }

                    if (right == 1.0000001E8D || right == 1.00000011E8D) {
                        right = 0.0D;
                    }

                    switch(this.ops[i]) {
                        case -7:
                            result = Math.pow(left, right);
                            break;
                        case -6:
                            if (this.debug) {
                                NoOpSinks.consumeText(this, "------------Max--------------------------------");
                                NoOpSinks.consumeText(this, "X: " + left);
                                NoOpSinks.consumeText(this, "Y: " + right);
                            }

                            result = Math.max(left, right);
                            if (this.debug) {
                                NoOpSinks.consumeText(this, "The result: " + result);
                                NoOpSinks.consumeText(this, "--------------------------------------------");
                            }
                            break;
                        case -5:
                            if (this.debug) {
                                NoOpSinks.consumeText(this, "------------Min-------------------------------");
                                NoOpSinks.consumeText(this, "X: " + left);
                                NoOpSinks.consumeText(this, "Y: " + right);
                            }

                            result = Math.min(left, right);
                            if (this.debug) {
                                NoOpSinks.consumeText(this, "The result: " + result);
                                NoOpSinks.consumeText(this, "--------------------------------------------");
                            }
                            break;
                        // Divide replaces $ by the current value. ppt_w and ppt_h become the
                        // animation width and height in modes 1 and 2 but 1 in modes 3 and 4, and
                        // ppt_x and ppt_y map to x and y. Signs are kept by comparing absolute
                        // values.
                        case -4:
                            if (left == 1.00000111E8D) {
                                left = this.currentValue;
                            }

                            if (right == 1.00000111E8D) {
                                right = this.currentValue;
                            }

                            if (this.mode != 3 && this.mode != 4) {
                                if (Math.abs(left) == 1.0E8D) {
                                    left = left > 0.0D ? width : -width;
                                }

                                if (Math.abs(left) == 1.00000001E8D) {
                                    left = left > 0.0D ? height : -height;
                                }

                                if (Math.abs(right) == 1.0E8D) {
                                    right = right > 0.0D ? width : -width;
                                }

                                if (Math.abs(right) == 1.00000001E8D) {
                                    right = right > 0.0D ? height : -height;
                                }
                            } else {
                                if (left == 1.0E8D || left == 1.00000001E8D) {
                                    left = 1.0D;
                                }

                                if (right == 1.0E8D || right == 1.00000001E8D) {
                                    right = 1.0D;
                                }
                            }

                            if (Math.abs(left) == 1.0000001E8D) {
                                left = left > 0.0D ? x : -x;
                            }

                            if (Math.abs(right) == 1.0000001E8D) {
                                right = right > 0.0D ? x : -x;
                            }

                            if (Math.abs(left) == 1.00000011E8D) {
                                left = left > 0.0D ? y : -y;
                            }

                            if (Math.abs(right) == 1.00000011E8D) {
                                right = right > 0.0D ? y : -y;
                            }

                            if (this.debug) {
                                NoOpSinks.consumeText(this, "--------------------------------------------");
                                NoOpSinks.consumeText(this, "X: " + left);
                                NoOpSinks.consumeText(this, "DIVIDE");
                                NoOpSinks.consumeText(this, "Y: " + right);
                            }

                            // Example: '#ppt_w/200' in mode 1 with animation width 100 gives 0.5.
                            // Because divided is set, the final step keeps 0.5 instead of turning
                            // it into half the slide width.
                            result = left / right;
                            divided = true;
                            if (this.debug) {
                                NoOpSinks.consumeText(this, "The result: " + result);
                                NoOpSinks.consumeText(this, "--------------------------------------------");
                            }
                            break;
                        // Times resolves placeholders exactly as divide does and sets multiplied
                        // for the same reason.
                        case -3:
                            if (left == 1.00000111E8D) {
                                left = this.currentValue;
                            }

                            if (right == 1.00000111E8D) {
                                right = this.currentValue;
                            }

                            if (this.mode != 3 && this.mode != 4) {
                                if (Math.abs(left) == 1.0E8D) {
                                    left = left > 0.0D ? width : -width;
                                }

                                if (Math.abs(left) == 1.00000001E8D) {
                                    left = left > 0.0D ? height : -height;
                                }

                                if (Math.abs(right) == 1.0E8D) {
                                    right = right > 0.0D ? width : -width;
                                }

                                if (Math.abs(right) == 1.00000001E8D) {
                                    right = right > 0.0D ? height : -height;
                                }
                            } else {
                                if (left == 1.0E8D || left == 1.00000001E8D) {
                                    left = 1.0D;
                                }

                                if (right == 1.0E8D || right == 1.00000001E8D) {
                                    right = 1.0D;
                                }
                            }

                            if (Math.abs(left) == 1.0000001E8D) {
                                left = left > 0.0D ? x : -x;
                            }

                            if (Math.abs(right) == 1.0000001E8D) {
                                right = right > 0.0D ? x : -x;
                            }

                            if (Math.abs(left) == 1.00000011E8D) {
                                left = left > 0.0D ? y : -y;
                            }

                            if (Math.abs(right) == 1.00000011E8D) {
                                right = right > 0.0D ? y : -y;
                            }

                            if (this.debug) {
                                NoOpSinks.consumeText(this, "--------------------------------------------");
                                NoOpSinks.consumeText(this, "X: " + left);
                                NoOpSinks.consumeText(this, "TIMES");
                                NoOpSinks.consumeText(this, "Y: " + right);
                            }

                            result = left * right;
                            multiplied = true;
                            if (this.debug) {
                                NoOpSinks.consumeText(this, "The result: " + result);
                                NoOpSinks.consumeText(this, "--------------------------------------------");
                            }
                            break;
                        // Minus treats ppt_w and ppt_h as 1 in every mode. With effect kind 36,
                        // both operands are first scaled to pixels when they are fractions.
                        case -2:
                            if (left == 1.0E8D || left == 1.00000001E8D) {
                                left = 1.0D;
                            }

                            if (right == 1.0E8D || right == 1.00000001E8D) {
                                right = 1.0D;
                            }

                            if (this.variables.getEffectKind() == 36) {
                                left = this.scaleValue(left);
                                right = this.scaleValue(right);
                            }

                            // When $ meets an operand above 100, that operand is divided by the
                            // slide width or height. Example: '$-360' in mode 1 with slide width
                            // 720 gives the current value minus 0.5.
                            if (left == 1.00000111E8D) {
                                left = this.currentValue;
                                if (right > 100.0D) {
                                    if (this.mode == 1) {
                                        right /= this.slideSize.getWidth();
                                    } else if (this.mode == 2) {
                                        right /= this.slideSize.getHeight();
                                    }
                                }
                            }

                            if (right == 1.00000111E8D) {
                                right = this.currentValue;
                                if (left > 100.0D) {
                                    if (this.mode == 1) {
                                        left /= this.slideSize.getWidth();
                                    } else if (this.mode == 2) {
                                        left /= this.slideSize.getHeight();
                                    }
                                }
                            }

                            if (this.debug) {
                                NoOpSinks.consumeText(this, "--------------------------------------------");
                                NoOpSinks.consumeText(this, "X: " + left);
                                NoOpSinks.consumeText(this, "MINURS");
                                NoOpSinks.consumeText(this, "Y: " + right);
                            }

                            result = left - right;
                            if (this.debug) {
                                NoOpSinks.consumeText(this, "The result: " + result);
                                NoOpSinks.consumeText(this, "--------------------------------------------");
                            }
                            break;
                        // Plus follows the same rules as minus.
                        case -1:
                            if (left == 1.0E8D || left == 1.00000001E8D) {
                                left = 1.0D;
                            }

                            if (right == 1.0E8D || right == 1.00000001E8D) {
                                right = 1.0D;
                            }

                            if (this.variables.getEffectKind() == 36) {
                                left = this.scaleValue(left);
                                right = this.scaleValue(right);
                            }

                            if (left == 1.00000111E8D) {
                                left = this.currentValue;
                                if (right > 100.0D) {
                                    if (this.mode == 1) {
                                        right /= this.slideSize.getWidth();
                                    } else if (this.mode == 2) {
                                        right /= this.slideSize.getHeight();
                                    }
                                }
                            }

                            if (right == 1.00000111E8D) {
                                right = this.currentValue;
                                if (left > 100.0D) {
                                    if (this.mode == 1) {
                                        left /= this.slideSize.getWidth();
                                    } else if (this.mode == 2) {
                                        left /= this.slideSize.getHeight();
                                    }
                                }
                            }

                            if (this.debug) {
                                NoOpSinks.consumeText(this, "--------------------------------------------");
                                NoOpSinks.consumeText(this, "X: " + left);
                                NoOpSinks.consumeText(this, "PLUS");
                                NoOpSinks.consumeText(this, "Y: " + right);
                            }

                            result = left + right;
                            if (this.debug) {
                                NoOpSinks.consumeText(this, "The result: " + result);
                                NoOpSinks.consumeText(this, "--------------------------------------------");
                            }
                            break;
                        default:
                            break;
                    }

                    // A NaN from any binary step ends the run at once, skipping the rest of the
                    // program.
                    if (Double.isNaN(result)) {
                        return result;
                    }

                    this.stack[top++] = result;
                } else if (this.ops[i] == -24) {
                    this.stack[top++] = 1.00000111E8D;
                } else if (this.ops[i] == -25) {
                    this.stack[top++] = 1.0000001E8D;
                } else if (this.ops[i] == -26) {
                    this.stack[top++] = 1.00000011E8D;
                } else if (this.ops[i] == -27) {
                    this.stack[top++] = 1.0E8D;
                } else if (this.ops[i] == -28) {
                    this.stack[top++] = 1.00000001E8D;
                } else if (this.ops[i] == -29) {
                    this.stack[top++] = 1.1000001E8D;
                } else if (this.ops[i] == -30) {
                    this.stack[top++] = 1.10000011E8D;
                } else {
                    // Unary operators pop one operand and replace $ by the current value; only
                    // unary minus also maps the ppt placeholders, to 1 for w and h and to 0 for x
                    // and y.
                    double operand = this.stack[--top];
                    if (operand == 1.00000111E8D) {
                        operand = this.currentValue;
                    }

                    double result = Double.NaN;
                    switch(this.ops[i]) {
                        case -23:
                            if (operand == 1.0E8D || operand == 1.00000001E8D) {
                                operand = 1.0D;
                            } else if (operand == 1.0000001E8D || operand == 1.00000011E8D) {
                                operand = 0.0D;
                            }

                            result = -operand;
                            if (this.debug) {
                                NoOpSinks.consumeText(this, "UNARYMINUS: " + operand + "= " + result);
                            }
                            break;
                        // Out-of-domain inputs leave result NaN, which ends the run. sqrt needs a
                        // non-negative operand, the logarithms need a positive one, and arcsin and
                        // arccos need one within [-1, 1].
                        case -22:
                            if (operand >= 0.0D) {
                                result = Math.sqrt(operand);
                            }
                            break;
                        case -21:
                            result = Math.abs(operand);
                            break;
                        case -20:
                            if (operand > 0.0D) {
                                result = Math.log(operand) / Math.log(2.0D);
                            }
                            break;
                        case -19:
                            if (operand > 0.0D) {
                                result = Math.log(operand) / Math.log(10.0D);
                            }
                            break;
                        case -18:
                            if (operand > 0.0D) {
                                result = Math.log(operand);
                            }
                            break;
                        case -17:
                            result = Math.exp(operand);
                            break;
                        case -16:
                            result = Math.atan(operand);
                            break;
                        case -15:
                            if (Math.abs(operand) <= 1.0D) {
                                result = Math.acos(operand);
                            }
                            break;
                        case -14:
                            if (Math.abs(operand) <= 1.0D) {
                                result = Math.asin(operand);
                            }
                            break;
                        case -13:
                            result = 1.0D / Math.sin(operand);
                            break;
                        case -12:
                            result = 1.0D / Math.cos(operand);
                            break;
                        case -11:
                            result = Math.cos(operand) / Math.sin(operand);
                            if (this.debug) {
                                NoOpSinks.consumeText(this, "COT: " + operand + "= " + result);
                            }
                            break;
                        case -10:
                            result = Math.tan(operand);
                            if (this.debug) {
                                NoOpSinks.consumeText(this, "TAN: " + operand + "= " + result);
                            }
                            break;
                        case -9:
                            result = Math.cos(operand);
                            if (this.debug) {
                                NoOpSinks.consumeText(this, "COS: " + operand + "= " + result);
                            }
                            break;
                        case -8:
                            result = Math.sin(operand);
                            if (this.debug) {
                                NoOpSinks.consumeText(this, "SIN: " + operand + "= " + result);
                            }
                            break;
                        default:
                            break;
                    }

                    if (Double.isNaN(result)) {
                        return result;
                    }

                    if (this.debug) {
                        NoOpSinks.consumeText(this, String.valueOf(result));
                    }

                    // flush tiny rounding residue (e.g. sin(pi)) to zero
                    if (result > 0.0D && result <= 1.224646799147353E-9D) {
                        result = 0.0D;
                    }

                    this.stack[top++] = result;
                }
            }
        } catch (Exception e) {
            return Double.NaN;
        }

        // Once the program ends, the whole expression's value sits in the first slot, and an
        // infinite value gives NaN. A bare placeholder left there maps to 0 or 1.
        if (this.stack.length != 0 && !Double.isInfinite(this.stack[0])) {
            double result = this.stack[0];
            if (result == 1.0000001E8D || result == 1.00000011E8D) {
                return 0.0D;
            }

            if (result == 1.0E8D || result == 1.00000001E8D) {
                return 1.0D;
            }

            // In modes 1 and 2, a result within [-1, 1] that no multiply or divide produced counts
            // as a fraction of the slide: with width 720, 0.25 becomes 180. Effect kind 13 instead
            // replaces it with the distance to the slide centre.
            if (this.mode == 1 && Math.abs(result) <= 1.0D && !multiplied && !divided) {
                if (this.variables.getEffectKind() == 13) {
                    result = this.slideSize.getWidth() / 2.0D - this.animation.getPosition().getX();
                } else {
                    result = result * this.slideSize.getWidth();
                }
            }

            if (this.mode == 2 && Math.abs(result) <= 1.0D && !multiplied && !divided) {
                if (this.variables.getEffectKind() == 13) {
                    result = this.slideSize.getHeight() / 2.0D - this.animation.getPosition().getY();
                } else {
                    result = result * this.slideSize.getHeight();
                }
            }

            return result;
        }

        return Double.NaN;
    }

    /**
     * Simulates the stack height over the program. Literals and opcodes -24 to -30 add one, binary
     * operators -1 to -7 remove one, and other opcodes leave it. Example: '1+2*3' compiles to 1,
     * 2, 3, times, plus, with heights 1, 2, 3, 2, 1, so the stack gets 3 slots.
     */
    private int maxStackDepth() {
        int maxDepth = 0;
        int depth = 0;

        for(int i = 0; i < this.opCount; ++i) {
            if (this.ops[i] < 0 && this.ops[i] != -24 && this.ops[i] != -25 && this.ops[i] != -26 && this.ops[i] != -27 && this.ops[i] != -28 && this.ops[i] != -29 && this.ops[i] != -30) {
                if (this.ops[i] >= -7) {
                    --depth;
                }
            } else if (++depth > maxDepth) {
                maxDepth = depth;
            }
        }

        return maxDepth;
    }

    /**
     * Turns a fraction into pixels along the axis of mode 1 or 2. Values of magnitude 1 or more,
     * and any value in other modes, come back unchanged. Example: 0.25 with slide width 720 in
     * mode 1 gives 180.
     */
    private double scaleValue(double value) {
        double scaled = value;
        if (Math.abs(value) < 1.0D) {
            if (this.mode == 1) {
                scaled *= this.slideSize.getWidth();
            } else if (this.mode == 2) {
                scaled *= this.slideSize.getHeight();
            }
        }

        return scaled;
    }

    /**
     * Compiles the text into ops and numbers and sizes the stack. Mode and slideSize must already
     * be set, since parseNumber reads both. Null or blank text only sets emptyExpression and
     * leaves ops and stack null.
     */
    public final void parse(String expression) {
        if (this.debug) {
            NoOpSinks.consumeText(this, "Parse Expression: " + expression);
        }

        if (expression != null && !expression.trim().equals("")) {
            this.expression = expression;
            // Buffers are sized to the text length and later trimmed to the counts actually used.
            this.ops = new byte[expression.length()];
            this.numbers = new double[expression.length()];
            this.parseAddSub();
            this.skipWhitespace();
            // Anything left after a complete expression, like the ')' in '1)', is a syntax error.
            if (this.currentChar() != 0) {
                this.fail("Extra data found after the end of the expression.");
            }

            this.stack = new double[this.maxStackDepth()];
            byte[] trimmedOps = new byte[this.opCount];
            System.arraycopy(this.ops, 0, trimmedOps, 0, this.opCount);
            this.ops = trimmedOps;
            double[] trimmedNumbers = new double[this.valueCount];
            System.arraycopy(this.numbers, 0, trimmedNumbers, 0, this.valueCount);
            this.numbers = trimmedNumbers;
        } else {
            this.emptyExpression = true;
        }

    }

    /**
     * Lowest precedence level: an optional leading sign, then terms joined by + or -, each emitted
     * after its right operand. Outside modes 1 and 2, '5-2-1' compiles to 5, 2, minus, 1, minus
     * and evaluates left to right to 2.
     */
    private void parseAddSub() {
        int negate = 0;
        this.skipWhitespace();
        if (this.currentChar() == '+' || this.currentChar() == '-') {
            negate = this.currentChar() == '-' ? 1 : 0;
            ++this.pos;
            this.skipWhitespace();
        }

        this.parseMulDiv();
        if (negate != 0) {
            // A leading minus applies to the whole first term, so '-2*3' becomes -(2*3).
            this.ops[this.opCount++] = -23;
        }

        this.skipWhitespace();

        while(this.currentChar() == '+' || this.currentChar() == '-') {
            char operator = this.currentChar();
            ++this.pos;
            this.parseMulDiv();
            this.ops[this.opCount++] = operator == '+' ? (byte)-1 : (byte)-2;
            this.skipWhitespace();
        }

        // Comma-separated items are compiled and left on the stack with no operator, which is how
        // min and max get their second argument. Each item is read by parseMulDiv, so it cannot
        // contain a bare + or -.
        while(this.currentChar() == ',') {
            this.currentChar();
            ++this.pos;
            this.parseMulDiv();
            this.skipWhitespace();
        }

    }

    /**
     * Binds tighter than + and -: powers joined by * or / are applied left to right, each operator
     * emitted after its right operand.
     */
    private void parseMulDiv() {
        this.parsePow();

        for(this.skipWhitespace(); this.currentChar() == '*' || this.currentChar() == '/'; this.skipWhitespace()) {
            char operator = this.currentChar();
            ++this.pos;
            this.parsePow();
            this.ops[this.opCount++] = operator == '*' ? (byte)-3 : (byte)-4;
        }

    }

    /**
     * Binds tightest of the binary operators; a chain is applied left to right, so '2^3^2' gives
     * 64.
     */
    private void parsePow() {
        this.parsePrimary();
        this.skipWhitespace();

        while(this.currentChar() == '^') {
            ++this.pos;
            this.parsePrimary();
            this.ops[this.opCount++] = -7;
            this.skipWhitespace();
        }

    }

    /**
     * Reads one operand: $, pi, a ppt name with or without '#', an '&' name, a function call, a
     * number, a bracketed expression, or a '-' that negates the product after it.
     */
    private void parsePrimary() {
        this.skipWhitespace();
        char c = this.currentChar();
        if (c == '$') {
            ++this.pos;
            this.ops[this.opCount++] = -24;
        } else if (c == 'p') {
            String piName = "p";
            String name = "p";
            ++this.pos;
            if (this.currentChar() == 'i') {
                piName = piName + this.currentChar();
                ++this.pos;
                this.ops[this.opCount++] = (byte)this.valueCount;
                this.numbers[this.valueCount++] = Math.PI;
            } else if (this.currentChar() == 'p') {
                for(int i = 0; i < 4; ++i) {
                    name = name + this.currentChar();
                    ++this.pos;
                }

                if (name.equals("ppt_x")) {
                    this.ops[this.opCount++] = -25;
                } else if (name.equals("ppt_y")) {
                    this.ops[this.opCount++] = -26;
                } else if (name.equals("ppt_w")) {
                    this.ops[this.opCount++] = -27;
                } else if (name.equals("ppt_h")) {
                    this.ops[this.opCount++] = -28;
                }
            }
        } else {
            int i;
            // '#' names are read as exactly six characters, the '#' included.
            if (c == '#') {
                String name = "";

                for(i = 0; i < 6; ++i) {
                    name = name + this.currentChar();
                    ++this.pos;
                }

                if (name.equals("#ppt_x")) {
                    this.ops[this.opCount++] = -25;
                } else if (name.equals("#ppt_y")) {
                    this.ops[this.opCount++] = -26;
                } else if (name.equals("#ppt_w")) {
                    this.ops[this.opCount++] = -27;
                } else if (name.equals("#ppt_h")) {
                    this.ops[this.opCount++] = -28;
                }
            } else if (c == '&') {
                String name = "";

                for(i = 0; i < 6; ++i) {
                    name = name + this.currentChar();
                    ++this.pos;
                }

                if (name.equals("&ppt_x")) {
                    this.usesAmpersand = true;
                    this.ops[this.opCount++] = -29;
                } else if (name.equals("&ppt_y")) {
                    this.usesAmpersand = true;
                    this.ops[this.opCount++] = -30;
                } else if (name.equals("&ppt_w")) {
                    this.usesAmpersand = true;
                    this.ops[this.opCount++] = -31;
                } else if (name.equals("&ppt_h")) {
                    this.usesAmpersand = true;
                    this.ops[this.opCount++] = -32;
                }
            } else if (Character.isLetter(c)) {
                this.parseWord();
            } else if (!Character.isDigit(c) && c != '.') {
                // A bracketed expression is parsed from the lowest level again, so precedence
                // restarts inside it.
                if (c == '(') {
                    ++this.pos;
                    this.parseAddSub();
                    this.skipWhitespace();
                    if (this.currentChar() != ')') {
                        this.fail("Expected a right parenthesis.");
                    }

                    ++this.pos;
                } else if (c == ')') {
                    this.fail("Unmatched right parenthesis.");
                } else if (c != '+' && c != '*' && c != '/' && c != '^') {
                    // A minus in operand position negates the whole product after it: '2*-3*4'
                    // compiles to 2, 3, 4, times, negate, times, giving -24. The sign check still
                    // sees that '-' and consumes it.
                    if (c == '-') {
                        int negate = 0;
                        this.skipWhitespace();
                        if (this.currentChar() == '+' || this.currentChar() == '-') {
                            negate = this.currentChar() == '-' ? 1 : 0;
                            ++this.pos;
                            this.skipWhitespace();
                        }

                        this.parseMulDiv();
                        if (negate != 0) {
                            this.ops[this.opCount++] = -23;
                        }

                        this.skipWhitespace();
                    } else if (c == 0) {
                        this.fail("Unexpected end of data in the middle of an expression.");
                    } else {
                        this.fail("Illegal character '" + c + "' found in data.");
                    }
                } else {
                    this.fail("Operator '" + c + "' found in an unexpected position.");
                }
            } else {
                this.parseNumber();
            }
        }

    }

    /**
     * Reads a run of letters and digits and matches it case-insensitively against min, max and
     * FUNCTION_NAMES. The argument in parentheses is compiled first and the function opcode after
     * it, and unknown words fail. Words starting with 'p' are handled by parsePrimary and never
     * reach here.
     */
    private void parseWord() {
        String word;
        for(word = ""; Character.isLetterOrDigit(this.currentChar()); ++this.pos) {
            word = word + this.currentChar();
        }

        String name = word.toLowerCase();
        if (!name.equals("min") && !name.equals("max")) {
            int index = 0;

            while(true) {
                if (index >= FUNCTION_NAMES.length) {
                    this.fail("Unknown word '" + name + "' found in data.");
                    break;
                }

                if (name.equals(FUNCTION_NAMES[index])) {
                    this.skipWhitespace();
                    if (this.currentChar() != '(') {
                        this.fail("Function name '" + name + "' must be followed by its parameter in parentheses.");
                    }

                    ++this.pos;
                    this.parseAddSub();
                    this.skipWhitespace();
                    if (this.currentChar() != ')') {
                        this.fail("Missing right parenthesis after parameter of function '" + name + "'.");
                    }

                    ++this.pos;
                    // Example: index 14, sqrt, gives opcode -22.
                    this.ops[this.opCount++] = (byte)(-8 - index);
                    break;
                }

                ++index;
            }
        } else {
            this.skipWhitespace();
            if (this.currentChar() != '(') {
                this.fail("Function name '" + name + "' must be followed by its parameter in parentheses.");
            }

            ++this.pos;
            this.parseAddSub();
            this.skipWhitespace();
            if (this.currentChar() != ')') {
                this.fail("Missing right parenthesis after parameter of function '" + name + "'.");
            }

            ++this.pos;
            // min and max become binary opcodes -5 and -6, using the two comma-separated items
            // parseAddSub left on the stack; 'max(2,5)' compiles to 2, 5, max.
            this.ops[this.opCount++] = (byte)(name.equals("min") ? -5 : -6);
        }

    }

    /**
     * Reads digits, an optional fraction and an optional exponent, then stores the value in
     * numbers and emits its index as the opcode.
     */
    private void parseNumber() {
        String text;
        for(text = ""; Character.isDigit(this.currentChar()); ++this.pos) {
            text = text + this.currentChar();
        }

        if (this.currentChar() == '.') {
            for(text = text + this.currentChar(); true; text = text + this.currentChar()) {
                ++this.pos;
                if (!Character.isDigit(this.currentChar())) {
                    break;
                }
            }
        }

        // A lone '.' is rejected here, while '.5' and '5.' are accepted.
        if (text.equals(".")) {
            this.fail("Illegal number found, consisting of decimal point only.");
        }

        if (this.currentChar() == 'E' || this.currentChar() == 'e') {
            text = text + this.currentChar();
            ++this.pos;
            if (this.currentChar() == '+' || this.currentChar() == '-') {
                text = text + this.currentChar();
                ++this.pos;
            }

            if (!Character.isDigit(this.currentChar())) {
                this.fail("Illegal number found, with no digits in its exponent.");
            }

            while(Character.isDigit(this.currentChar())) {
                text = text + this.currentChar();
                ++this.pos;
            }
        }

        double value = Double.NaN;

        try {
            value = Double.valueOf(text);
            // In modes 1 and 2 a plain '0' becomes -1, and then any ±1 without a dot is multiplied
            // by the slide size. With width 720 in mode 1, '0' gives -720, '1' gives 720 and '1.0'
            // stays 1. The indexOf('.') <= 0 test also counts a leading dot, so '.0' is rewritten
            // as well.
            if (value == 0.0D && (this.mode == 1 || this.mode == 2) && text.indexOf(46) <= 0) {
                value = -1.0D;
            }

            if (Math.abs(value) == 1.0D && text.indexOf(46) <= 0) {
                if (this.mode == 1) {
                    value *= this.slideSize.getWidth();
                } else if (this.mode == 2) {
                    value *= this.slideSize.getHeight();
                }
            }
        } catch (Exception e) {
        }

        // A Double.valueOf failure is swallowed above and becomes a syntax error here through the
        // NaN.
        if (Double.isNaN(value)) {
            this.fail("Illegal number '" + text + "' found in data.");
        }

        // The opcode is the pool index cast to a byte.
        this.ops[this.opCount++] = (byte)this.valueCount;
        this.numbers[this.valueCount++] = value;
    }

    /**
     * Must be called before evaluating, since the fixed strings, the placeholders and the final
     * scaling all read the animation's size and position through this reference. It also records
     * the position's x and y at the time of the call.
     */
    public final void setContext(Animation animation) {
        this.animation = animation;
        this.anchorX = animation.getPosition().getX();
        this.anchorY = animation.getPosition().getY();
    }

    /**
     * Slide size used to turn fractions into pixels and by the fixed strings; it must be set
     * before parse, since parseNumber reads it for the literals 0 and 1.
     */
    public final void setSize(Dimension2D slideSize) {
        this.slideSize = slideSize;
    }

    /**
     * Effect consulted through getEffectKind and findPreviousValue; reset dereferences it, so it
     * must be set before the first evaluation.
     */
    public final void setVariables(AnimEffect effect) {
        this.variables = effect;
    }
}
