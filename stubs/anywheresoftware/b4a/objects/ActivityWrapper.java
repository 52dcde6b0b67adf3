// Part of the stand-in for the B4A runtime, written from the callers in read.bible: the activity's
// root layout. Its size is the room the content gets, known already inside the activity's create.
package anywheresoftware.b4a.objects;

import android.app.ActionBar;
import android.graphics.Insets;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.view.WindowMetrics;

import anywheresoftware.b4a.BA;

public class ActivityWrapper extends ViewWrapper<ViewGroup> {
    private BA ba;

    public void Initialize(BA ba, String eventName) {
        this.ba = ba;
        BALayout layout = new BALayout(ba.activity);
        ba.activity.setContentView(layout,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        innerInitialize(ba, eventName, layout);
        ba.vg = this;
    }

    public void AddView(View view, int left, int top, int width, int height) {
        getObject().addView(view, new BALayout.LayoutParams(left, top, width, height));
    }

    @Override
    public int getWidth() {
        int set = super.getWidth();
        return set >= 0 ? set : ba.activity.getWindowManager().getCurrentWindowMetrics().getBounds().width();
    }

    /** The window's height less the system bars and the action bar. */
    @Override
    public int getHeight() {
        int set = super.getHeight();
        if (set >= 0) {
            return set;
        }
        WindowMetrics window = ba.activity.getWindowManager().getCurrentWindowMetrics();
        Insets bars = window.getWindowInsets().getInsets(WindowInsets.Type.systemBars());
        int height = window.getBounds().height() - bars.top - bars.bottom;
        ActionBar actionBar = ba.activity.getActionBar();
        TypedValue value = new TypedValue();
        if (actionBar != null && actionBar.isShowing()
                && ba.activity.getTheme().resolveAttribute(android.R.attr.actionBarSize, value, true)) {
            height -= TypedValue.complexToDimensionPixelSize(value.data, ba.activity.getResources().getDisplayMetrics());
        }
        return height;
    }
}
