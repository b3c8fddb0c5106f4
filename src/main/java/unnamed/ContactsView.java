package unnamed;

import com.huawei.mail.common.database.EntityAddress;

import java.util.List;

/**
 * The contacts screen as its presenter sees it.
 */
public interface ContactsView {
    /**
     * Shows the whole contact list; addResultZero also tells the user that no more recipients can
     * be added.
     */
    void refreshContactsList(List<EntityAddress> list, boolean addResultZero);

    void refreshSearchContactsList(List<EntityAddress> list, boolean addResultZero);

    /**
     * Hands back the contacts the user checked.
     */
    void setCheckedContactsList(List<EntityAddress> contactsList);
}
