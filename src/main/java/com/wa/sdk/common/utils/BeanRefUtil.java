package com.wa.sdk.common.utils;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * <p>
 * 类：{@code BeanRefUtil}
 * </p>
 * 描述：反射读取对象字段
 */
public final class BeanRefUtil {

    private BeanRefUtil() {
    }

    /**
     * 读取对象的全部非静态字段（包括私有字段和父类字段），字段名到值
     * A subclass field hides a superclass field of the same name.
     */
    public static Map<String, Object> getFieldValueMap(Object bean) {
        Map<String, Object> map = new LinkedHashMap<String, Object>();
        for (Class<?> cls = bean.getClass(); null != cls; cls = cls.getSuperclass()) {
            for (Field field : cls.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) || map.containsKey(field.getName())) {
                    continue;
                }
                try {
                    field.setAccessible(true);
                    map.put(field.getName(), field.get(bean));
                } catch (IllegalAccessException e) {
                    //ignore: setAccessible(true) was called just before
                }
            }
        }
        return map;
    }
}
