/*
 * Local-book search screen: when a result is imported as a Mark, it is put into an intent and
 * handed to the OpenBookService found through ServiceLocator.
 */
package com.qq.reader.activity;

import android.content.Intent;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.qq.reader.OpenBookService;
import com.qq.reader.ServiceLocator;
import com.qq.reader.common.mark.Mark;
import com.qq.reader.localbook.R;

@Route(path = "/localbook/SearchLocalBookActivity")
public class SearchLocalBookActivity extends BaseSearchLocalBookActivity2 {
    @Override
    public void onMarkImported(Mark mark) {
        Intent i = new Intent();
        // The mark travels under the key com.qq.reader.mark, and the transition animations are set
        // before openBook is called.
        i.putExtra("com.qq.reader.mark", mark);
        com.qq.reader.common.utils.PageTransition.setTransition(R.anim.a, R.anim.b);
        OpenBookService service = ServiceLocator.getService(OpenBookService.class);
        service.openBook(i, mContext);
    }
}
