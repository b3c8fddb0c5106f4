/*
 * Holds the four corner treatments, four corner sizes and four edge treatments that describe a
 * shape, built either from style resources or through a fluent Builder. The static builder
 * overloads read shapeAppearance and overlay style ids from view attributes. They then read corner
 * families and sizes from those styles, falling back per corner to the shared values and then to a
 * default size. Derived models such as withCornerSize and withTransformedCornerSize go through
 * toBuilder, change sizes only and build a new model. Builder and model pass treatment and size
 * objects by reference, not as copies.
 */
package unnamed;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;

public class ShapeAppearanceModel{
    /**
     * Fields are public, so callers can replace a treatment directly; the getters below return
     * these same references.
     */
    public EdgeTreatment leftEdge;
    public EdgeTreatment rightEdge;
    public EdgeTreatment topEdge;
    public EdgeTreatment bottomEdge;
    public CornerTreatment topLeftCorner;
    public CornerTreatment topRightCorner;
    public CornerTreatment bottomLeftCorner;
    public CornerTreatment bottomRightCorner;
    public CornerSize topLeftCornerSize;
    public CornerSize topRightCornerSize;
    public CornerSize bottomLeftCornerSize;
    public CornerSize bottomRightCornerSize;


    public static final CornerSize HALF_CORNER_SIZE=new RelativeCornerSize(0.5f);

    /**
     * Default shape: TreatmentFactory's default corner and edge treatments with absolute corner
     * sizes of 0, the same starting values as the no-argument Builder.
     */
    public ShapeAppearanceModel() {
        this.topLeftCorner= TreatmentFactory.createDefaultCornerTreatment();
        this.topRightCorner=TreatmentFactory.createDefaultCornerTreatment();
        this.bottomRightCorner=TreatmentFactory.createDefaultCornerTreatment();
        this.bottomLeftCorner=TreatmentFactory.createDefaultCornerTreatment();

        this.topLeftCornerSize=new AbsoluteCornerSize(0);
        this.topRightCornerSize=new AbsoluteCornerSize(0);
        this.bottomRightCornerSize=new AbsoluteCornerSize(0);
        this.bottomLeftCornerSize=new AbsoluteCornerSize(0);
        this.topEdge= TreatmentFactory.createDefaultEdgeTreatment();
        this.rightEdge=TreatmentFactory.createDefaultEdgeTreatment();
        this.bottomEdge=TreatmentFactory.createDefaultEdgeTreatment();
        this.leftEdge=TreatmentFactory.createDefaultEdgeTreatment();
    }

    /**
     * Takes the builder's references as they are, so the model shares its treatment and size
     * objects with that builder.
     */
    private ShapeAppearanceModel(Builder builder){
        topLeftCorner=builder.topLeftCorner;
        topRightCorner=builder.topRightCorner;
        bottomLeftCorner=builder.bottomLeftCorner;
        bottomRightCorner=builder.bottomRightCorner;
        topLeftCornerSize=builder.topLeftCornerSize;
        topRightCornerSize=builder.topRightCornerSize;
        bottomLeftCornerSize=builder.bottomLeftCornerSize;
        bottomRightCornerSize=builder.bottomRightCornerSize;
        topEdge=builder.topEdge;
        rightEdge=builder.rightEdge;
        bottomEdge=builder.bottomEdge;
        leftEdge=builder.leftEdge;
    }

    public EdgeTreatment getBottomEdge() {
        return bottomEdge;
    }

    public EdgeTreatment getLeftEdge() {
        return leftEdge;
    }

    public EdgeTreatment getRightEdge() {
        return rightEdge;
    }

    public EdgeTreatment getTopEdge() {
        return topEdge;
    }

    public CornerTreatment getBottomLeftCorner() {
        return bottomLeftCorner;
    }

    public CornerTreatment getTopLeftCorner() {
        return topLeftCorner;
    }

    public CornerTreatment getTopRightCorner() {
        return topRightCorner;
    }

    public CornerTreatment getBottomRightCorner() {
        return bottomRightCorner;
    }

    public CornerSize getBottomLeftCornerSize() {
        return bottomLeftCornerSize;
    }

    public CornerSize getBottomRightCornerSize() {
        return bottomRightCornerSize;
    }

    public CornerSize getTopLeftCornerSize() {
        return topLeftCornerSize;
    }

    public CornerSize getTopRightCornerSize() {
        return topRightCornerSize;
    }

    /**
     * Absent attributes and types other than dimension or fraction fall back to defaultValue. A
     * dimension such as 8dp becomes an absolute size in whole pixels, 16 at density 2; a fraction
     * such as 50% becomes a relative size of 0.5, because both bases passed to getFraction are 1.
     */
    public static CornerSize getCornerSize(TypedArray a, int index, CornerSize defaultValue) {
        TypedValue value=a.peekValue(index);
        if (value==null){
            return defaultValue;
        }else if(value.type==TypedValue.TYPE_DIMENSION){
            return new AbsoluteCornerSize(
                    TypedValue.complexToDimensionPixelSize(value.data,a.getResources().getDisplayMetrics()));
        }else if(value.type==TypedValue.TYPE_FRACTION){
            return new RelativeCornerSize(value.getFraction(1.0f,1.0f));
        }else {
            return defaultValue;
        }
    }

    /**
     * Corners without a size attribute get an absolute size of 0.
     */
    public static Builder builder(Context context,int shapeAppearanceResId,int shapeAppearanceOverlayId){
        return builder(context,shapeAppearanceResId,shapeAppearanceOverlayId,0);
    }

    public static Builder builder(Context context,int shapeAppearanceResId,int shapeAppearanceOverlayId,int defaultCornerSize){
        return builder(context, shapeAppearanceResId,shapeAppearanceOverlayId,new AbsoluteCornerSize(defaultCornerSize));
    }

    /**
     * With an overlay, the base appearance becomes the wrapper's theme and attributes are read
     * from the overlay style, so overlay values win and any attribute the overlay leaves out
     * resolves through that theme from the base style.
     */
    public static Builder builder(Context context,int shapeAppearanceResId,int shapeAppearanceOverlayId,CornerSize dfLt){
        if (shapeAppearanceOverlayId!=0){
            //结合覆盖样式
            context=new ContextThemeWrapper(context,shapeAppearanceResId);
            shapeAppearanceResId=shapeAppearanceOverlayId;
        }
       TypedArray a=context.obtainStyledAttributes(shapeAppearanceResId,
               ShapeAppearanceStyleable.ShapeAppearance);
       try{
           // Each per-corner family falls back to cornerFamily, which defaults to 0, so one
           // general attribute sets all four unless a corner overrides it.
           int corner=a.getInt(ShapeAppearanceStyleable.ShapeAppearance_cornerFamily,
                   0);
           int cornerTopLeft=a.getInt(ShapeAppearanceStyleable.ShapeAppearance_cornerFamilyTopLeft,
           corner);
           int cornerTopRight=a
                   .getInt(ShapeAppearanceStyleable.ShapeAppearance_cornerFamilyTopRight,corner);
           int cornerBottomRight=a
                   .getInt(ShapeAppearanceStyleable.ShapeAppearance_cornerFamilyBottomRight,corner);
           int cornerBottomLeft=a
                   .getInt(ShapeAppearanceStyleable.ShapeAppearance_cornerFamilyBottomLeft,corner);

           // Sizes fall back per corner attribute, then cornerSize, then dfLt; for example
           // cornerSize 8dp with cornerSizeTopLeft 50% gives a relative 0.5 top-left and the 8dp
           // pixel size on the other three corners.
           CornerSize cornerSize=getCornerSize(a,ShapeAppearanceStyleable.ShapeAppearance_cornerSize,dfLt);
           CornerSize cornerSizeTopLeft=getCornerSize(a,ShapeAppearanceStyleable.ShapeAppearance_cornerSizeTopLeft,cornerSize);
           CornerSize cornerSizeTopRight=getCornerSize(a,ShapeAppearanceStyleable.ShapeAppearance_cornerSizeTopRight,cornerSize);
           CornerSize cornerSizeBottomRight=getCornerSize(a,ShapeAppearanceStyleable.ShapeAppearance_cornerSizeBottomRight,cornerSize);
           CornerSize cornerSizeBottomLeft=getCornerSize(a,ShapeAppearanceStyleable.ShapeAppearance_cornerSizeBottomLeft,cornerSize);

           // Only corners are configured; the edges keep the Builder defaults.
           Builder builder=new Builder();
           // The OfType setters apply the treatment first and the size second, so the style's size
           // wins over any size the new treatment carries.
           builder.setTopLeftCornerOfType(cornerTopLeft,cornerSizeTopLeft);
           builder.setTopRightCornerOfType(cornerTopRight,cornerSizeTopRight);
           builder.setBottomRightCornerOfType(cornerBottomRight,cornerSizeBottomRight);
           builder.setBottomLeftCornerOfType(cornerBottomLeft,cornerSizeBottomLeft);

           return builder;
       }finally {
           a.recycle();
       }
    }


    /**
     * Each size passes through the operator once; treatments and edges carry over unchanged, and
     * this model keeps its own fields.
     */
    public ShapeAppearanceModel withTransformedCornerSize(CornerSizeOperator operator){
        Builder builder=toBuilder();
        builder.setTopLeftCornerSize(operator.apply(topLeftCornerSize));
        builder.setTopRightCornerSize(operator.apply(topRightCornerSize));
        builder.setBottomLeftCornerSize(operator.apply(bottomLeftCornerSize));
        builder.setBottomRightCornerSize(operator.apply(bottomRightCornerSize));
        return builder.build();
    }


    public static Builder builder(Context context, AttributeSet attr,int defStyleAttr,int defStyleRes){
        return builder(context,attr,defStyleAttr,defStyleRes,0);
    }


    public static Builder builder(
            Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes, int cornerDf){
        return builder(context,attrs,defStyleAttr,defStyleRes,new AbsoluteCornerSize(cornerDf));
    }


    public static Builder builder(
            Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes, CornerSize dfLt){
        // A missing attribute gives id 0, and an overlay id of 0 means the shapeAppearance style
        // is read directly, without wrapping.
        TypedArray typedArray=context.obtainStyledAttributes(attrs,
                ShapeAppearanceStyleable.MaterialShape, defStyleAttr, defStyleRes);
        int shapeAppearanceResId=typedArray.getResourceId(
                ShapeAppearanceStyleable.MaterialShape_shapeAppearance,0);
        int shapeAppearanceOverlayResId=typedArray.getResourceId(
                ShapeAppearanceStyleable.MaterialShape_shapeAppearanceOverlay,0);
        typedArray.recycle();
        return builder(context,shapeAppearanceResId,shapeAppearanceOverlayResId,dfLt);
    }

    /**
     * Edges must be exactly EdgeTreatment, because getClass().equals rejects subclasses, while
     * corners may be RoundedCornerTreatment or any subclass. Sizes are resolved against the given
     * bounds and compared with exact float equality, so a relative and an absolute size can match
     * for one bounds and differ for another.
     */
    public boolean isRoundRect(RectF bounds){
        boolean setAllEdges = (leftEdge.getClass().equals(EdgeTreatment.class))
                && rightEdge.getClass().equals(EdgeTreatment.class)
                && topEdge.getClass().equals(EdgeTreatment.class)
                && bottomEdge.getClass().equals(EdgeTreatment.class);
        float cornerSize = topLeftCornerSize.getCornerSize(bounds);
        boolean allCornersMatch =
                topRightCornerSize.getCornerSize(bounds) == cornerSize
                        && bottomLeftCornerSize.getCornerSize(bounds) == cornerSize
                        && bottomRightCornerSize.getCornerSize(bounds) == cornerSize;
        boolean allCorners =
                topRightCorner instanceof RoundedCornerTreatment
                        && topLeftCorner instanceof RoundedCornerTreatment
                        && bottomRightCorner instanceof RoundedCornerTreatment
                        && bottomLeftCorner instanceof RoundedCornerTreatment;
        return setAllEdges && allCornersMatch && allCorners;
    }

    public Builder toBuilder(){
        return new Builder(this);
    }

    /**
     * Replaces all four sizes with one absolute size; treatments stay and this model is left as it
     * was.
     */
    public ShapeAppearanceModel withCornerSize(float cornerSize){
        Builder builder=toBuilder();
        builder.setAllCornerSizes(cornerSize);
        return builder.build();
    }

    public static Builder builder(){
        return new Builder();
    }

    /**
     * Starts from the model constructor's defaults or from an existing model's references. Only
     * the top and bottom edges have setters, so the left and right edges keep whatever the
     * starting point held.
     */
    public static final class Builder{
        private EdgeTreatment leftEdge;
        private EdgeTreatment rightEdge;
        private EdgeTreatment topEdge;
        private EdgeTreatment bottomEdge;
        private CornerTreatment topLeftCorner;
        private CornerTreatment topRightCorner;
        private CornerTreatment bottomLeftCorner;
        private CornerTreatment bottomRightCorner;
        private CornerSize topLeftCornerSize;
        private CornerSize topRightCornerSize;
        private CornerSize bottomLeftCornerSize;
        private CornerSize bottomRightCornerSize;


        public Builder() {
            this.topLeftCorner= TreatmentFactory.createDefaultCornerTreatment();
            this.topRightCorner=TreatmentFactory.createDefaultCornerTreatment();
            this.bottomRightCorner=TreatmentFactory.createDefaultCornerTreatment();
            this.bottomLeftCorner=TreatmentFactory.createDefaultCornerTreatment();

            this.topLeftCornerSize=new AbsoluteCornerSize(0);
            this.topRightCornerSize=new AbsoluteCornerSize(0);
            this.bottomRightCornerSize=new AbsoluteCornerSize(0);
            this.bottomLeftCornerSize=new AbsoluteCornerSize(0);
            this.topEdge= TreatmentFactory.createDefaultEdgeTreatment();
            this.rightEdge=TreatmentFactory.createDefaultEdgeTreatment();
            this.bottomEdge=TreatmentFactory.createDefaultEdgeTreatment();
            this.leftEdge=TreatmentFactory.createDefaultEdgeTreatment();
        }

        public Builder(ShapeAppearanceModel source){
            topLeftCorner=source.topLeftCorner;
            topRightCorner=source.topRightCorner;
            bottomRightCorner=source.bottomRightCorner;
            bottomLeftCorner=source.bottomLeftCorner;
            topLeftCornerSize=source.topLeftCornerSize;
            topRightCornerSize=source.topRightCornerSize;
            bottomRightCornerSize=source.bottomRightCornerSize;
            bottomLeftCornerSize=source.bottomLeftCornerSize;
            topEdge=source.topEdge;
            rightEdge=source.rightEdge;
            bottomEdge=source.bottomEdge;
            leftEdge=source.leftEdge;
        }

        // Returns -1 when the treatment carries no size of its own
        private static float getCornerTreatmentSize(CornerTreatment corner){
            if (corner instanceof RoundedCornerTreatment){
                return ((RoundedCornerTreatment)corner).a;
            }
            if (corner instanceof CutCornerTreatment){
                return ((CutCornerTreatment)corner).a;
            }
            return -1;
        }

        /**
         * All four corners share one treatment instance, and each setter may also replace that
         * corner's size from the treatment.
         */
        public Builder setAllCorners(CornerTreatment corner){
            return setTopLeftCorner(corner)
                    .setTopRightCorner(corner)
                    .setBottomRightCorner(corner)
                    .setBottomLeftCorner(corner);
        }

        /**
         * Sizes are set after the treatments, so a treatment carrying 4 combined with cornerSize
         * 10 ends with absolute 10 on every corner.
         */
        public Builder setAllCornersOfType(int cornerFamily,float cornerSize){
            return setAllCorners(TreatmentFactory.createCornerTreatment(cornerFamily))
                    .setAllCornerSizes(cornerSize);
        }

        public Builder setAllCornerSizes(float size){
            return setBottomLeftCornerSize(size)
                    .setBottomRightCornerSize(size)
                    .setTopLeftCornerSize(size)
                    .setTopRightCornerSize(size);
        }

        /**
         * A treatment reporting any size other than -1 replaces the corner size with an absolute
         * one; otherwise the earlier size stays. A size set afterwards overrides it again, so call
         * order decides the result.
         */
        public Builder setTopLeftCorner(CornerTreatment corner){
            topLeftCorner=corner;
            float cornerSize=getCornerTreatmentSize(topLeftCorner);
            if (cornerSize!=-1){
                setTopLeftCornerSize(cornerSize);
            }
            return this;
        }

        public Builder setTopLeftCornerSize(CornerSize corneSize){
            this.topLeftCornerSize=corneSize;
            return this;
        }

        /**
         * Wraps the value in a new AbsoluteCornerSize, while the overload above stores the given
         * object itself.
         */
        public Builder setTopLeftCornerSize(float cornerSize){
            topLeftCornerSize=new AbsoluteCornerSize(cornerSize);
            return this;
        }

        /**
         * Treatment first, then size, so the explicit size is what ends up stored; the other three
         * OfType setters follow the same order.
         */
        public Builder setTopLeftCornerOfType(int cornerFamily,CornerSize cornerSize){
            return setTopLeftCorner(TreatmentFactory.createCornerTreatment(cornerFamily)).setTopLeftCornerSize(cornerSize);
        }

        public Builder setTopRightCorner(CornerTreatment corner){
            topRightCorner=corner;
            float cornerSize=getCornerTreatmentSize(topRightCorner);
            if (cornerSize!=-1){
                setTopRightCornerSize(cornerSize);
            }
            return this;
        }

        public Builder setTopRightCornerSize(CornerSize corneSize){
            this.topRightCornerSize=corneSize;
            return this;
        }

        public Builder setTopRightCornerSize(float topRightCornerSize){
            this.topRightCornerSize=new AbsoluteCornerSize(topRightCornerSize);
            return this;
        }

        public Builder setTopRightCornerOfType(int cornerFamily,CornerSize cornerSize){
            return setTopRightCorner(TreatmentFactory.createCornerTreatment(cornerFamily)).setTopRightCornerSize(cornerSize);
        }

        public Builder setBottomLeftCorner(CornerTreatment corner){
            bottomLeftCorner=corner;
            float cornerSize=getCornerTreatmentSize(bottomLeftCorner);
            if (cornerSize!=-1){
                setBottomLeftCornerSize(cornerSize);
            }
            return this;
        }

        public Builder setBottomLeftCornerSize(CornerSize corneSize){
            this.bottomLeftCornerSize=corneSize;
            return this;
        }


        public Builder setBottomLeftCornerSize(float bottomLeftCornerSize){
            this.bottomLeftCornerSize=new AbsoluteCornerSize(bottomLeftCornerSize);
            return this;
        }

        public Builder setBottomLeftCornerOfType(int cornerFamily,CornerSize cornerSize){
            return setBottomLeftCorner(TreatmentFactory.createCornerTreatment(cornerFamily)).setBottomLeftCornerSize(cornerSize);
        }

        public Builder setBottomRightCorner(CornerTreatment corner){
            bottomRightCorner=corner;
            float cornerSize=getCornerTreatmentSize(bottomRightCorner);
            if (cornerSize!=-1){
                setBottomRightCornerSize(cornerSize);
            }
            return this;
        }

        public Builder setBottomRightCornerSize(CornerSize corneSize){
            this.bottomRightCornerSize=corneSize;
            return this;
        }

        public Builder setBottomRightCornerSize(float bottomRightCornerSize){
            this.bottomRightCornerSize=new AbsoluteCornerSize(bottomRightCornerSize);
            return this;
        }

        public Builder setBottomRightCornerOfType(int cornerFamily,CornerSize cornerSize){
            return setBottomRightCorner(TreatmentFactory.createCornerTreatment(cornerFamily)).setBottomRightCornerSize(cornerSize);
        }

        public Builder setTopEdge(EdgeTreatment edge){
            topEdge=edge;
            return this;
        }

        public Builder setBottomEdge(EdgeTreatment edge){
            bottomEdge=edge;
            return this;
        }

        /**
         * The model takes the builder's current references; later setter calls reassign builder
         * fields and leave models already built untouched.
         */
        public ShapeAppearanceModel build(){
            return new ShapeAppearanceModel(this);
        }
    }

    /**
     * withTransformedCornerSize calls this once per corner and stores the returned object as is.
     */
    public interface CornerSizeOperator{
        CornerSize apply(CornerSize cornerSize);
    }
}
