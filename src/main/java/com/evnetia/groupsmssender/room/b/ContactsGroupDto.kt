package com.evnetia.groupsmssender.room.b

/**
 * A named group of contacts (table ContactsGroupTable); the contacts are stored as one JSON column.
 */
data class ContactsGroupDto(
    val id: Int,
    val title: String,
    val contactsList: List<ContactDto>
)
