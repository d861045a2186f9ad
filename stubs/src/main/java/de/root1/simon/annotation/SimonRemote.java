/*
 * Stand-in for SIMON (de.root1.simon), the remote-object library that no registry serves: a small
 * working replacement written from its callers, see Simon.java.
 */
package de.root1.simon.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Marks a class whose instances are passed by reference: the other side gets a proxy of the listed interfaces. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface SimonRemote {
    Class<?>[] value() default {};
}
