package com.melrolin.slides;

/**
 * The 4.0 name of an animation's settings as the slide writer takes them: the same thing as
 * SlideOptions (001 RichTextLayout keeps them as SlideOptions, the writer's unit methods take
 * SlideOptions), so it adds nothing to it.
 */
public interface Animatable extends SlideOptions {
}
