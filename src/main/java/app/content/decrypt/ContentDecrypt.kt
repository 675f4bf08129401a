/*
 * Maps chapter content, given its book and chapter ids, to a string.
 */
package app.content.decrypt

interface ContentDecrypt {
    fun decrypt(content: String, bookId: String, chapterId: String): String
}
