package reader.book;

import android.graphics.Bitmap;

import book.content.ChapterBookCache;

import bookfile.BookFile;

import format.epub.common.chapter.EPubChapter;

import java.util.List;

/**
 * 书籍接口类，定义了书籍对象应该具备的基本功能和方法。
 * <p>
 * 主要功能包括：
 * 1. 基本信息管理：设置和获取书籍的标题、作者、语言等基本信息。
 * 2. 文件操作：获取书籍封面、文件路径、文件大小等文件相关信息。
 * 3. 章节管理：管理书籍的章节信息，包括设置、获取章节列表等操作。
 * 4. 标签管理：管理书籍的标签信息。
 * 5. 元数据管理：读取和设置书籍的元数据信息。
 */
public interface BookInterface {

    /**
     * 获取书籍封面
     *
     * @param width  封面图片的目标宽度
     * @param height 封面图片的目标高度
     * @return 书籍封面图片的Bitmap对象，如果获取失败则返回null
     */
    Bitmap getCover(int width, int height);

    /**
     * 获取书籍语言
     *
     * @return 书籍的语言
     */
    String getLanguage();

    /**
     * 获取书籍标题
     *
     * @return 书籍的标题，如果未设置则返回null
     */
    String getTitle();

    /**
     * 获取书籍路径
     *
     * @return 书籍文件的路径
     */
    String getBookPath();

    /**
     * 获取书籍缓存路径
     *
     * @return 书籍缓存路径
     */
    String getBookCacheDir();

    /**
     * 获取书籍目录路径
     *
     * @return 书籍所在目录的路径
     */
    String getBookDir();

    /**
     * 获取作者信息
     *
     * @return 作者的姓名
     */
    String getAuthor();

    /**
     * 添加作者信息
     *
     * @param authorName 作者的姓名
     */
    void addAuthor(String authorName);

    /**
     * 获取书籍文件大小
     *
     * @return 书籍文件的大小
     */
    long getBookSize();

    /**
     * 读取书籍元信息
     *
     * @return 读取成功返回true，失败返回false
     */
    boolean readMetaInfo();

    /**
     * 设置书籍标题
     *
     * @param title 书籍的标题
     */
    void setTitle(String title);

    /**
     * 设置书籍元数据
     *
     * @param bookMeta 书籍的元数据信息
     */
    void setMetaData(BookInterface bookMeta);

    /**
     * 设置书籍编码
     *
     * @param encoding 书籍的编码格式，如"UTF-8"
     */
    void setEncoding(String encoding);

    /**
     * 设置书籍语言
     *
     * @param language 书籍的语言
     */
    void setLanguage(String language);

    /**
     * 添加书籍标签
     *
     * @param tagName 标签的名称
     */
    void addTag(String tagName);

    /**
     * 获取书籍的OPF文件模型
     *
     * @return 书籍的OPF文件模型
     */
    ChapterBookCache getOpfFileModel();

    /**
     * 获取书籍文件对象
     *
     * @return 书籍文件对象
     */
    BookFile getFile();

    /**
     * 设置章节列表
     *
     * @param chapterList 章节列表
     */
    void setEPubChapter(List<EPubChapter> chapterList);

    /**
     * 获取章节列表
     *
     * @return 书籍的章节列表
     */
    List<EPubChapter> getChaptersList();

    /**
     * 获取书籍的标签列表
     *
     * @return 书籍的标签列表
     */
    List<BookTag> tags();

    /**
     * 添加书籍标签
     *
     * @param tag 书籍的标签对象
     */
    void addTag(BookTag tag);

    /**
     * 根据索引获取章节
     *
     * @param index 章节的索引位置
     * @return 指定索引位置的章节对象
     */
    EPubChapter getChapter(int index);

    /**
     * 添加作者信息
     *
     * @param authorName 作者的姓名
     * @param sortKey    作者的排序键
     */
    void addAuthor(String authorName, String sortKey);
    String getCoverPath();
    boolean isAutoParserChapter();
}
