package unnamed;

import java.util.List;

/**
 * 邮件恢复事件回调
 */
public interface MoreMailRecoverListener extends MailHomeView {

    /**
     * 邮件恢复事件的回调
     * @param items items
     */
    void onMoreMailRecover(List <Item> items);
}
