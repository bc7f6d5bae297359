/*
 * Binds layouts and annotated fields by reflection. For an Activity or Dialog, inject reads the
 * class's @LayoutInject name, sets the content view from the id ResourceLookup resolves, then
 * fills fields; for a View it fills fields only. injectFields gathers @ResInject fields from the
 * class and its direct superclass. It assigns each one either a view found by id or a string
 * resource, resolving through the target's Context.
 */
package com.talvavia.sdk.witgame.common.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import com.talvavia.sdk.witgame.common.annotation.LayoutInject;
import com.talvavia.sdk.witgame.common.annotation.ResInject;
import com.talvavia.sdk.witgame.common.annotation.ResInjectType;
import com.talvavia.sdk.witgame.common.resource.ResourceLookup;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * View注入工具类（Activity、Dialog、View）
 */
public final class ViewInjector {
	
	/**
	 * 注入
	 */
	public static void inject(Activity activity) {
		Objects.requireNonNull(activity, "activity is null");
		
		Class<?> type = activity.getClass();
		LayoutInject annotation = type.getAnnotation(LayoutInject.class);
		
		// Without @LayoutInject nothing happens, fields included.
		if (null == annotation) {
			return;
		}
		
		// The layout has to be set before injectFields, because views are then found with
		// findViewById in the inflated content.
		ResourceLookup lookup = new ResourceLookup(activity);
		
		//设置布局文件
		activity.setContentView(lookup.lookupResourceId(annotation.value()));
		
		//字段注入
		injectFields(activity);
	}
	
	/**
	 * 注入
	 */
	public static void inject(Dialog dialog) {
		Objects.requireNonNull(dialog, "dialog is null");
		
		Class<?> type = dialog.getClass();
		LayoutInject annotation = type.getAnnotation(LayoutInject.class);
		
		if (null == annotation) {
			return;
		}
		
		// Names resolve through the dialog's Context, the same one injectFields uses.
		ResourceLookup lookup = new ResourceLookup(dialog.getContext());
		
		//设置布局文件
		dialog.setContentView(lookup.lookupResourceId(annotation.value()));
		
		//字段注入
		injectFields(dialog);
	}
	
	/**
	 * 注入
	 */
	public static void inject(View view) {
		Objects.requireNonNull(view, "dialog is null");
		
		//字段注入
		injectFields(view);
	}
	
	/**
	 * 字段注入
	 */
	private static void injectFields(Object target) {
		if (!(target instanceof View) && !(target instanceof Dialog)
				&& !(target instanceof Activity)) {
			return;
		}
		
		List<Field> list = collectFields(target.getClass());
		
		if (list.size() == 0) {
			return;
		}
		
		int size = list.size();
		
		Context ctx;
		
		// A View or Dialog supplies its own Context; an Activity is a Context itself.
		if (target instanceof View) {
			ctx = ((View) target).getContext();
		} else if (target instanceof Dialog) {
			ctx = ((Dialog) target).getContext();
		} else {
			ctx = ((Activity) target);
		}
		
		ResourceLookup lookup = new ResourceLookup(ctx);
		
		for (int i = 0; i < size; i++) {
			Field f = list.get(i);
			
			f.setAccessible(true);
			
			ResInject annotation = f.getAnnotation(ResInject.class);
			
			if (null == annotation || annotation.name() == null || annotation.name().trim().isEmpty() || annotation.type() == null) {
				continue;
			}
			
			String type = annotation.type().value();
			
			int id = lookup.lookupResourceId(annotation.name());
			
			Object result = null;
			
			try {
				Resources resources = ctx.getResources();
				
				// VIEW searches the target's view hierarchy and STRING reads a string resource.
				// Any other type leaves result null.
				if (ResInjectType.VIEW.value().equals(type)) {
					if (target instanceof View) {
						result = ((View) target).findViewById(id);
					} else if (target instanceof Dialog) {
						result = ((Dialog) target).findViewById(id);
					} else if (target instanceof Activity) {
						result = ((Activity) target).findViewById(id);
					}
				} else if (ResInjectType.STRING.value().equals(type)) {
					result = resources.getString(id);
				}
				
				// A null result, such as an id absent from the layout, leaves the field's current
				// value in place.
				if (null != result) {
					f.set(target, result);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 收集字段
	 */
	private static List<Field> collectFields(Class<?> type) {
		List<Field> list = new ArrayList<>();
		
		// Covers only fields declared on this exact class; inherited ones come from the superclass
		// block below.
		Field[] fields = type.getDeclaredFields();
		
		if (fields != null && fields.length > 0) {
			for (Field f : fields) {
				f.setAccessible(true);
				
				ResInject annotation = f.getAnnotation(ResInject.class);
				
				if (annotation == null || annotation.name() == null || annotation.name().trim().isEmpty() || annotation.type() == null) {
					continue;
				}
				
				list.add(f);
			}
		}
		
		//父类
		Class<?> superClass = type.getSuperclass();
		
		// Goes only one level up: a field declared two classes above the target's class is not
		// collected. Subclass fields come first in the list.
		if (superClass != null) {
			Field[] superFields = superClass.getDeclaredFields();
			
			if (superFields != null && superFields.length > 0) {
				for (Field f : superFields) {
					f.setAccessible(true);
					
					ResInject annotation = f.getAnnotation(ResInject.class);
					
					if (annotation == null || annotation.name() == null || annotation.name().trim().isEmpty() || annotation.type() == null) {
						continue;
					}
					
					list.add(f);
				}
			}
		}
		
		return list;
	}
}
