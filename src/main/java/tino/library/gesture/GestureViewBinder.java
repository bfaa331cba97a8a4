/*
 * Moves and scales a target view from touches on its container. The constructor installs a touch
 * listener that passes every event to a pinch detector and then tracks single-finger drags. Scale
 * and translation are written straight onto the target. The drag start point is kept in lastX,
 * lastY and dragging.
 */
package tino.library.gesture;

import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;

/**
 * Touches on a container move its target view: one finger drags it, two fingers pinch-scale it.
 */
public class GestureViewBinder {

    private static final float MIN_SCALE = 0.3f;
    private static final float MAX_SCALE = 5f;

    private final View target;
    private final ScaleGestureDetector scaleDetector;
    private float lastX;
    private float lastY;
    /** False until the current single-finger drag has a start point, e.g. right after a pinch. */
    private boolean dragging;

    private GestureViewBinder(ViewGroup container, View target) {
        this.target = target;
        scaleDetector = new ScaleGestureDetector(container.getContext(),
                new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                    @Override
                    public boolean onScale(ScaleGestureDetector detector) {
                        float scale = target.getScaleX() * detector.getScaleFactor();
                        // The new scale is clamped to the range MIN_SCALE to MAX_SCALE; for
                        // example, scale 2 times a factor of 3 gives 6, which is held at 5. X and
                        // Y always get the same value, so the view keeps its aspect.
                        scale = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale));
                        target.setScaleX(scale);
                        target.setScaleY(scale);
                        return true;
                    }
                });
        container.setOnTouchListener((v, event) -> onTouch(event));
    }

    public static GestureViewBinder bind(ViewGroup container, View target) {
        return new GestureViewBinder(container, target);
    }

    private boolean onTouch(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getRawX();
                lastY = event.getRawY();
                dragging = true;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // A second finger ends the drag. The first single-finger move after a pinch then
                // only records a new start point, instead of jumping by the distance moved in the
                // meantime.
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() == 1) {
                    if (dragging) {
                        // The step is measured in raw screen coordinates; for example, last (100,
                        // 200) and now (130, 190) move the target 30 right and 10 up.
                        target.setTranslationX(target.getTranslationX() + event.getRawX() - lastX);
                        target.setTranslationY(target.getTranslationY() + event.getRawY() - lastY);
                    }
                    lastX = event.getRawX();
                    lastY = event.getRawY();
                    dragging = true;
                }
                break;
            default:
                break;
        }
        // Returning true claims the whole gesture, so the container keeps receiving the later
        // events.
        return true;
    }
}
