/*
 * Marks a method as the click handler for every view id it lists;
 * BaseActivity.injectClickListeners reads it at runtime by reflection.
 */
package com.solvefen.reader.annotations;

import android.support.annotation.IdRes;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface ViewOnClick {
	@IdRes int[] value();
}
