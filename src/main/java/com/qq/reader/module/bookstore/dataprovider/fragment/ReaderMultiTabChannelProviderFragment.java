package com.qq.reader.module.bookstore.dataprovider.fragment;

/**
 * One sub-page of a multi-tab channel: a channel page of its own (its channel tab info comes in
 * the arguments, like any channel's); tapping its tab again brings it back to the top and
 * reloads it.
 */
public class ReaderMultiTabChannelProviderFragment extends ReaderChannelProviderFragment {

    @Override
    public void onTabReselected() {
        if (recyclerView != null) {
            recyclerView.scrollToPosition(0);
        }
        refresh();
    }

    @Override
    public boolean isSinglePage() {
        return false;
    }
}
