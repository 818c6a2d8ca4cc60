package com.solvefen.reader.base;

import android.view.View;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Click listener that runs a method marked with @ViewOnClick on its target, passing the view.
 */
public class DeclaredOnClickListener implements View.OnClickListener {
	private final Object target;
	private final Method method;
	private final View view;

	public DeclaredOnClickListener(Object target, Method method, View view) {
		this.target = target;
		this.method = method;
		this.view = view;
	}

	@Override
	public void onClick(View v) {
		try {
			method.invoke(target, view);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		} catch (InvocationTargetException e) {
			throw new RuntimeException(e.getCause());
		}
	}
}
