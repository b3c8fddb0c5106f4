/*
 * Builds ripple ColorStateLists from a base state list: a two-entry list on API 21 and later, a
 * ten-entry list before. Each ripple colour is looked up for a target state set through
 * getColorForStates, which on API 21 and later also doubles the alpha, capped at 255.
 * sanitizeRippleColor turns a null list into a transparent one and on API 22 to 27 logs when the
 * default colour is transparent but the enabled-pressed colour is not.
 */
package unnamed;

import android.annotation.TargetApi;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Build;
import android.util.Log;
import android.util.StateSet;
import androidx.core.graphics.ColorUtils;

public class RippleColorUtils {
	/**
	 * Read once at class load; it selects both the list shape and the alpha doubling.
	 */
	public static final boolean isLollipopOrLater = Build.VERSION.SDK_INT >=21;

	/**
	 * These state sets serve both as entries of the built lists and as lookup keys into the input
	 * list.
	 */
	public static final int[] PRESSED_STATE = new int[]{android.R.attr.state_pressed};
	public static final int[] HOVERED_FOCUSED_STATE = new int[]{android.R.attr.state_hovered, android.R.attr.state_focused};
	public static final int[] FOCUSED_STATE = new int[]{android.R.attr.state_focused};
	public static final int[] HOVERED_STATE = new int[]{android.R.attr.state_hovered};
	public static final int[] SELECTED_PRESSED_STATE = new int[]{android.R.attr.state_selected, android.R.attr.state_pressed};
	public static final int[] SELECTED_HOVERED_FOCUSED_STATE = new int[]{android.R.attr.state_selected, android.R.attr.state_hovered, android.R.attr.state_focused};
	public static final int[] SELECTED_FOCUSED_STATE = new int[]{android.R.attr.state_selected, android.R.attr.state_focused};
	public static final int[] SELECTED_HOVERED_STATE = new int[]{android.R.attr.state_selected, android.R.attr.state_hovered};
	public static final int[] SELECTED_STATE = new int[]{android.R.attr.state_selected};
	public static final int[] ENABLED_PRESSED_STATE = new int[]{android.R.attr.state_enabled, android.R.attr.state_pressed};

	public static final String TAG = RippleColorUtils.class.getSimpleName();

	@TargetApi(21)
	public static int doubleAlpha(int color){
		int alpha = Color.alpha(color);
		// Doubles, then caps: alpha 100 becomes 200, and alpha 150 becomes 255 rather than 300.
		alpha = Math.min(alpha *2, 255);
		return ColorUtils.setAlphaComponent(color, alpha);
	}

	public static int getColorForStates(ColorStateList alphaColorStateList, int[] stateSet) {
		// A null input list gives transparent, whose alpha stays 0 after doubling.
		int alphaColor = alphaColorStateList != null ? alphaColorStateList.getColorForState(stateSet, alphaColorStateList.getDefaultColor()) : Color.TRANSPARENT;
		return isLollipopOrLater ? doubleAlpha(alphaColor) : alphaColor;
	}

	/**
	 * On API 21 and later, selected states take the selected-pressed colour and all other states
	 * the pressed colour. ColorStateList matches entries in order, so StateSet.NOTHING must come
	 * last as the catch-all.
	 */
	public static ColorStateList createRippleColorStateList(ColorStateList rippleColorStateList) {
		if(isLollipopOrLater) {
			int[][] rippleStates = new int[2][];
			int[] rippleColors = new int[2];
			rippleStates[0] = SELECTED_STATE;
			rippleColors[0] = getColorForStates(rippleColorStateList,SELECTED_PRESSED_STATE);
			rippleStates[1] = StateSet.NOTHING;
			rippleColors[1] = getColorForStates(rippleColorStateList,PRESSED_STATE);
			return new ColorStateList(rippleStates, rippleColors);
		}
		// Entries are matched top to bottom, so each selected combination comes before its
		// unselected form. Plain selected and the catch-all are 0, so without press, hover or
		// focus the ripple colour is transparent.
		int[][] rippleStates = new int[10][];
		int[] rippleColors = new int[10];
		rippleStates[0] = SELECTED_PRESSED_STATE;
		rippleColors[0] = getColorForStates(rippleColorStateList,SELECTED_PRESSED_STATE);
		rippleStates[1] = SELECTED_HOVERED_FOCUSED_STATE;
		rippleColors[1] = getColorForStates(rippleColorStateList,SELECTED_HOVERED_FOCUSED_STATE);
		rippleStates[2] = SELECTED_FOCUSED_STATE;
		rippleColors[2] = getColorForStates(rippleColorStateList,SELECTED_FOCUSED_STATE);
		rippleStates[3] = SELECTED_HOVERED_STATE;
		rippleColors[3] = getColorForStates(rippleColorStateList,SELECTED_HOVERED_STATE);
		rippleStates[4] = SELECTED_STATE;
		rippleColors[4] = 0;
		rippleStates[5] = PRESSED_STATE;
		rippleColors[5] = getColorForStates(rippleColorStateList,PRESSED_STATE);
		rippleStates[6] = HOVERED_FOCUSED_STATE;
		rippleColors[6] = getColorForStates(rippleColorStateList,HOVERED_FOCUSED_STATE);
		rippleStates[7] = FOCUSED_STATE;
		rippleColors[7] = getColorForStates(rippleColorStateList,FOCUSED_STATE);
		rippleStates[8] = HOVERED_STATE;
		rippleColors[8] = getColorForStates(rippleColorStateList,HOVERED_STATE);
		rippleStates[9] = StateSet.NOTHING;
		rippleColors[9] = 0;
		return new ColorStateList(rippleStates, rippleColors);
	}

	public static boolean isEnabledAndInteractive(int[] stateSet){
		boolean enabled = false;
		boolean interactive = false;
		for (int state : stateSet){
			// True only when the set holds state_enabled and at least one of focused, pressed or
			// hovered: {enabled, pressed} is true, {pressed} alone is false.
			if (state == android.R.attr.state_enabled) enabled = true;
			else if (state == android.R.attr.state_focused ||
					state == android.R.attr.state_pressed ||
					state == android.R.attr.state_hovered)
				interactive = true;
		}
		return enabled && interactive;
	}


	public static ColorStateList sanitizeRippleColor(ColorStateList rippleColorStateList) {
		if(rippleColorStateList != null) {
			// The check runs only on API 22 through 27 and only logs; the list is returned
			// unchanged either way.
			if(Build.VERSION.SDK_INT>=22 && Build.VERSION.SDK_INT<=27) {
				if(Color.alpha(rippleColorStateList.getDefaultColor())==0 && Color.alpha(rippleColorStateList.getColorForState(ENABLED_PRESSED_STATE,0))!=0) {
					Log.w(TAG,"Use a non-transparent color for the default color as it will be used to finish ripple animations.");
				}
			}
			return rippleColorStateList;
		}else {
			return ColorStateList.valueOf(Color.TRANSPARENT);
		}
	}
}
