package reader.book;

/**
 * 书籍作者实现类
 * <p>
 * 该类用于表示书籍的作者信息，包含作者名称和排序键。
 * <p>
 * 支持作者信息的比较和哈希码计算
 */
public final class BookAuthor {

    /**
     * 作者名称
     */
    public final String name;
    /**
     * 作者排序键
     */
    public final String sortKey;

    /**
     * Both arguments must be non-null, because equals and hashCode call methods on them.
     */
    public BookAuthor(String name, String sortKey) {
        this.name = name;
        this.sortKey = sortKey;
    }

    /**
     * 比较作者是否相等
     * <p>
     * 判断两个作者是否相等，比较作者名称和排序键。
     *
     * @param other 其他作者对象
     * @return 若两个作者相等返回true，否则返回false
     */
    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof BookAuthor)) {
            return false;
        }
        final BookAuthor author = (BookAuthor) other;
        return sortKey.equals(author.sortKey) && name.equals(author.name);
    }

    /**
     * 计算作者信息的哈希码
     * <p>
     * 根据作者名称和排序键计算哈希码，用于在集合中快速查找和比较作者对象。
     *
     * @return 作者对象的哈希码
     */
    @Override
    public int hashCode() {
        // The sum of both hashes stays consistent with equals, which requires both fields to be
        // equal.
        return sortKey.hashCode() + name.hashCode();
    }
}
