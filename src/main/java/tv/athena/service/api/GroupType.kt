/*
 * Holds a pair of group id and sub-group id with value equality, so two instances with the same
 * pair compare equal and hash alike, acting as one key in hash-based collections.
 */
package tv.athena.service.api

class GroupType constructor(private val groupId : Long, private val subGroupId : Long) {

    fun getGroupId() : Long {
        return groupId
    }

    fun getSubGroupId() : Long {
        return subGroupId
    }

    override fun equals(other: Any?): Boolean {
        if(this === other) return true
        if(other?.javaClass != javaClass) return false
        other as GroupType

        if(groupId != other.groupId) return false
        if(subGroupId != other.subGroupId) return false

        return true
    }

    override fun hashCode(): Int {
        var result = groupId.hashCode()
        // Combines both ids, e.g. (1, 2) gives 31*1+2 = 33.
        result = 31 * result + subGroupId.hashCode()
        return result
    }
}
