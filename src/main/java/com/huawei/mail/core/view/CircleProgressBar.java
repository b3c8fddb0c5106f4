/*
 * Draws a round download indicator whose look is chosen by statue: a centred status icon for 0, 3
 * and 4, or a progress ring (1) or a smaller ring (2) whose filled wedge sweeps progress percent
 * of a circle from startAngle. The icons are loaded once in the two-argument constructor from
 * MailIconCacheManager, and the colours come from styled attributes. progress is set either
 * through setProgress or by a ValueAnimator started with start(), whose updates may arrive off the
 * main thread, hence invalidateSafely. Every draw pass reuses and resets arcRect and paint.
 */
package com.huawei.mail.core.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.huawei.mail.common.database.EntityAttachment;

import unnamed.ObjectUtils;
import unnamed.MailIconCacheManager;
import unnamed.Logger3;
import unnamed.AutoFontSizeStyleable;

public class CircleProgressBar extends View {
    private static final String LOG_TAG = "CircleProgressBar";
	/**
	 * Field initializers run after the View constructor has finished, so getResources() is already
	 * usable here. The 2dp is the ring thickness left between the track circle and the inner
	 * background disc.
	 */
	public int ringWidth = dpToPx(2);

	public final Paint paint = new Paint(); // 画笔

	public final RectF arcRect = new RectF(); // 画弧时需要的过度RectF

	public int viewWidth; // 视图宽度

	public int viewHeight; // 视图高度

	public int radius; // 圆半径

	public int progress = 0; // 当前进度值

	public float bitmapScale = 0.35f; // bitmap和arcRect
	// （progressBar）的尺寸比

	public float sizeScale = 1f; // progressBar的尺寸scale

	/**
	 * On a Canvas, 270 degrees points straight up, so progress fills clockwise from twelve
	 * o'clock.
	 */
	public int startAngle = 270;

	public Bitmap pauseBitmap; // pause 图标

	public Bitmap finishBitmap; // finish 图标

	public Bitmap defaultBitmap; // default 图标

	public Bitmap downloadBitmap; // downloading 图标

	public Bitmap failureBitmap; // failure 图标

	public Context context;

	public int transparentColor;

	public int backgroundColor;

	public int statue;// 当前状态

	public int downloadProgressColor; // 进度颜色

	public int defaultProgressColor; // 默认进度颜色

	public ValueAnimator animator;

	public EntityAttachment attachment;

	public CircleProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public CircleProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Only this constructor stores context and reads attributes; the bitmap getters below need
		// context to be set first.
		this.context = context;

		// 获取自定义属性
		TypedArray a = context.obtainStyledAttributes(attrs, AutoFontSizeStyleable.CircleProgressBar);
		// The bitmap fields are still null at this point, so each getter goes on to the icon
		// cache.
		pauseBitmap = getPauseBitmap();
		finishBitmap = getFinishBitmap();
		defaultBitmap = getDefaultBitmap();
		downloadBitmap = getDownloadBitmap();
		failureBitmap = getFailureBitmap();

		transparentColor = Color.parseColor("#00000000");

		backgroundColor = a.getColor(AutoFontSizeStyleable.CircleProgressBar_cpb_background_color, Color.parseColor("#FFFFFF"));

		statue = a.getInteger(AutoFontSizeStyleable.CircleProgressBar_statue, 0);

		defaultProgressColor
			= a.getColor(AutoFontSizeStyleable.CircleProgressBar_cpb_default_progress_color, Color.parseColor("#ACACAC"));

		downloadProgressColor
			= a.getColor(AutoFontSizeStyleable.CircleProgressBar_cpb_download_progress_color, Color.parseColor("#FF0A59F7"));

		a.recycle();
	}

	/**
	 * Returns the icon already loaded if there is one, otherwise asks the shared icon cache; the
	 * four getters below work the same way.
	 */
	private Bitmap getDefaultBitmap() {
		if (defaultBitmap != null) {
			return defaultBitmap;
		}
		MailIconCacheManager mailIconCacheManager = MailIconCacheManager.getInstance();
		return mailIconCacheManager.getDefaultBitmap(context);
	}

	private Bitmap getDownloadBitmap() {
		if (downloadBitmap != null) {
			return downloadBitmap;
		}
		MailIconCacheManager mailIconCacheManager = MailIconCacheManager.getInstance();
		return mailIconCacheManager.getDownloadBitmap(context);
	}

	private Bitmap getFailureBitmap() {
		if (failureBitmap != null) {
			return failureBitmap;
		}
		MailIconCacheManager mailIconCacheManager = MailIconCacheManager.getInstance();
		return mailIconCacheManager.getFailureBitmap(context);
	}

	private Bitmap getFinishBitmap() {
		if (finishBitmap != null) {
			return finishBitmap;
		}
		MailIconCacheManager mailIconCacheManager = MailIconCacheManager.getInstance();
		return mailIconCacheManager.getFinishBitmap(context);
	}

	private Bitmap getPauseBitmap() {
		if (pauseBitmap != null) {
			return pauseBitmap;
		}
		MailIconCacheManager mailIconCacheManager = MailIconCacheManager.getInstance();
		return mailIconCacheManager.getPauseBitmap(context);
	}
	/**
	 * Rounds to the nearest pixel: 2dp at density 2.75 gives 5.5 + 0.5 = 6.
	 */
	public int dpToPx(int dp) {
		float scale = getResources().getDisplayMetrics().density;
		return (int) (dp * scale + 0.5);
	}
	/**
	 * Unless a size is EXACTLY, the previous viewWidth/viewHeight is kept, at least the padding.
	 * The result, including padding, is stored back and drawing centres on it.
	 */
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		int width = widthSize;
		int height = heightSize;
		if (widthMode != MeasureSpec.EXACTLY) {
			// With a spec that is not EXACTLY, the given size is ignored. A first measure with
			// viewWidth 0 and padding 8 + 8 yields 16, and later passes reuse the stored width.
			width = Math.max(viewWidth, getPaddingLeft() + getPaddingRight());
		}
		if (heightMode != MeasureSpec.EXACTLY) {
			height = Math.max(viewHeight, getPaddingTop() + getPaddingBottom());
		}
		viewWidth = width;
		viewHeight = height;
		setMeasuredDimension(width, height);
	}
	/**
	 * The animator is built only on first use, so the attachment seen at that moment fixes its
	 * duration; later setEntityAttachment calls do not change it. It runs from 0 to 90, so
	 * animated progress stops at 90 percent.
	 */
	public final void prepareAnimator() {
		if(ObjectUtils.isNull(animator)){
			animator = ValueAnimator.ofInt(0,90);
			// The thresholds test attachment.getProgress(). A value above 1.048576E07 gives 10000
			// ms, and a value strictly between 1.048576E06 and 1.048576E07 gives 5000 ms. Anything
			// else, including a null attachment or a value exactly at a threshold, gives 2000 ms.
			if(!ObjectUtils.isNull(attachment) && attachment.getProgress() > 1.048576E07F){//附件大于10MB的需要转换时间超过10S
				animator.setDuration(10000);
			} else if(!ObjectUtils.isNull(attachment) && attachment.getProgress() > 1.048576E06F && attachment.getProgress() < 1.048576E07F){//附件大于1MB的需要转换时间5S
				animator.setDuration(5000);
			} else {
				animator.setDuration(2000);
			}
			animator.setInterpolator(new LinearInterpolator());
			animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					//设置值
					if (animation.getAnimatedValue() instanceof Integer) {
						// ofInt produces Integer values, so the else branch only logs; the redraw
						// below runs in both cases.
						progress = (int) animation.getAnimatedValue();
					} else {
						Logger3.info(LOG_TAG, "animation.getAnimatedValue() Errors "+getProgress(), true);
					}
					invalidateSafely();
				}
			});
		}

	}
	// 画环形样式控件
	public final void drawRingStyle(Canvas canvas) {

		// 取looks界面、视图宽高较小的来计算半径
		radius = (int) ((viewHeight > viewWidth ? viewWidth : viewHeight) * sizeScale / 2);

		// 设置圆心及半径，以绘制圆及圆进度条
		paint.setAntiAlias(true); // 消除画圆时的锯齿
		paint.setColor(downloadProgressColor); // 设置进度条的轨道颜色
		paint.setColor(defaultProgressColor);
		canvas.drawCircle(viewWidth / 2, viewHeight / 2, radius, paint); // 画内层轨道，即进度条

		// 画进度条过度带，使其能够显示进度
		arcRect.set((viewWidth - radius * 2) / 2, (viewHeight - radius * 2) / 2, (viewWidth - radius * 2) / 2 + radius * 2,
			(viewHeight - radius * 2) / 2 + radius * 2);

		// arcRect is the square around the track circle. For a 100 x 60 view with sizeScale 1, the
		// radius is 30 and the bounds are 20, 0, 80, 60, sized to the shorter side.
		paint.setColor(downloadProgressColor); // 设置进度条的进度值颜色
		// The sweep uses integer maths, progress * 360 / 100: progress 90 gives 324 degrees, and
		// progress 0 gives an empty wedge.
		canvas.drawArc(arcRect, startAngle, progress * 360 / 100, true, paint);// 画圆弧，此即为进度值

		// 画图标
		paint.setColor(backgroundColor);
		// This disc is ringWidth smaller than the track and covers the centre of the wedge, so
		// only a ring of progress stays visible.
		canvas.drawCircle(viewWidth / 2, viewHeight / 2, radius - ringWidth, paint);
		// The icon is inset on each side by bitmapScale of the arc size: a 60px rect loses 21px
		// per edge, leaving an 18px square. arcRect is overwritten here, and each draw sets it
		// again before using it.
		if (!isBitmapUnusable(pauseBitmap)) {
			int bmpOffX = (int) (arcRect.width() * bitmapScale);
			int bmpOffY = (int) (arcRect.height() * bitmapScale);
			arcRect.set(arcRect.left + bmpOffX, arcRect.top + bmpOffY, arcRect.right - bmpOffX, arcRect.bottom - bmpOffY);
			canvas.drawBitmap(pauseBitmap, null, arcRect, null);
		}
	}

	/**
	 * Draws the bitmap at its own size, centred in the view; a null or recycled bitmap is skipped
	 * and logged.
	 */
	public final void drawStatusBitmap(Canvas canvas, Bitmap bitmap) {

		if (isBitmapUnusable(bitmap)) {
            Logger3.info(LOG_TAG, "drawDefFinishFail(), bitmap is released", true);
            return;
		}
		canvas.drawBitmap(bitmap, (viewWidth - bitmap.getWidth()) / 2, (viewHeight - bitmap.getHeight()) / 2, paint);
	}

	public final boolean isBitmapUnusable(Bitmap bitmap) {
		if (null == bitmap) {
			return true;
		} else {
			return bitmap.isRecycled();
		}
	}

	// 画矩形样式控件
	public final void drawRectStyle(Canvas canvas) {
		// 设置圆心及半径，以绘制圆及圆进度条
		arcRect.set(0, 0, viewWidth, viewHeight);
		paint.setColor(transparentColor);
		canvas.drawRect(arcRect, paint);

		// Unlike the ring style, the radius follows the width only, and the arc bounds are the
		// fixed middle half of the view: an 80 x 80 view gives radius 20 and bounds 20, 20, 60,
		// 60.
		radius = (int) (viewWidth * sizeScale / 4);
		paint.setAntiAlias(true); // 消除画圆时的锯齿
		paint.setColor(defaultProgressColor); // 设置进度条的轨道颜色
		canvas.drawCircle(viewWidth / 2, viewHeight / 2, radius, paint); // 画内层轨道，即进度条

		// 画进度条过度带，使其能够显示进度
		arcRect.set(viewWidth / 4, viewHeight / 4, viewWidth * 3 / 4, viewHeight * 3 / 4);

		paint.setColor(downloadProgressColor); // 设置进度条的进度值颜色
		canvas.drawArc(arcRect, startAngle, progress * 360 / 100, true, paint);// 画圆弧，此即为进度值

		// 画图标
		paint.setColor(backgroundColor);

		canvas.drawCircle(viewWidth / 2, viewHeight / 2, radius - ringWidth, paint);

		// Uses the same inset as the ring style, but with the download icon.
		if (!isBitmapUnusable(downloadBitmap)) {
			int bmpOffX = (int) (arcRect.width() * bitmapScale);
			int bmpOffY = (int) (arcRect.height() * bitmapScale);
			arcRect.set(arcRect.left + bmpOffX, arcRect.top + bmpOffY, arcRect.right - bmpOffX, arcRect.bottom - bmpOffY);
			canvas.drawBitmap(downloadBitmap, null, arcRect, null);
		}
	}

	@Override
	public void onDraw(Canvas canvas) {
		// States 0, 3 and 4 show a single icon, and states 1 and 2 show progress; any other value
		// draws nothing.
		switch (statue) {

			case 3:
				Bitmap bitmap = this.finishBitmap;
				drawStatusBitmap(canvas, bitmap);
				break;

			case 4:
				bitmap = this.failureBitmap;
				drawStatusBitmap(canvas, bitmap);
				break;

			case 1:
				drawRingStyle(canvas);
				break;

			case 2:
				drawRectStyle(canvas);
				break;

			case 0:
				bitmap = defaultBitmap;
				drawStatusBitmap(canvas, bitmap);
				break;

			default:
				break;
		}
		super.onDraw(canvas);
	}

	/**
	 * 设置当前状态：0 默认图标；1 环形进度；2 矩形进度；3 完成图标；4 失败图标。
	 *
	 * @param statue 状态值
	 */
	public void setStatue(int statue) {
		this.statue = statue;
		invalidate();
	}

	public EntityAttachment getEntityAttachment() {
		return attachment;
	}

	public void setEntityAttachment(EntityAttachment attachment) {
		this.attachment = attachment;
	}
	/**
	 * 获取当前进度值
	 *
	 * @return 进度值
	 */
	public int getProgress() {
		return progress;
	}

	/**
	 * 设置当前进度值
	 *
	 * @param progress 进度值
	 */
	public void setProgress(final int progress) {
		// Values above 100 are dropped and the previous progress stays; lower values, negative
		// ones included, are stored as given.
		if (progress > 100) {
			return;
		}
		this.progress = progress;
		invalidate();
	}

	public int getStatue() {
		return statue;
	}

	public void start(){
		prepareAnimator();
		// prepareAnimator makes sure animator is non-null before it is started.
		animator.start();
	}
	public void stop(){
		if(!ObjectUtils.isNull(animator) && animator.isRunning()){
			// end() jumps to the final value and notifies listeners, so progress becomes 90
			// instead of staying where it was. An animator that is not running is left alone.
			animator.end();
		}
	}
	public final boolean isMainThread() {
		return Looper.getMainLooper().getThread() == Thread.currentThread();
	}
	public final void invalidateSafely() {

		// invalidate must be called from the UI thread; postInvalidate queues the redraw there
		// from any other thread.
		if (isMainThread()) {
			invalidate();
		} else {
			postInvalidate();
		}
	}
}
