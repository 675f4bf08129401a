/*
 * Gives chapter callbacks a default that ignores parsed-chapter results.
 */
package app.mark;

import com.qq.reader.common.mark.Mark;

import java.util.List;

public abstract class EmptyChapterCallback implements ChapterCallback {

    @Override
    public void onChaptersParsed(double maxScreenIndex, List<Mark> marks) {
    }

}
