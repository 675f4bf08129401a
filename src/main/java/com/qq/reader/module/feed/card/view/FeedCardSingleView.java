package com.qq.reader.module.feed.card.view;

public class FeedCardSingleView {
}
