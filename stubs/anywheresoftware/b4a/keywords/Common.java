// Stand-in for the B4A runtime's keywords (Common), written from their callers in read.bible.
package anywheresoftware.b4a.keywords;

import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;

import anywheresoftware.b4a.BA;

import java.util.Locale;

public class Common {
    public static final boolean True = true;
    public static final boolean False = false;
    public static final Object Null = null;
    public static final DateTime DateTime = new DateTime();
    private static final Handler handler = new Handler(Looper.getMainLooper());

    /** The display's size in pixels and its density. */
    public static class LayoutValues {
        public int Width;
        public int Height;
        public float Scale;
    }

    public static String SmartStringFormatter(String format, Object value) {
        // format is ignored here, so a number always prints as NumberToString gives it, unlike
        // B4A, which applies a smart string's number format such as 1.2.
        return value instanceof Number ? BA.NumberToString(((Number) value).doubleValue()) : String.valueOf(value);
    }

    public static void LogImpl(String id, String message, int color) {
        Log.i("B4A", message);
    }

    public static Exception LastException(BA ba) {
        return BA.getLastException();
    }

    private static DisplayMetrics metrics() {
        return BA.applicationContext.getResources().getDisplayMetrics();
    }

    public static int DipToCurrent(int length) {
        return (int) (length * metrics().density);
    }

    public static LayoutValues GetDeviceLayoutValues(BA ba) {
        LayoutValues values = new LayoutValues();
        values.Width = metrics().widthPixels;
        values.Height = metrics().heightPixels;
        values.Scale = metrics().density;
        return values;
    }

    /** Percent of the activity's width. */
    public static int PerXToCurrent(float percent, BA ba) {
        return (int) (ba.vg.getWidth() * percent / 100);
    }

    /** Percent of the activity's height. */
    public static int PerYToCurrent(float percent, BA ba) {
        return (int) (ba.vg.getHeight() * percent / 100);
    }

    /** At least minimumIntegers digits, at most maximumFractions decimals, thousands grouped with commas. */
    public static String NumberFormat(double number, int minimumIntegers, int maximumFractions) {
        java.text.NumberFormat format = java.text.NumberFormat.getInstance(Locale.US);
        format.setMinimumIntegerDigits(minimumIntegers);
        format.setMaximumFractionDigits(maximumFractions);
        return format.format(number);
    }

    public static boolean IsNumber(String text) {
        try {
            Double.parseDouble(text);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    public static double Power(double base, double exponent) {
        return Math.pow(base, exponent);
    }

    public static double Abs(double value) {
        return Math.abs(value);
    }

    public static double Max(double a, double b) {
        return Math.max(a, b);
    }

    public static char Chr(int code) {
        return (char) code;
    }

    public static boolean Not(boolean value) {
        return !value;
    }

    public static Object Sender(BA ba) {
        return BA.senderHolder.get();
    }

    /** Calls the sub of the given module now. */
    public static Object CallSubNew3(BA ba, Object component, String sub, Object argument1, Object argument2) {
        return BA.of(component).raiseEvent(ba.target, sub, argument1, argument2);
    }

    /** Calls the sub of the given module once the main looper gets to it. */
    public static void CallSubDelayed(BA ba, Object component, String sub) {
        // Unlike B4A, which starts the target activity or service when it is not running, this
        // stub only posts the call.
        handler.post(() -> BA.of(component).raiseEvent(ba.target, sub));
    }
}
