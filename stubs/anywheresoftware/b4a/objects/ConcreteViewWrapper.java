// Part of the stand-in for the B4A runtime: a wrapper around any view, as read.bible gets them
// from a panel.
package anywheresoftware.b4a.objects;

import android.view.View;

public class ConcreteViewWrapper extends ViewWrapper<View> {
}
