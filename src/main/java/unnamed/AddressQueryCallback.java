package unnamed;

import com.huawei.mail.common.database.EntityAddress;

import java.util.List;

/**
 * Result of a recent-contacts query.
 */
public interface AddressQueryCallback {
    void onSuccess(List<EntityAddress> addresses);

    void onFailure();
}
