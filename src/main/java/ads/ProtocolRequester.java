/*
 * Generic over request and response. buildRequest wraps a request in a network task that reports
 * to the listener, and parseResponse turns the returned text into Resp.
 */
package ads;

import com.qq.reader.core.readertask.tasks.NetTaskListener;
import com.qq.reader.core.readertask.tasks.ReaderProtocolJSONTask;

/**
 * 广告配置协议：构造请求任务，并把返回的文本解析成配置
 */
public interface ProtocolRequester<Req, Resp> {
    ReaderProtocolJSONTask buildRequest(Req request, NetTaskListener listener);

    Resp parseResponse(String result);
}
