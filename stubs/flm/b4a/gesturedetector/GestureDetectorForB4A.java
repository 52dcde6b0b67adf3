// Stand-in for the GestureDetector add-on library, written from its callers in read.bible: a
// view's touches raise prefix_onTouch(action, x, y, event), whose answer says whether the touch
// is consumed, and a long press raises prefix_onLongPress(x, y, event).
package flm.b4a.gesturedetector;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import anywheresoftware.b4a.BA;

public class GestureDetectorForB4A {
    private View view;

    public void SetOnGestureListener(BA ba, View view, String eventPrefix) {
        String prefix = eventPrefix.toLowerCase();
        GestureDetector detector = new GestureDetector(view.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public void onLongPress(MotionEvent e) {
                ba.raiseEvent(view, prefix + "_onlongpress", e.getX(), e.getY(), e);
            }
        });
        this.view = view;
        view.setOnTouchListener((v, e) -> {
            detector.onTouchEvent(e);
            return Boolean.TRUE.equals(ba.raiseEvent(v, prefix + "_ontouch", e.getAction(), e.getX(), e.getY(), e));
        });
    }

    public void RemoveGestureListener() {
        if (view != null) {
            view.setOnTouchListener(null);
        }
    }
}
