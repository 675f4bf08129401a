/*
 * Replaces, as an IO task, the controller's cached page items for one chapter id with a new list,
 * then invalidates the selection renderer so the selection is redrawn from the updated cache.
 */
package com.qq.reader.talmero.selection;

import com.qq.reader.core.readertask.tasks.ReaderIOTask;

import java.util.List;

class ChapterCacheUpdateTask extends ReaderIOTask
{
    final SelectionController controller;
    final long chapterId;
    final List pageItems;

    public ChapterCacheUpdateTask(SelectionController controller, long chapterId, List pageItems) {
        super();
        this.controller = controller;
        this.chapterId = chapterId;
        this.pageItems = pageItems;
    }

    @Override
    public void run() {
        super.run();
        controller.chapterCache.remove(chapterId);
        controller.chapterCache.put(chapterId, pageItems);
        controller.selectionRenderer.invalidateSelection();
    }
}
