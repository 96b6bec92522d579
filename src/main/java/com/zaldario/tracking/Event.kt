/*
 * One tracking event with its categories, a changeable optional source and string parameters.
 */
package com.zaldario.tracking

data class Event (
    val eventName: String,
    val eventType: EventType,
    val eventImportance: EventImportance,
    val eventActivityLevel: EventActivityLevel,
    var eventSource: String?,
    val params: HashMap<String, String> = HashMap()
)
