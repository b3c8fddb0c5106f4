/*
 * Shrinks a TextView's text size until its text fits the view's inner width within its line limit,
 * and puts back a recorded original size when fitting is turned off. Enabling attaches a text
 * watcher and a layout listener that both call autoSize. autoSize marks an updating pass, runs the
 * static binary search through autoSizeText and tells listeners when the size really changed. The
 * limit and precision setters refit only when their value actually changes.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Build;
import android.text.Editable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.SingleLineTransformationMethod;
import android.text.method.TransformationMethod;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import java.math.BigDecimal;
import java.util.ArrayList;

public class AutoFitTextHelper {
    private static final String TAG = "AutoFitTextHelper";
    private static final double DIFF=1e-7;

    private TextView textView;
    private float minTextSize;
    private float maxTextSize;
    /**
     * Pixel size that setEnabled(false) restores; it starts as the view's size and is updated by
     * setTextSize outside an autoSize pass.
     */
    private float originalTextSize;
    private float precision;
    private TextPaint textPaint;
    private int maxLines;
    private TextWatcher textWatcher=new AutoFitTextWatcher();
    private View.OnLayoutChangeListener layoutChangeListener=new AutoFitLayoutListener();
    /**
     * Starts false, so the first setEnabled(true) is what attaches the listeners; with sizeToFit
     * false, create's setEnabled(false) changes nothing.
     */
    private boolean autoSizeEnabled;

    private ArrayList<OnTextSizeChangeListener> listeners;
    /**
     * True only while autoSize applies a size; setTextSize ignores calls made then, so a fitted
     * size is not recorded as the original.
     */
    private boolean updating;

    public AutoFitTextHelper(TextView textView) {
        DisplayMetrics displayMetrics
                = textView.getContext().getResources().getDisplayMetrics();
        this.textView=textView;
        textPaint=new TextPaint();
        setOriginalTextSize(textView.getTextSize());
        maxLines=getMaxLinesCompat(textView);
        // The lower bound is 8 scaled pixels, for example 16 px at scaledDensity 2; the upper
        // bound is the current size, so by default text only shrinks.
        minTextSize=8*displayMetrics.scaledDensity;
        maxTextSize=originalTextSize;
        precision=0.5f;
    }

    public static AutoFitTextHelper create(TextView textView){
        return create(textView,null,0);
    }

    /**
     * Attributes are applied before enabling: the min size and precision setters run while
     * autoSizeEnabled is still false, so their autoSize calls return at once and the one fit
     * happens in setEnabled.
     */
    public static AutoFitTextHelper create(TextView textView,AttributeSet attrs,int defStyleAttr){
        AutoFitTextHelper helper=new AutoFitTextHelper(textView);
        boolean autoSizeEnabled=true;
        if (attrs!=null){
            Context context=textView.getContext();
            int minTextSize=(int)helper.getMinTextSize();
            float precision=helper.getPrecision();
            TypedArray ta=context.obtainStyledAttributes(attrs,
                    AutoFontSizeStyleable.AutoFontSizeTextView,defStyleAttr,0);
            autoSizeEnabled=ta.getBoolean(AutoFontSizeStyleable.AutoFontSizeTextView_sizeToFit,true);
            minTextSize=ta.getDimensionPixelSize(
                    AutoFontSizeStyleable.AutoFontSizeTextView_minTextSize,minTextSize);
            precision=ta.getFloat(AutoFontSizeStyleable.AutoFontSizeTextView_precision,precision);
            ta.recycle();
            helper.setMinTextSizeForUnit(TypedValue.COMPLEX_UNIT_PX,minTextSize);
            helper.setPrecision(precision);

        }
        helper.setEnabled(autoSizeEnabled);
        return helper;
    }

    /**
     * Listeners are called only when the size differs by exact float comparison; the result
     * depends on width, text, paint and limits, not the current size, so repeated layout callbacks
     * settle on one value.
     */
    private void autoSize(){
        if (!autoSizeEnabled){
            return;
        }
        float oldTextSize=textView.getTextSize();
        updating=true;
        autoSizeText(textView,textPaint,minTextSize,maxTextSize,maxLines,precision);
        updating=false;
        float textSize=textView.getTextSize();
        if (textSize!=oldTextSize){
            notifySizeChanged(textSize,oldTextSize);
        }
    }

    public static int getMaxLinesCompat(TextView textView){
        final TransformationMethod method=textView.getTransformationMethod();
        // A single-line transformation forces 1; otherwise API 16 and later give the view's own
        // limit and older versions give -1, which makes autoSizeText skip fitting.
        return method!=null && method instanceof SingleLineTransformationMethod?1:
                Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN?textView.getMaxLines():-1;
    }

    // Float values are treated as equal when they differ by less than DIFF
    private boolean approximatelyEqual(float f1,float f2){
        return Math.abs(f1-f2)<DIFF;
    }



    /**
     * Binary search for the largest text size that fits the target width within maxLines.
     */
    private static float findLargestTextSize(CharSequence text,TextPaint textPaint,
    float targetWidth,int maxLines,float low,float high,float precision,DisplayMetrics displayMetrics){
        BigDecimal bigDecimal1=new BigDecimal(low);
        BigDecimal bigDecimal2=new BigDecimal(high);
        // Example with low 0, high 40 and precision 0.5: the first probe is 20, then 10 or 30, and
        // the bracket width runs 40, 20, 10, 5, 2.5, 1.25, 0.625, 0.3125, so a branch that checks
        // the stop condition returns low after seven halvings, within half a pixel of the
        // boundary.
        final float midDimensionPixel=bigDecimal1.add(bigDecimal2).floatValue()/2.0f;
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX,midDimensionPixel,displayMetrics));
        final StaticLayout layout;
        final int lineCount;
        // For one line no layout is built; lineCount is fixed at 1, so the decision falls to the
        // width measured with measureText below.
        if (maxLines==1){
            layout=null;
            lineCount=1;
        }else{
            layout=new StaticLayout(text,textPaint,(int ) targetWidth, Layout.Alignment.ALIGN_NORMAL,1.0f,0.0f,true);
            lineCount=layout.getLineCount();
        }
        Logger3.info(TAG,"onActivityResult low "+low+",high "+high+",mid "+midDimensionPixel+",target "+targetWidth+",maxLines "+maxLines+",lineCount "+lineCount,true);
        // Too many lines means the probe is too large; once the bracket is narrower than
        // precision, low is returned, which is the largest probe found to fit or the starting
        // bound.
        if (lineCount>maxLines){
            return (high-low) < precision?low:findLargestTextSize(text,textPaint,targetWidth,maxLines,low,midDimensionPixel,precision,displayMetrics);
        }else if (lineCount < maxLines){
            return findLargestTextSize(text,textPaint,targetWidth,maxLines,midDimensionPixel,high,precision,displayMetrics);
        }else {
            float maxLineWidth=0;
            if (maxLines==1){
                maxLineWidth=textPaint.measureText(text,0,text.length());
            }else{
                for (int i=0;i<lineCount;i++){
                    if (layout.getLineWidth(i)>maxLineWidth){
                        maxLineWidth=layout.getLineWidth(i);
                    }
                }
            }
            if ((high-low)<precision){
                return low;
            }else if (maxLineWidth>targetWidth){
                return findLargestTextSize(text,textPaint,targetWidth,maxLines,low,midDimensionPixel,precision,displayMetrics);
            }else if(maxLineWidth<targetWidth){
                return findLargestTextSize(text,textPaint,targetWidth,maxLines,midDimensionPixel,high,precision,displayMetrics);
            }else {
                return midDimensionPixel;
            }
        }
    }


    private static void autoSizeText(TextView textView,TextPaint textPaint,float minTextSize,float maxTextSize,int maxLines,float precision){
        if (maxLines<=0 || maxLines==Integer.MAX_VALUE){
            return;
        }

        // Zero or negative until the view is measured, so fitting waits for a later layout
        // callback.
        final int targetWidth=textView.getWidth()-textView.getPaddingLeft()-textView.getPaddingRight();
        if (targetWidth<=0){
            return;
        }
        CharSequence text=textView.getText();
        final TransformationMethod method=textView.getTransformationMethod();
        if (method!=null){
            text= method.getTransformation(text,textView);
        }
        Context context=textView.getContext();
        Resources r= Resources.getSystem();
        DisplayMetrics displayMetrics =(context!=null?context.getResources():r).getDisplayMetrics();
        // Copying the view's paint keeps typeface and style settings in the measurements; only the
        // size is overridden.
        textPaint.set(textView.getPaint());
        textPaint.setTextSize(maxTextSize);


        // Shrink only when the text does not fit at the maximum size
        if ((maxLines==1 && textPaint.measureText(text,0,text.length())>targetWidth) || getLineCountForSize(text,textPaint,maxTextSize,targetWidth,displayMetrics)>maxLines){
            // The search runs from 0, so the result can fall below minTextSize; it is raised to
            // the minimum below, and text may then still overflow.
            maxTextSize=findLargestTextSize(text,textPaint,targetWidth,maxLines,0,maxTextSize,precision,displayMetrics);


        }
        // When the text fits at the maximum, that maximum is applied, so text grows back after it
        // gets shorter.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,maxTextSize<minTextSize?minTextSize:maxTextSize);
    }


    private static int getLineCountForSize(CharSequence text, TextPaint textPaint, float size, float targetWidth, DisplayMetrics displayMetrics) {
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, size, displayMetrics));
        return new StaticLayout(text,textPaint,(int)targetWidth,Layout.Alignment.ALIGN_NORMAL,1.0f,0.0f,true).getLineCount();
    }


    public interface OnTextSizeChangeListener{
        void onTextSizeChanged(float newTextSize,float oldTextSize);
    }

    private void notifySizeChanged(float newTextSize,float oldTextSize){
        if (listeners==null){
            return;
        }
        for (OnTextSizeChangeListener listener:listeners){
            listener.onTextSizeChanged(newTextSize,oldTextSize);
        }
    }


    private class AutoFitTextWatcher implements TextWatcher{

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            autoSize();
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    private class AutoFitLayoutListener implements View.OnLayoutChangeListener{

        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            autoSize();
        }
    }

    private void setMaxTextSizeValue(float size){
        if (!approximatelyEqual(size,maxTextSize)){
            maxTextSize=size;
            autoSize();
        }
    }

    /**
     * Converts to pixels with the view's metrics, or the system ones without a context; for
     * example 20 sp at scaledDensity 2 gives 40 px.
     */
    public AutoFitTextHelper setMaxTextSizeForUnit(int unit,float size){
        Context context=textView.getContext();
        Resources r= Resources.getSystem();
        final float valueDimensionPixel=TypedValue.applyDimension(unit,size
                ,context!=null?context.getResources().getDisplayMetrics(): r.getDisplayMetrics());
        setMaxTextSizeValue(valueDimensionPixel);
        return this;
    }

    private void setMinTextSizeValue(float size){
        if (!approximatelyEqual(size,minTextSize)){
            minTextSize=size;
            autoSize();
        }
    }

    public AutoFitTextHelper setPrecision(float precision){
        if (!approximatelyEqual(precision,this.precision)){
            this.precision=precision;
            autoSize();
        }
        return this;
    }

    public AutoFitTextHelper setMinTextSizeForUnit(int unit,float size){
        Context context=textView.getContext();
        Resources r= Resources.getSystem();
        final float valueDimensionPixel=TypedValue.applyDimension(unit,size
                ,context!=null?context.getResources().getDisplayMetrics(): r.getDisplayMetrics());
        setMinTextSizeValue(valueDimensionPixel);
        return this;
    }


    public AutoFitTextHelper setMaxTextSize(float maxTextSize) {
        setMaxTextSizeForUnit(TypedValue.COMPLEX_UNIT_SP,maxTextSize);
        return this;
    }

    /**
     * Only a change of state acts: enabling attaches both listeners and fits at once, disabling
     * detaches them and reapplies originalTextSize in pixels.
     */
    public AutoFitTextHelper setEnabled(boolean enabled){
        if (autoSizeEnabled!=enabled){
            autoSizeEnabled=enabled;
            if (autoSizeEnabled){
                textView.addTextChangedListener(textWatcher);
                textView.addOnLayoutChangeListener(layoutChangeListener);
                autoSize();
            }else {
                textView.removeTextChangedListener(textWatcher);
                textView.removeOnLayoutChangeListener(layoutChangeListener);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,originalTextSize);
            }
        }
        return this;
    }

    public float getMinTextSize() {
        return minTextSize;
    }

    public float getMaxTextSize() {
        return maxTextSize;
    }

    public float getPrecision() {
        return precision;
    }

    /**
     * Setting 0 or Integer.MAX_VALUE makes each fit a no-op while the listeners stay attached.
     */
    public AutoFitTextHelper setMaxLines(int maxLines) {
        if (this.maxLines!=maxLines){
            this.maxLines=maxLines;
            autoSize();
        }
        return this;
    }

    private void setOriginalTextSize(float originalTextSize){
        if (!approximatelyEqual(originalTextSize,this.originalTextSize)){
            this.originalTextSize=originalTextSize;
        }
    }

    /**
     * Records the caller's size, in pixels, as the size to restore on disable; it neither changes
     * maxTextSize nor refits.
     */
    public void setTextSize(int unit, float size) {
        if (updating){
            return;
        }
        Context c=textView.getContext();
        Resources r=Resources.getSystem();
        final float textSize=TypedValue.applyDimension(unit,size,c!=null?c.getResources().getDisplayMetrics():r.getDisplayMetrics());
        setOriginalTextSize(textSize);
    }
    /**
     * The list is created on first use and accepts duplicates; listeners are called in the order
     * added.
     */
    public AutoFitTextHelper addOnAutoSizeListener(OnTextSizeChangeListener listener){
        if (listeners==null){
            listeners=new ArrayList<>();
        }
        listeners.add(listener);
        return this;
    }
}
