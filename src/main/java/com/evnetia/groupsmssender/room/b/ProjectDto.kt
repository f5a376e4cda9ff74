package com.evnetia.groupsmssender.room.b

/**
 * A project (table ProjectsTable). A new project has no id yet (0), both times set to the moment
 * of creation, no progress and no contacts. password is the encrypted one, or empty.
 */
data class ProjectDto(
    val id: Int = 0,
    val title: String,
    val createdTime: Long = System.currentTimeMillis(),
    val lastModified: Long = createdTime,
    val progress: Long = 0L,
    val password: String,
    val contactsList: List<ContactDto> = emptyList()
)
