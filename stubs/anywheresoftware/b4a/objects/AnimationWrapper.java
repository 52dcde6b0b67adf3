// Part of the stand-in for the B4A runtime, written from the callers in read.bible: a translate
// animation that raises eventName_animationend when it ends.
package anywheresoftware.b4a.objects;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;

public class AnimationWrapper extends AbsObjectWrapper<Animation> {
    public void InitializeTranslate(BA ba, String eventName, float fromDX, float fromDY, float toDX, float toDY) {
        Animation animation = new TranslateAnimation(fromDX, toDX, fromDY, toDY);
        String event = eventName.toLowerCase() + "_animationend";
        animation.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation a) {
            }

            public void onAnimationEnd(Animation a) {
                ba.raiseEvent(AnimationWrapper.this, event);
            }

            public void onAnimationRepeat(Animation a) {
            }
        });
        setObject(animation);
    }

    public void setDuration(long milliseconds) {
        getObject().setDuration(milliseconds);
    }

    public void Start(View view) {
        view.startAnimation(getObject());
    }
}
