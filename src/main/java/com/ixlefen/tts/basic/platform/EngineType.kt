/*
 * A value describing a speech engine by supplier number, extension type, version and description.
 * Equality, hashing and the string form are written out by hand, but they compare and combine all
 * four fields as a data class would.
 */
package com.ixlefen.tts.basic.platform

data class EngineType(
    val supplierType: Int,
    val extType: String,
    val version: String,
    val des: String,
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is EngineType) return false
        if (supplierType != other.supplierType) return false
        if (extType != other.extType) return false
        if (version != other.version) return false
        if (des != other.des) return false

        return true
    }

    override fun hashCode(): Int {
        // The hash starts from supplierType and folds in each string hash with multiplier 31. For
        // example, take supplierType 1 and strings "a", "b" and "c", whose hashes are 97, 98 and
        // 99: 31*1+97=128, then 31*128+98=4066, then 31*4066+99=126145.
        var result = supplierType
        result = 31 * result + extType.hashCode()
        result = 31 * result + version.hashCode()
        result = 31 * result + des.hashCode()
        return result
    }

    override fun toString(): String {
        return "EngineType(supplierType=$supplierType, extType=$extType, version=$version, des=$des)"
    }
}
