package reader.book;

import java.util.HashMap;

/**
 * 书籍标签类，表示电子书的标签信息，支持标签的层级结构。
 * <p>
 * 主要功能包括：
 * 1. 标签管理：支持多层级标签结构，具有父子标签关系。
 * 2. 标签缓存：使用内部缓存机制优化标签的内存使用。
 * 3. 标签比较：支持标签的比较和哈希码计算，方便标签的查找和分类。
 * 4. 标签创建：提供标签创建的工厂方法，支持标签的去重和缓存。
 */
public final class BookTag {
    /**
     * 内部标签缓存，用于存储已创建的标签对象，减少重复创建。
     */
    public static final HashMap<BookTag, BookTag> internCache = new HashMap<BookTag, BookTag>();

    /**
     * 父标签，用于表示标签的层级关系。
     */
    public final BookTag parent;
    /**
     * 标签的名称。
     */
    public final String name;

    /**
     * 书籍标签的构造方法。
     *
     * @param parentTag 父标签，用于建立标签的层级关系。
     * @param name      标签的名称。
     */
    public BookTag(BookTag parentTag, String name) {
        // Creating a tag directly skips internCache; only intern() returns shared instances.
        this.parent = parentTag;
        this.name = name;
    }

    /**
     * 创建或获取书籍标签的工厂方法，用于创建新的标签或返回已缓存的标签。
     * <p>
     * 该方法会检查标签名称的有效性，如果名称为空则返回父标签。
     * 首先检查内部缓存中是否存在相同标签，如果存在则返回缓存的实例，
     * 否则创建新的标签实例并添加到缓存中。
     *
     * @param parent 父标签，用于建立标签的层级关系。
     * @param name   标签的名称。
     * @return 创建的标签实例或已缓存的标签实例。
     */
    public static BookTag intern(BookTag parent, String name) {
        if (name == null) {
            return parent;
        }
        // Names are trimmed before lookup, so " a " and "a" under the same parent give one tag. A
        // null or blank name returns parent, which may itself be null.
        name = name.trim();
        if (name.length() == 0) {
            return parent;
        }
        final BookTag newTag = new BookTag(parent, name);
        final BookTag existing = internCache.get(newTag);
        if (existing != null) {
            return existing;
        } else {
            internCache.put(newTag, newTag);
            return newTag;
        }
    }

    /**
     * 比较书籍标签是否相等。
     * <p>
     * 该方法首先检查对象是否相同，然后检查类型是否匹配，最后分别比较父标签和标签名称。
     * 只有当父标签和标签名称都相同时，两个标签才被认为是相等的。
     *
     * @param other 要比较的对象。
     * @return 如果两个标签相等返回true，否则返回false。
     */
    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof BookTag)) {
            return false;
        }
        BookTag tag = (BookTag) other;
        // Parents are compared by identity, so tags under equal but separately created parents
        // differ. Parents need to be interned as well.
        return (parent == tag.parent) && name.equals(tag.name);
    }

    /**
     * 计算书籍标签的哈希码。
     * <p>
     * 该方法根据父标签和标签名称计算哈希码。
     * 如果父标签为null，则只使用标签名称的哈希码；
     * 否则，将父标签的哈希码与标签名称的哈希码相加。
     *
     * @return 标签的哈希码。
     */
    @Override
    public int hashCode() {
        // Recurses up the parent chain. Equal tags share the same parent object, so their hashes
        // match.
        return (parent == null) ? name.hashCode() : parent.hashCode() + name.hashCode();
    }
}
