/*
 * Looks up, once at class load, Throwable's public addSuppressed(Throwable) method so later code
 * can call it reflectively. The scan keeps the first method with that name and exactly one
 * Throwable parameter, and leaves the field null if the loop ends without one.
 */
package app.reflect;

import kotlin.jvm.internal.Intrinsics;

import java.lang.reflect.Method;

public abstract class ThrowableReflection {
    // Throwable.addSuppressed(Throwable) looked up reflectively; null when not available.
    public static final Method addSuppressedMethod;

    static {
        Object found;
        Object paramType;
        // getMethods returns public methods, inherited ones included, in no set order, so the
        // match is found by name and parameter type.
        Method[] methods = Throwable.class.getMethods();
        Intrinsics.checkNotNull(methods);
        int length = methods.length;
        int i = 0;
        while (true) {
            if (i < length) {
                Method method = methods[i];
                if (Intrinsics.areEqual(method.getName(), "addSuppressed")) {
                    Class[] parameterTypes = method.getParameterTypes();
                    Intrinsics.checkNotNullExpressionValue(parameterTypes, "getParameterTypes(...)");
                    // Checking the parameter count and type skips any overload of the same name
                    // that takes something other than a single Throwable.
                    if (parameterTypes.length == 1) {
                        paramType = parameterTypes[0];
                        if (Intrinsics.areEqual(paramType, Throwable.class)) {
                            found = method;
                            break;
                        }
                    }
                }
                i++;
            } else {
                // Reached only when every method was checked without a match.
                found = null;
                break;
            }
        }
        addSuppressedMethod = (Method) found;
        for (Method otherMethod : methods) {
            if (Intrinsics.areEqual(otherMethod.getName(), "getSuppressed")) {
                break;
            }
        }
    }
}
