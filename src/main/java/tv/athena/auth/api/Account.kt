/*
 * Holds an immutable account snapshot that can only be made through the nested Builder. The
 * Builder starts from empty defaults or from a copy of an existing account, is changed with
 * chained with* calls, and is finished by build(). Equality and hashing cover all six fields, and
 * the companion holds one string key per field.
 */
package tv.athena.auth.api

import android.net.Uri
import tv.athena.thirdparty.api.ThirdPartyProduct

/**
 * The constructor is private, so every Account comes from build() and copies the builder's values
 * at that moment; later builder changes never affect it.
 */
class Account private constructor(builder: Builder) {
    val userId: Long = builder.userId
    val name: String = builder.name
    val newUser: Boolean = builder.newUser
    val headUrl: Uri = builder.headUrl
    val thirdPartyProduct: ThirdPartyProduct = builder.thirdPartyProduct
    val autoLogin: Boolean = builder.autoLogin

    /**
     * 0 is the builder default, so a zero id means no user id was set.
     */
    fun hasUserId(): Boolean = userId != 0L
    /**
     * NONE is the builder default, so this is false unless a product was set.
     */
    fun hasThirdPartyProduct(): Boolean = thirdPartyProduct != ThirdPartyProduct.NONE
    /**
     * An account that can log in by itself: it has a user id and automatic login is still on
     * (logging out turns it off).
     */
    val isValid: Boolean
        get() = hasUserId() && autoLogin

    /**
     * Each key is a plain string naming one field; the keys are not used inside this class.
     */
    companion object {
        val userIdKey: String = "userId"
        val nameKey: String = "name"
        val newUserKey: String = "new_user"
        val headUrlKey: String = "headUrl"
        val thirdPartyProductKey: String = "third_party_product"
        val autoLoginKey: String = "auto_login"
    }

    /**
     * Compares the same six fields that hashCode combines, so accounts that are equal also hash
     * alike.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as Account

        if (userId != other.userId) return false
        if (name != other.name) return false
        if (newUser != other.newUser) return false
        if (headUrl != other.headUrl) return false
        if (thirdPartyProduct != other.thirdPartyProduct) return false
        if (autoLogin != other.autoLogin) return false

        return true
    }

    /**
     * Folds the fields in declaration order with the usual 31 multiplier; keep it in step with
     * equals.
     */
    override fun hashCode(): Int {
        var result = userId.hashCode()
        result = 31 * result + name.hashCode()
        result = 31 * result + newUser.hashCode()
        result = 31 * result + headUrl.hashCode()
        result = 31 * result + thirdPartyProduct.hashCode()
        result = 31 * result + autoLogin.hashCode()
        return result
    }

    override fun toString(): String {
        // The label for newUser is isNewUser here.
        return "Account(userId=$userId, name='$name', isNewUser=$newUser, headUrl='$headUrl', thirdPartyProduct='$thirdPartyProduct', autoLogin=$autoLogin)"
    }

    /**
     * The defaults describe an empty account: id 0, empty name, Uri.EMPTY, NONE and both flags
     * false, so isValid is false on such an account.
     */
    class Builder() {
        var userId: Long = 0L
        var name: String = ""
        var newUser: Boolean = false
        var headUrl: Uri = Uri.EMPTY
        var thirdPartyProduct: ThirdPartyProduct = ThirdPartyProduct.NONE
        var autoLogin: Boolean = false

        /**
         * Copies an account; a null account gives the same defaults as the no-argument
         * constructor.
         */
        constructor(account: Account?) : this() {
            userId = account?.userId ?: 0
            name = account?.name ?: ""
            newUser = account?.newUser ?: false
            headUrl = account?.headUrl ?: Uri.EMPTY
            thirdPartyProduct = account?.thirdPartyProduct ?: ThirdPartyProduct.NONE
            autoLogin = account?.autoLogin ?: false
        }

        /**
         * Each with* setter returns the same builder, so calls can be chained before build().
         */
        fun withUserId(userId: Long): Builder {
            this.userId = userId
            return this
        }

        fun withName(name: String): Builder {
            this.name = name
            return this
        }

        fun withNewUser(newUser: Boolean): Builder {
            this.newUser = newUser
            return this
        }

        fun withHeadUrl(headUrl: Uri): Builder {
            this.headUrl = headUrl
            return this
        }

        fun withThirdPartyProduct(thirdPartyProduct: ThirdPartyProduct): Builder {
            this.thirdPartyProduct = thirdPartyProduct
            return this
        }

        fun withAutoLogin(autoLogin: Boolean): Builder {
            this.autoLogin = autoLogin
            return this
        }

        fun build(): Account {
            return Account(this)
        }
    }


}
