/*
 * Request values for block-list calls: an account id, list type and extra data go to
 * BaseRequestValues, and this class adds a list of address strings. When written to a Parcel, the
 * list follows the fields the base class writes.
 */
package com.huawei.mail.common.network.usecase.blocklist;

import android.os.Parcel;

import com.huawei.mail.common.network.usecase.BaseRequestValues;

import java.util.ArrayList;
import java.util.List;

public class BlockListRequestValues extends BaseRequestValues {
    public List<String> addresses;

    /**
     * Constructor
     *
     * @param accountId accountId
     * @param listType listType
     * @param addressesList addressesList
     * @param extraData extraData
     */
    public BlockListRequestValues(String accountId, String listType, List<String> addressesList, String extraData) {
        super(accountId, listType, extraData);
        this.addresses = addressesList;
    }

    /**
     * getAddresses
     *
     * @return list
     */
    public List<String> getAddresses() {
        // Returns a copy, so changes to the returned list do not reach the stored one; a null
        // addresses list throws NullPointerException here.
        return new ArrayList<String>(addresses);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Written after the base fields, so any reading code must read the base fields first and
        // then the list.
        dest.writeList(addresses);
    }
}
