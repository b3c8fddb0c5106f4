/*
 * Adds tick marks and attribute-driven styling to a SeekBar on top of ProgressBarHelper.
 * loadFromAttributes reads the thumb, the tick-mark drawable and its tint list and mode from the
 * AppCompatSeekBar attributes, passes the drawable to setTickMark and then tints it through
 * applyTickMarkTint. drawTickMarks paints the current tick mark at even steps along the track,
 * while refreshTickMarkState and jumpTickMarkToCurrentState keep its drawable state in step with
 * the seek bar. The tint fields and their has-flags are shared state, so tint is applied only for
 * attributes that were present.
 */
package unnamed;

import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.SeekBar;

public class SeekBarTintHelper extends ProgressBarHelper {

    public Drawable tickMark;
    public ColorStateList tickMarkTintList = null;
    public PorterDuff.Mode tickMarkTintMode = null;
    /**
     * Flags recording whether each tint attribute was set, so tint is applied only for those.
     */
    public boolean hasTickMarkTintList = false;
    public boolean hasTickMarkTintMode = false;

    public final SeekBar seekBar;

    public SeekBarTintHelper(SeekBar view) {
        super(view);
        this.seekBar = view;
    }

    public void drawTickMarks(Canvas canvas) {
        if(tickMark != null) {
            // One tick per step from 0 to max inclusive, so max 4 draws 5 ticks; a max of 0 or 1
            // draws none.
            final int count = seekBar.getMax();
            if(count > 1) {
                final int w = tickMark.getIntrinsicWidth();
                final int h = tickMark.getIntrinsicHeight();
                // A negative intrinsic size, meaning none, falls back to a 2-pixel box; bounds are
                // centred on the origin so each translation places a tick's centre.
                final int halfW = w >= 0 ? w / 2 : 1;
                final int halfH = h >= 0 ? h / 2 : 1;
                tickMark.setBounds(-halfW, -halfH, halfW, halfH);
                // Width 220 with 10 px padding on each side and max 4 gives spacing 50, so ticks
                // are centred at x 10, 60, 110, 160 and 210, at half the height.
                final float spacing = ((float) (seekBar.getWidth() - seekBar.getPaddingLeft() - seekBar.getPaddingRight())) / count;
                // Saving and restoring undoes the translations so later drawing on the canvas is
                // not shifted.
                final int saveCount = canvas.save();
                canvas.translate(seekBar.getPaddingLeft(), seekBar.getHeight() / 2);
                for(int i = 0;i <= count;i++) {
                    tickMark.draw(canvas);
                    canvas.translate(spacing, 0.f);
                }
                canvas.restoreToCount(saveCount);
            }
        }
    }

    @Override
    public void loadFromAttributes(AttributeSet attrs, int defStyleAttr) {
        super.loadFromAttributes(attrs, defStyleAttr);
        // Seek bar attributes are read after the super call has handled the progress bar ones.
        final StyledAttributes a = StyledAttributes.obtainWithStyle(seekBar.getContext(), attrs, StyleableIds.AppCompatSeekBar, defStyleAttr, 0);
        ViewStyleHelper.saveAttributeDataForStyleable(seekBar, seekBar.getContext(), StyleableIds.AppCompatSeekBar, attrs, a.getTypedArray(), defStyleAttr, 0);
        final Drawable thumb = a.getVectorOrDrawable(StyleableIds.AppCompatSeekBar_android_thumb);
        if(thumb != null) {
            seekBar.setThumb(thumb);
        }
        setTickMark(a.getDrawable(StyleableIds.AppCompatSeekBar_tickMark));
        if(a.hasValue(StyleableIds.AppCompatSeekBar_tickMarkTintMode)) {
            // The current mode is passed to parseTintMode as its fallback value.
            tickMarkTintMode = PorterDuffModes.parseTintMode(a.getInt(StyleableIds.AppCompatSeekBar_tickMarkTintMode, -1), tickMarkTintMode);
            hasTickMarkTintMode = true;
        }
        if(a.hasValue(StyleableIds.AppCompatSeekBar_tickMarkTint)) {
            tickMarkTintList = a.getColorStateList(StyleableIds.AppCompatSeekBar_tickMarkTint);
            hasTickMarkTintList = true;
        }
        a.recycle();
        // Runs once both flags are known, because setTickMark above tinted before they were read.
        applyTickMarkTint();
    }

    public void setTickMark(Drawable d) {
        if(tickMark != null) {
            // Detaching the old drawable's callback stops it from invalidating the seek bar after
            // being replaced.
            tickMark.setCallback(null);
        }
        tickMark = d;
        if(d != null) {
            // The seek bar becomes the callback so the drawable can request redraws; the drawable
            // also takes the view's layout direction and state before tinting.
            d.setCallback(seekBar);
            DrawableCompat.setLayoutDirection(d, ViewStyleHelper.getLayoutDirection(seekBar));
            if(d.isStateful()) {
                d.setState(seekBar.getDrawableState());
            }
            applyTickMarkTint();
        }
        // Invalidated even for null so removed ticks vanish on the next draw.
        seekBar.invalidate();
    }

    public final void applyTickMarkTint() {
        if(tickMark != null) {
            if(hasTickMarkTintList || hasTickMarkTintMode) {
                // mutate keeps the tint from reaching other drawables that share the same constant
                // state; the wrapper replaces tickMark, so later calls act on the tinted copy.
                tickMark = DrawableCompat.wrap(tickMark.mutate());
                if(hasTickMarkTintList) {
                    DrawableCompat.setTintList(tickMark, tickMarkTintList);
                }
                if(hasTickMarkTintMode) {
                    DrawableCompat.setTintMode(tickMark, tickMarkTintMode);
                }
                if(tickMark.isStateful()) {
                    tickMark.setState(seekBar.getDrawableState());
                }
            }
        }
    }

    public void refreshTickMarkState() {
        Drawable drawable = tickMark;
        if(drawable != null && drawable.isStateful()) {
            // The view is invalidated only when setState reports that the drawable's appearance
            // changed.
            if(drawable.setState(seekBar.getDrawableState())) {
                seekBar.invalidateDrawable(drawable);
            }
        }
    }

    public void jumpTickMarkToCurrentState() {
        if(tickMark != null) {
            tickMark.jumpToCurrentState();
        }
    }
}
