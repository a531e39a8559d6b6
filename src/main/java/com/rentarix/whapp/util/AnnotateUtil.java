/*
 * Fills @BindView fields by reflection with views found under a root view, and optionally routes
 * their clicks to the target object.
 */
package com.rentarix.whapp.util;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;

import java.lang.reflect.Field;

/**
 * 按@BindView注解给成员变量绑定控件；click为true时把控件的点击交给所在对象的onClick
 */
public class AnnotateUtil {

	public static void initBindView(Activity activity) {
		initBindView(activity, activity.getWindow().getDecorView());
	}

	public static void initBindView(Fragment fragment) {
		initBindView(fragment, fragment.getView());
	}

	/**
	 * 在root中查找控件，包括父类中声明的成员
	 */
	public static void initBindView(Object target, View root) {
		if (root == null) {
			return;
		}
		// Walks up from the target's own class to just below Object, so fields declared in
		// superclasses are bound too.
		for (Class<?> c = target.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				BindView bind = field.getAnnotation(BindView.class);
				if (bind == null) {
					continue;
				}
				View view = root.findViewById(bind.id());
				try {
					field.setAccessible(true);
					field.set(target, view);
				} catch (Exception e) {
					// A reflection failure, such as a view whose type does not fit the field,
					// stops binding with a RuntimeException.
					throw new RuntimeException("no view for " + field.getName(), e);
				}
				if (bind.click() && view != null && target instanceof View.OnClickListener) {
					view.setOnClickListener((View.OnClickListener) target);
				}
			}
		}
	}
}
