// Stand-in for the B4A runtime's BA, written from its callers in read.bible: a module's sub table,
// event raising with the sender set, the shared last exception, and the value conversions.
package anywheresoftware.b4a;

import android.app.Activity;
import android.content.Context;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.math.BigDecimal;
import java.util.HashMap;

public class BA {
    public static Context applicationContext;
    public static final ThreadLocal<Object> senderHolder = new ThreadLocal<>();
    private static Exception lastException;

    public HashMap<String, Method> htSubs;
    public final Object target;
    public final String className;
    /** The activity and its root layout, handed on from the parent BA. */
    public Activity activity;
    public anywheresoftware.b4a.objects.ActivityWrapper vg;

    public interface SubDelegator {
        Object SubNotFound = new Object();

        Object callSub(String sub, Object sender, Object[] args) throws Exception;
    }

    public interface IterableList {
        int getSize();

        Object Get(int index);
    }

    public BA(Context context, Object target, HashMap<String, Method> htSubs, String className) {
        this.target = target;
        this.htSubs = htSubs;
        this.className = className;
        if (context instanceof Activity) {
            activity = (Activity) context;
        }
        applicationContext = context.getApplicationContext();
    }

    public BA(BA parent, Object target, HashMap<String, Method> htSubs, String className) {
        this.target = target;
        this.htSubs = htSubs;
        this.className = className;
        activity = parent.activity;
        vg = parent.vg;
    }

    /** Subs are the methods whose names start with '_', found by their lower-case name without it. */
    public void loadHtSubs(Class<?> cls) {
        htSubs = new HashMap<>();
        for (Method m : cls.getDeclaredMethods()) {
            if (m.getName().startsWith("_") && Modifier.isPublic(m.getModifiers())) {
                htSubs.put(m.getName().substring(1).toLowerCase(), m);
            }
        }
    }

    /**
     * Always false in this stub; in B4A it is true only while the app runs in the rapid debugger's
     * shell mode, as false in a release build.
     */
    public static boolean isShellModeRuntimeCheck(BA ba) {
        return false;
    }

    public boolean subExists(String sub) {
        return htSubs.containsKey(sub.toLowerCase());
    }

    public Object raiseEvent(Object sender, String event, Object... params) {
        return raiseEvent2(sender, false, event, false, params);
    }

    /** Calls the sub named event with the sender set; an event with no sub is skipped. */
    public Object raiseEvent2(Object sender, boolean allowDuringPause, String event, boolean throwErrorIfMissing,
            Object... params) {
        // allowDuringPause is ignored here, so events run even while the activity is paused,
        // unlike B4A, which drops such events unless that flag is set.
        Object previous = senderHolder.get();
        senderHolder.set(sender);
        try {
            Method m = htSubs.get(event.toLowerCase());
            if (m != null) {
                return m.invoke(target, params);
            }
            if (target instanceof SubDelegator) {
                Object ret = ((SubDelegator) target).callSub(event, sender, params);
                if (ret != SubDelegator.SubNotFound) {
                    return ret;
                }
            }
            if (throwErrorIfMissing) {
                throw new RuntimeException("Sub " + event + " was not found in " + className);
            }
            return null;
        } catch (InvocationTargetException e) {
            throw e.getCause() instanceof RuntimeException ? (RuntimeException) e.getCause()
                    : new RuntimeException(e.getCause());
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            senderHolder.set(previous);
        }
    }

    /** The BA of a module object: a class module, or the activity through its getObject(). */
    public static BA of(Object component) {
        return component instanceof BA ? (BA) component : ((B4AClass) component).getBA();
    }

    public void setLastException(Exception e) {
        lastException = e;
    }

    public static Exception getLastException() {
        return lastException;
    }

    public static String ObjectToString(Object o) {
        return String.valueOf(o);
    }

    public static CharSequence ObjectToCharSequence(Object o) {
        return o instanceof CharSequence ? (CharSequence) o : String.valueOf(o);
    }

    public static double ObjectToNumber(Object o) {
        if (o instanceof Number) {
            return ((Number) o).doubleValue();
        }
        return Double.parseDouble(String.valueOf(o));
    }

    public static char ObjectToChar(Object o) {
        return o instanceof Character ? (Character) o : String.valueOf(o).charAt(0);
    }

    /** Whole numbers print without a fraction: 3.0 gives "3". */
    public static String NumberToString(double d) {
        if (d == Math.rint(d) && !Double.isInfinite(d)) {
            return Long.toString((long) d);
        }
        return new BigDecimal(d).round(new java.math.MathContext(15)).stripTrailingZeros().toPlainString();
    }

    /** The index of the first value equal to test, numbers compared by value; -1 when none is. */
    public static int switchObjectToInt(Object test, Object... values) {
        for (int i = 0; i < values.length; i++) {
            if (test instanceof Number && values[i] instanceof Number
                    ? ((Number) test).doubleValue() == ((Number) values[i]).doubleValue()
                    : test.equals(values[i])) {
                return i;
            }
        }
        return -1;
    }

    public static boolean fastSubCompare(String s1, String s2) {
        return s1.equalsIgnoreCase(s2);
    }

    public static <T extends Enum<T>> T getEnumFromString(Class<T> cls, String name) {
        return Enum.valueOf(cls, name);
    }

    public static String TypeToString(Object o, boolean isClass) {
        StringBuilder sb = new StringBuilder("[");
        for (java.lang.reflect.Field f : o.getClass().getFields()) {
            try {
                sb.append(sb.length() > 1 ? ", " : "").append(f.getName()).append('=').append(f.get(o));
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }
        return sb.append(']').toString();
    }
}
