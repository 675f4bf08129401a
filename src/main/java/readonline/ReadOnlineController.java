package readonline;

import com.qq.reader.common.mark.Mark;

// P3SKEL
public class ReadOnlineController {
    public Mark mark;
    public Mark getMark() {
        return mark;
    }
}
