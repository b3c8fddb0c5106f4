/*
 * Re-exports the generated styleable data of four custom views (AutoFontSizeTextView,
 * CircleProgressBar, CustomShadowView, ShadowFrameLayout) plus slider_banner, so view code can
 * read its XML attributes through one holder. Each int[] field is the attribute set a view
 * declares, and each int field with the same prefix is a position in that array, used as the index
 * when reading values from the TypedArray that obtainStyledAttributes returns for that set.
 */
package unnamed;

/**
 * The custom views' styleable attributes, from R.
 */
public final class AutoFontSizeStyleable {
    /**
     * An index is only meaningful with the array of its own prefix: reading with
     * AutoFontSizeTextView_minTextSize against the CircleProgressBar array would fetch whatever
     * attribute sits at that position there.
     */
    public static final int[] AutoFontSizeTextView = R.styleable.AutoFontSizeTextView;
    public static final int AutoFontSizeTextView_minTextSize = R.styleable.AutoFontSizeTextView_minTextSize;
    public static final int AutoFontSizeTextView_precision = R.styleable.AutoFontSizeTextView_precision;
    public static final int AutoFontSizeTextView_sizeToFit = R.styleable.AutoFontSizeTextView_sizeToFit;
    /**
     * The CircleProgressBar group has four indexes: three colors and statue, named as in R.
     */
    public static final int[] CircleProgressBar = R.styleable.CircleProgressBar;
    public static final int CircleProgressBar_cpb_background_color = R.styleable.CircleProgressBar_cpb_background_color;
    public static final int CircleProgressBar_cpb_default_progress_color = R.styleable.CircleProgressBar_cpb_default_progress_color;
    public static final int CircleProgressBar_cpb_download_progress_color = R.styleable.CircleProgressBar_cpb_download_progress_color;
    public static final int CircleProgressBar_statue = R.styleable.CircleProgressBar_statue;
    /**
     * CustomShadowView has the largest set, eleven indexes: a background color, a shadow color,
     * four inner corner radii, one outer radius and a shadow limit for each of the four sides.
     */
    public static final int[] CustomShadowView = R.styleable.CustomShadowView;
    public static final int CustomShadowView_backGroundColor = R.styleable.CustomShadowView_backGroundColor;
    public static final int CustomShadowView_bottomShadowLimit = R.styleable.CustomShadowView_bottomShadowLimit;
    public static final int CustomShadowView_innerBottomLeftCornerRadius = R.styleable.CustomShadowView_innerBottomLeftCornerRadius;
    public static final int CustomShadowView_innerBottomRightCornerRadius = R.styleable.CustomShadowView_innerBottomRightCornerRadius;
    public static final int CustomShadowView_innerTopLeftCornerRadius = R.styleable.CustomShadowView_innerTopLeftCornerRadius;
    public static final int CustomShadowView_innerTopRightCornerRadius = R.styleable.CustomShadowView_innerTopRightCornerRadius;
    public static final int CustomShadowView_leftShadowLimit = R.styleable.CustomShadowView_leftShadowLimit;
    public static final int CustomShadowView_mShadowColor = R.styleable.CustomShadowView_mShadowColor;
    public static final int CustomShadowView_outerCornerRadius = R.styleable.CustomShadowView_outerCornerRadius;
    public static final int CustomShadowView_rightShadowLimit = R.styleable.CustomShadowView_rightShadowLimit;
    public static final int CustomShadowView_topShadowLimit = R.styleable.CustomShadowView_topShadowLimit;
    /**
     * ShadowFrameLayout has four indexes: two colors, a corner radius and a single shadow limit
     * rather than one per side.
     */
    public static final int[] ShadowFrameLayout = R.styleable.ShadowFrameLayout;
    public static final int ShadowFrameLayout_shadowBackGroundColor = R.styleable.ShadowFrameLayout_shadowBackGroundColor;
    public static final int ShadowFrameLayout_shadowCornerRadius = R.styleable.ShadowFrameLayout_shadowCornerRadius;
    public static final int ShadowFrameLayout_shadowLimit = R.styleable.ShadowFrameLayout_shadowLimit;
    public static final int ShadowFrameLayout_shadowViewColor = R.styleable.ShadowFrameLayout_shadowViewColor;
    /**
     * The lower-case names copy R as they stand; every right-hand side must name an existing
     * R.styleable entry or the class does not compile.
     */
    public static final int[] slider_banner = R.styleable.slider_banner;
    public static final int slider_banner_indicatorDirection = R.styleable.slider_banner_indicatorDirection;
    public static final int slider_banner_indicatorInterval = R.styleable.slider_banner_indicatorInterval;
    public static final int slider_banner_indicatorSelectRes = R.styleable.slider_banner_indicatorSelectRes;
    public static final int slider_banner_indicatorStyle = R.styleable.slider_banner_indicatorStyle;
    public static final int slider_banner_indicatorUnSelectRes = R.styleable.slider_banner_indicatorUnSelectRes;
    public static final int slider_banner_skipBgRes = R.styleable.slider_banner_skipBgRes;
    public static final int slider_banner_skipText = R.styleable.slider_banner_skipText;

    /**
     * The private constructor keeps this a constant holder that is never instantiated.
     */
    private AutoFontSizeStyleable() {
    }
}
