package readonline;

import com.qq.reader.common.mark.Mark;

public class ReadOnlineController {
    public Mark mark;
    public Mark getMark() {
        return mark;
    }
}
