/*
 * Provides a clickable text span, drawn in a resource colour without underline, that gains a
 * background colour while pressed, plus a movement method that drives this pressed state. On
 * ACTION_DOWN the movement method first checks that a character lies under the finger. It then
 * marks the ClickSpan at that offset as pressed and selects its range. Moving off the span or
 * lifting the finger clears both. Click dispatch is left to LinkMovementMethod, which the handler
 * calls after updating its own state.
 */
package com.huawei.mail.core.view;

import android.content.Context;
import android.graphics.Rect;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import unnamed.ColorRes;
import unnamed.Logger3;

public class ClickSpan extends ClickableSpan {
    public Context context;

    public boolean pressed;

    public ClickSpan(final Context context) {
        this.context = context;
    }

    /**
     * Read by updateDrawState, so a change shows only after the text is redrawn.
     */
    public void setPressed(boolean pressed) {
        this.pressed = pressed;
    }

    @Override
    public void onClick(View view) {
        Logger3.info("ClickSpan", "onClick", true);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        ds.setColor(context.getResources().getColor(ColorRes.emui_functional_blue));
        if (pressed) {
            ds.bgColor = context.getResources().getColor(ColorRes.emui_color_gray_1);
        } else {
            // A bgColor of 0 makes TextPaint draw no background behind the span.
            ds.bgColor = 0;
        }
        ds.setUnderlineText(false);
        Logger3.info("ClickSpan", "updateDrawState", true);
    }

    public static class LinkTouchMovementMethod extends LinkMovementMethod {
        public Rect bounds;

        public String touchedText, hitText;

        public ClickSpan pressedSpan;

        /**
         * Highlights the touched ClickSpan while it is pressed; touches outside the text go to the default handling.
         */
        @Override
        public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
            // getAction() is not masked, so pointer-down and pointer-up events of a second finger
            // fall into the last branch along with UP and CANCEL.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {

                int touchedX = (int) event.getX();
                int touchedY = (int) event.getY();

                /**
                 * if no text is touched, fall back to the default handling.
                 */
                touchedText = findCharAt(widget, touchedX, touchedY);
                // A touch on blank space, for example past the end of a short line, finds no
                // character. Without this check, findSpanAt would map it to the nearest offset and
                // could press a span the finger is not on.
                if (TextUtils.isEmpty(touchedText)) {
                    bounds = null;
                    touchedText = null;
                    hitText = null;
                    return super.onTouchEvent(widget, buffer, event);
                }


                // If no span lies under the touched character, pressedSpan stays null, and the
                // later up event is consumed without a click.
                pressedSpan = findSpanAt(widget, buffer, event);
                if (null != pressedSpan) {
                    pressedSpan.setPressed(true);
                    try {
                        Selection.setSelection(buffer, buffer.getSpanStart(pressedSpan), buffer.getSpanEnd(pressedSpan));
                    } catch (Exception e) {
                        Logger3.info("ClickSpan",
                                "LinkTouchMovementMethod onTouchEvent exception : " + e.getMessage(), true);
                    }
                }
            } else if (MotionEvent.ACTION_MOVE == event.getAction()) {
                // Dropping the press once the finger leaves the span also means the later up event
                // is consumed without a click.
                ClickSpan link = findSpanAt(widget, buffer, event);
                if (null != pressedSpan && link != pressedSpan) {
                    pressedSpan.setPressed(false);
                    pressedSpan = null;
                    Selection.removeSelection(buffer);
                }
            } else {
                // Covers UP, CANCEL and every other action. Returning true here skips the default
                // handling, so LinkMovementMethod never clicks when no span was pressed.
                Selection.removeSelection(buffer);
                if (null == pressedSpan) {
                    return true;
                }
                pressedSpan.setPressed(false);
                pressedSpan = null;
            }
            return super.onTouchEvent(widget, buffer, event);
        }

        /**
         * Converts the event to layout coordinates by removing the padding and adding the scroll:
         * x 50 with total left padding 10 and scrollX 0 becomes 40. getSpans(off, off) can also
         * return spans that only start or end at off, and the first one is used.
         */
        public final ClickSpan findSpanAt(TextView widget, Spannable buffer, MotionEvent event) {

            int x = (int) event.getX();
            int y = (int) event.getY();

            x -= widget.getTotalPaddingLeft();
            y -= widget.getTotalPaddingTop();

            x += widget.getScrollX();
            y += widget.getScrollY();

            Layout layout = widget.getLayout();
            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);
            ClickSpan[] spans = buffer.getSpans(off, off, ClickSpan.class);

            if (spans.length > 0) {
                return spans[0];
            } else {
                return null;
            }
        }

        /**
         * Returns the character under the given point, or an empty string if there is none.
         */
        public final String findCharAt(TextView view, int x, int y) {

            // Scans every character in order, so the cost grows with text length. The comparisons
            // are strict, so a point exactly on a character edge is not a hit.
            hitText = "";
            if (null == view) {
                return hitText;
            }
            for (int i = 0; i < view.getText().length(); i++) {
                Rect hitBounds = getCharBounds(view, i);
                if (x < hitBounds.right && x > hitBounds.left && y < hitBounds.bottom && y > hitBounds.top) {
                    hitText = view.getText().toString().substring(i, i + 1);
                    break;
                }
            }
            return hitText;
        }

        /**
         * Returns the character's box in view coordinates: its height is that of the whole line,
         * and its sides come from the cursor positions. Each call also replaces the bounds field.
         */
        public final Rect getCharBounds(TextView textView, int charIndex) {
            Layout layout = textView.getLayout();
            bounds = new Rect();
            int startCharLine = layout.getLineForOffset(charIndex);
            layout.getLineBounds(startCharLine, bounds);
            int startCharLineBottom = bounds.bottom;
            int startCharLineTop = bounds.top;
            int leftCurrentChar = (int) layout.getPrimaryHorizontal(charIndex);
            int rightCurrentChar = (int) layout.getSecondaryHorizontal(charIndex);
            // The primary and secondary positions usually coincide away from bidi boundaries; in
            // that case the right edge is the left edge plus the measured glyph width.
            if (leftCurrentChar == rightCurrentChar) {
                String currentChar = textView.getText().toString().substring(charIndex, charIndex + 1);
                rightCurrentChar += (int) textView.getPaint().measureText(currentChar);
            }
            // Maps layout coordinates back to view coordinates, the reverse of the shift in
            // findSpanAt, so the box can be compared with raw event positions.
            int offsetX = textView.getTotalPaddingLeft() - textView.getScrollX();
            int offsetY = textView.getTotalPaddingTop() - textView.getScrollY();
            return new Rect(leftCurrentChar + offsetX, startCharLineTop + offsetY, rightCurrentChar + offsetX,
                    startCharLineBottom + offsetY);
        }
    }
}
