/*
 * Holds an album browse record; its toString writes an unquoted {album_id:...,browse_at:...} form.
 */
package app.xmly

/**
 * 专辑浏览记录结构体定义
 *{
 * "album_id":"string", 专辑id
 * "browse_at":long 浏览时间
 * }
 */
data class AlbumBrowseRecord(val albumId: String, val browsedAt: Long) {

    override fun toString(): String {
        return String.format("{album_id:%s,browse_at:%s}", albumId, browsedAt)
    }
}
