/*
 * Fills static reference fields of a holder class with reflection handles on a target class.
 * bindFields walks the holder's static fields and builds a MethodRef, StaticMethodRef, FieldRef,
 * StaticFieldRef or ConstructorRef according to each field's declared type. Those constructors
 * read the field's annotations, FieldName directly or MethodSignature and MethodOverloads through
 * parseSignature, which turns them into a name and a parameter type array.
 */
package com.galtenor.lbsdk.reflect;

import android.util.Pair;

import com.galtenor.lbsdk.trace.TraceLog;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;

public class Reflector {

    /**
     * 在类的静态field上生成了反射引用
     *
     * @param pFieldClass 包含了静态MethodRef配置的类
     * @param pTarget     被注解的真正要反射的目标类
     * @return 返回pTarget
     */
    public static Class bindFields(Class pFieldClass, Class pTarget) {
        Field[] fields = pFieldClass.getDeclaredFields();
        if (fields == null || fields.length == 0)
            return pTarget;

        for (Field field : fields) {
            Class fieldClass = field.getType();
            // Instance fields are skipped because the handle is stored with field.set(null, ...),
            // which needs a static field.
            if ((field.getModifiers() & Modifier.STATIC) == 0)
                continue;
            try {
                Object refDef = null;
                // Fields of any other type leave refDef null and are left untouched.
                if (fieldClass == MethodRef.class)
                    refDef = new MethodRef(pTarget, field);
                else if (fieldClass == StaticMethodRef.class)
                    refDef = new StaticMethodRef(pTarget, field);
                else if (fieldClass == FieldRef.class)
                    refDef = new FieldRef(pTarget, field);
                else if (fieldClass == StaticFieldRef.class)
                    refDef = new StaticFieldRef(pTarget, field);
                else if (fieldClass == ConstructorRef.class)
                    refDef = new ConstructorRef(pTarget, field);

                if (refDef != null) {
                    // Accessibility is set so private holder fields can also be assigned.
                    field.setAccessible(true);
                    field.set(null, refDef);
                }

            } catch (Exception e) {
                // A failed lookup is only logged: this field keeps its previous value and binding
                // goes on with the next field.
                TraceLog.logException("ClassRefDef", e);
            }
        }

        return pTarget;
    }

    /**
     * 在类的静态field上生成了反射引用
     *
     * @param pFieldClass 包含了静态MethodRef配置的类
     * @param pTargetName 被注解的真正要反射的目标类名称
     * @return 返回目标类, 失败时返回null
     */
    public static Class bindFields(Class pFieldClass, String pTargetName) {
        try {
            // Any failure, including an unknown class name, returns null instead of throwing.
            Class targetClass = Class.forName(pTargetName);
            return bindFields(pFieldClass, targetClass);
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * 通过注解 MethodSignature 和 MethodOverloads 解析得到函数名称和函数的参数列表
     */
    public static Pair<String, Class[]> parseSignature(Field field)
        throws ClassNotFoundException, NoSuchMethodException {

        String methodName;
        Class[] paramsClass;

        // MethodSignature is checked first, so a field carrying both annotations uses it and
        // ignores MethodOverloads.
        if (field.isAnnotationPresent(MethodSignature.class)) {

            MethodSignature declaredMethod = field.getAnnotation(MethodSignature.class);
            methodName = declaredMethod.name();
            paramsClass = declaredMethod.parameterTypes();

        } else if (field.isAnnotationPresent(MethodOverloads.class)) {

            MethodOverloads overloadedMethod = field.getAnnotation(MethodOverloads.class);
            Overload[] overloads = overloadedMethod.overloads();

            ArrayList<Class> tempParamsClass = new ArrayList<Class>();

            // Types from every Overload entry are joined in order into one parameter list; for
            // example, {classes={int.class}} followed by {kind=CLASS_NAME,
            // classNames={"android.os.Bundle"}} yields (int, Bundle).
            for (int i = 0; i < overloads.length; i++) {

                Overload overload = overloads[i];

                if (overload.kind() == Overload.CLASS) {
                    for (Class clazz : overload.classes()) {
                        tempParamsClass.add(clazz);
                    }

                } else if (overload.kind() == Overload.CLASS_NAME) {

                    for (String className : overload.classNames()) {
                        // An unresolvable class name throws ClassNotFoundException to the ref
                        // constructor, which bindFields catches and logs.
                        tempParamsClass.add(Class.forName(className));
                    }

                }

            }

            methodName = overloadedMethod.name();
            paramsClass = tempParamsClass.toArray(new Class[tempParamsClass.size()]);

        } else {
            // can't find any method
            throw new NoSuchMethodException(field.getName());
        }

        return new Pair<String, Class[]>(methodName, paramsClass);
    }
}
