/*
 * Fetches the monthly VIP package over the network. loadMelsaZa queues a BookMelsaZaDataTask on
 * the TaskScheduler and returns at once. The task's listener later parses the JSON reply and
 * reports the outcome to the given DataCallback.
 */
package melsaza;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.qq.reader.common.bean.BaseModelBean;
import com.qq.reader.common.bean.BookMelsaZaBean;
import com.qq.reader.common.readertask.protocol.BookMelsaZaDataTask;
import com.qq.reader.core.readertask.TaskScheduler;
import com.qq.reader.core.readertask.tasks.NetTaskListener;
import com.qq.reader.core.readertask.tasks.ReaderProtocolTask;

import java.lang.reflect.Type;

/**
 * @describe 月包VIP数据获取类
 */
public class MelsaZaDataLoader implements MelsaZaDataSource {

    @Override
    public void loadMelsaZa(DataCallback<BookMelsaZaBean> dataCallback) {
        BookMelsaZaDataTask task = new BookMelsaZaDataTask(new NetTaskListener() {
            @Override
            public void onConnectionRecieveData(ReaderProtocolTask readerProtocolTask, String data, long extraData) {
                // The anonymous TypeToken subclass keeps the full generic type, so Gson builds a
                // BaseModelBean whose body is a BookMelsaZaBean.
                Type type = new TypeToken<BaseModelBean<BookMelsaZaBean>>() {
                }.getType();
                BaseModelBean<BookMelsaZaBean> baseModel = new Gson().fromJson(data, type);
                // Code 0 passes the body to onSuccess. Any other code becomes an
                // IllegalArgumentException that carries the code and the message.
                if (baseModel.getCode() == 0) {
                    BookMelsaZaBean bookMelsaZaBean = baseModel.getBody();
                    dataCallback.onSuccess(bookMelsaZaBean);
                } else {
                    dataCallback.onFail(new IllegalArgumentException("response errCode =" + baseModel.getCode() + ",errMsg=" + baseModel.getMessage()));
                }
            }

            @Override
            public void onConnectionError(ReaderProtocolTask readerProtocolTask, Exception e) {
                // Connection errors go to onFail unchanged, so callers see a single failure path.
                dataCallback.onFail(e);
            }
        });
        TaskScheduler.getInstance().addTask(task);
    }
}
