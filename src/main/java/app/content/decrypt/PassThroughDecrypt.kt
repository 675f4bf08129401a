/*
 * ContentDecrypt that returns the content unchanged and ignores both ids.
 */
package app.content.decrypt

class PassThroughDecrypt: ContentDecrypt {
    override fun decrypt(content: String, bookId: String, chapterId: String): String {
        return content;
    }
}
