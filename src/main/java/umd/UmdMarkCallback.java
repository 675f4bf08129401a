package umd;

import com.qq.reader.common.mark.Mark;

public interface UmdMarkCallback {
    boolean checkMarks(String arg0, boolean arg1);
    void saveMarks(String arg0, Mark[] arg1, boolean arg2);
}
