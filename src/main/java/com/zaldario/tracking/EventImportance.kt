/*
 * Severity levels for events, listed from Trace up to Fatal.
 */
package com.zaldario.tracking

enum class EventImportance {
    Trace,
    Debug,
    Info,
    Warn,
    Error,
    Fatal;
}
