// Stand-in for the IM kit's message template annotation (no registry serves it).
package io.rong.imkit.model;

import io.rong.imlib.model.MessageContent;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Binds a MessageProvider to its content type and says how the conversation list lays out its items. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ProviderTag {
    Class<? extends MessageContent> messageContent();

    boolean showPortrait() default true;

    boolean showSummaryWithName() default true;

    boolean centerInHorizontal() default false;

    boolean showProgress() default true;

    boolean showReadState() default false;
}
