/*
 * Stand-in of the task framework's task annotation: not the host's code.
 */
package gg.normetro.client.plugins.fw;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface TaskDescriptor {
    String name();

    /**
     * Tasks with a higher priority run first.
     */
    int priority() default 0;

    /**
     * A blocking task that did something ends the tick.
     */
    boolean blocking() default false;

    /**
     * Whether the task is put on the event bus while its plugin runs.
     */
    boolean register() default false;
}
