package unnamed;

import com.huawei.mail.common.network.usecase.blocklist.BlockListRequestValues;
import com.huawei.panshi.foundation.usecase.UseCase;

/**
 * Queues removing the given addresses from the account's block list. The result reaches
 * getCallback() through a logging wrapper.
 */
public class RemoveBlocklistUseCase extends UseCase<BlockListRequestValues> {
    @Override
    public void executeUseCase(BlockListRequestValues values) {
        RemoveBlockListRequest request = new RemoveBlockListRequest(values.mailData, values.getAddresses(), values.mailAddress);
        request.setTransId(values.transId);
        LoggingRequestCallback callback = new LoggingRequestCallback(context, getCallback(), "PETAL_MAIL_DEL_BLOCKLIST", values.mailAddress);
        RequestTask task = new RequestTask.Builder(context, request, callback).build();
        RequestAgent.getInstance(context).addTask(task);
    }
}
