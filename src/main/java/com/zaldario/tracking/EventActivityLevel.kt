/*
 * Whether a tracked event was active, passive or unknown.
 */
package com.zaldario.tracking

enum class EventActivityLevel {
    Active,
    Passive,
    Unknown;
}
