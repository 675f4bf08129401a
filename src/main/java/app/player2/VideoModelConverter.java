/*
 * Delegates conversion to the VideoModel itself; a null argument throws NullPointerException.
 */
package app.player2;

import com.qq.reader.valnovel.ValnoVelModel;
import com.qq.reader.vodcommon.entity.VideoModel;

public class VideoModelConverter {

    public static ValnoVelModel toValnoVelModel(VideoModel videoModel){
        return videoModel.convertToValnoVelModel();
    }
}
