/*
 * Declares an empty subclass, so all its behavior comes from BaseDataItemBanner.
 */
package app.audiobook;

import com.qq.reader.audiobook.home.dataitem.BaseDataItemBanner;

public class BookBannerItem extends BaseDataItemBanner {

}
