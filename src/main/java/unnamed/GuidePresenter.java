/*
 * Builds the three guide pages from drawable and string ids and hands them to the view in a single
 * showBanners call.
 */
package unnamed;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands the guide screen its three pages.
 */
public class GuidePresenter {
    private final GuideView view;

    private final Context context;

    public GuidePresenter(GuideView view, Context context) {
        this.view = view;
        this.context = context;
    }

    /**
     * Each call makes a fresh list and reads the strings through the context at that moment, so
     * they follow the current locale. The order of the adds is the page order, with guide 1 first.
     */
    public void start() {
        List<BannerItem> pages = new ArrayList<>();
        pages.add(new BannerItem(DrawableResources.petal_mail_guide_1,
                context.getString(StringIds.mail_guide_quotations_for_1_1),
                context.getString(StringIds.mail_guide_quotations_for_1_2)));
        pages.add(new BannerItem(DrawableResources.petal_mail_guide_2,
                context.getString(StringIds.mail_guide_quotations_for_2_1),
                context.getString(StringIds.mail_guide_quotations_for_2_2)));
        pages.add(new BannerItem(DrawableResources.petal_mail_guide_3,
                context.getString(StringIds.mail_guide_quotations_for_3_1),
                context.getString(StringIds.mail_guide_quotations_for_3_2)));
        view.showBanners(pages);
    }
}
