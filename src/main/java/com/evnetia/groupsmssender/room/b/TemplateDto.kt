package com.evnetia.groupsmssender.room.b

/**
 * A message template (table TemplateTable). Editing changes title and template in place.
 */
data class TemplateDto(
    val id: Int,
    var title: String,
    var template: String
)
