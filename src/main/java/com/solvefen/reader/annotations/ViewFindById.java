/*
 * Marks a View field to be filled at runtime with the view of the given layout id;
 * BaseActivity.injectViews reads it by reflection.
 */
package com.solvefen.reader.annotations;

import android.support.annotation.IdRes;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ViewFindById {
	@IdRes int value();
}
