/*
 * A DataSource2 that also reports whether a mark's content is cached.
 */
package app.datasource;

import androidx.annotation.NonNull;

import com.qq.reader.common.mark.Mark;

public interface CacheDataSource extends DataSource2 {

    boolean isCached(@NonNull Mark mark);
}
