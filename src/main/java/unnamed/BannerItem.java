package unnamed;

/**
 * One page of the guide: a picture and two lines of text.
 */
public class BannerItem {
    private final int imageRes;

    private final String title1;

    private final String title2;

    public BannerItem(int imageRes, String title1, String title2) {
        this.imageRes = imageRes;
        this.title1 = title1;
        this.title2 = title2;
    }

    public int getImageRes() {
        return imageRes;
    }

    public String getTitle1() {
        return title1;
    }

    public String getTitle2() {
        return title2;
    }
}
