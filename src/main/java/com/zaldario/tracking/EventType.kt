/*
 * Kinds of tracked events, such as impressions, clicks and crashes.
 */
package com.zaldario.tracking

enum class EventType {
    Impression,
    Click,
    Search,
    Error,
    Push,
    Crash,
    System;
}
