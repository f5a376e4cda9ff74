package com.evnetia.groupsmssender.room.b

/**
 * One recipient and, once sent, one row of the sent-SMS log (table ContactsDto). statusIcon is a
 * drawable id. Every property has a default, so Gson can build one with no arguments.
 */
data class ContactDto(
    var id: Int = 0,
    var icon: String? = "",
    var name: String = "",
    var number: String = "",
    var message: String = "",
    var statusIcon: Int = 0,
    var time: Long = 0
)
