/*
 * Turns the request values into a blocklist query request and wraps the use case callback in a
 * logging callback tagged with the address. It then adds the built task to the RequestAgent
 * instance for this context.
 */
package unnamed;

import com.huawei.mail.common.network.usecase.BaseRequestValues;
import com.huawei.panshi.foundation.usecase.UseCase;

public class QueryBlocklistUseCase extends UseCase<BaseRequestValues> {
    @Override
    public void executeUseCase(BaseRequestValues baseRequestValues) {
        QueryBlockListRequest queryBlocklistRequest = new QueryBlockListRequest(baseRequestValues.mailData, baseRequestValues.mailAddress);
        LoggingRequestCallback callback = new LoggingRequestCallback(context, getCallback(), "PETAL_MAIL_QUERY_BLOCKLIST", baseRequestValues.mailAddress);
        RequestTask task = new RequestTask.Builder(context, queryBlocklistRequest, callback).build();
        RequestAgent.getInstance(context).addTask(task);
    }
}
