/*
 * Lists the mail providers an account can be, and lets Room store each provider as its constant
 * name.
 */
package com.veldaren.rocketl.customcontent.productivity.email.vo

enum class AccountType {
    GMAIL, OUTLOOK, YAHOO;

    class Converter {
        @androidx.room.TypeConverter
        fun fromAccountType(accountType: AccountType): String = accountType.name

        /**
         * valueOf throws IllegalArgumentException when a stored name matches no constant.
         */
        @androidx.room.TypeConverter
        fun toAccountType(name: String) = AccountType.valueOf(name)
    }
}
