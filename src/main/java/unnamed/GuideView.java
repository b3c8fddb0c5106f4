package unnamed;

import java.util.List;

/**
 * The guide screen as its presenter sees it.
 */
public interface GuideView {
    void showBanners(List<BannerItem> bannerItems);
}
