/*
 * Lets the floating logcat button be dragged. A touch down records the finger's position on screen
 * and within the button. Each move places the button so the finger keeps that offset, saves the
 * position to the owner's preferences and applies it through the owner. A release that travels
 * more than 5 pixels is consumed so it does not also count as a click.
 */
package com.wa.sdk.wa.common.logcat;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

class DragTouchListener implements View.OnTouchListener {

    float downRawX;
    float downRawY;
    float downX;
    float downY;
    int windowTop;
    boolean dragging;
    final Button button;
    final WALogcat owner;

    DragTouchListener(WALogcat owner, Button button) {
        this.owner = owner;
        this.button = button;
        this.downRawX = 0.0F;
        this.downRawY = 0.0F;
        this.downX = 0.0F;
        this.downY = 0.0F;
        this.windowTop = 0;
        this.dragging = false;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        try {
            switch(event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    this.downRawX = event.getRawX();
                    this.downRawY = event.getRawY();
                    this.downX = event.getX();
                    this.downY = event.getY();
                    Rect frame = new Rect();
                    // The visible frame's top is subtracted from y during moves, so the saved
                    // position is measured from the top of the visible area rather than the top of
                    // the screen.
                    this.button.getWindowVisibleDisplayFrame(frame);
                    this.windowTop = frame.top;
                    this.dragging = true;
                    break;
                case MotionEvent.ACTION_UP:
                    return Math.abs(event.getRawX() - this.downRawX) > 5.0F || Math.abs(event.getRawY() - this.downRawY) > 5.0F;
                case MotionEvent.ACTION_MOVE:
                    // While dragging is still true, a move within 5 pixels of the down point is
                    // consumed without moving the button and clears the flag. Every later move
                    // repositions the button.
                    if (this.dragging && Math.abs(event.getRawX() - this.downRawX) < 5.0F && Math.abs(event.getRawY() - this.downRawY) < 5.0F) {
                        this.dragging = false;
                        return true;
                    }
                    int x = (int)(event.getRawX() - this.downX);
                    // Example: down at raw (300, 500) with local (20, 10) and window top 60, then
                    // a move to raw (320, 540), gives x = 300 and y = 540 - 10 - 60 = 470.
                    int y = (int)(event.getRawY() - this.downY - (float)this.windowTop);
                    this.owner.prefHelper.saveInt("debug_flow_button_x", x);
                    this.owner.prefHelper.saveInt("debug_flow_button_y", y);
                    this.owner.moveFlowButton(x, y);
                    return true;
                default:
                    break;
            }
        }
        catch (Exception ex) {
            return false;
        }
        return false;
    }
}
