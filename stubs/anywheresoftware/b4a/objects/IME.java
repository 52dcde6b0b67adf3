// Part of the stand-in for the B4A runtime, written from the callers in read.bible: raises
// eventName_heightchanged(old, new) when the room of the activity's content changes its height.
package anywheresoftware.b4a.objects;

import anywheresoftware.b4a.BA;

public class IME {
    private String eventName;

    public void Initialize(String eventName) {
        this.eventName = eventName.toLowerCase();
    }

    public void AddHeightChangedEvent(BA ba) {
        ba.activity.findViewById(android.R.id.content).addOnLayoutChangeListener(
                (v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
                    int height = bottom - top;
                    int oldHeight = oldBottom - oldTop;
                    if (oldHeight != 0 && height != oldHeight) {
                        ba.raiseEvent(null, eventName + "_heightchanged", oldHeight, height);
                    }
                });
    }
}
