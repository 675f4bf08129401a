package com.qq.reader.adv;

import com.qq.reader.common.gsonbean.BaseGsonBean;

/**
 * The "bannerSet" object of a bookstore data item (DataItemElement), parsed by Gson. Nothing reads
 * its fields yet, so it holds none.
 */
public class ExtJson extends BaseGsonBean {
}
