/*
 * Stand-in for ML Kit's smart reply (com.google.mlkit:smart-reply), which no registry here serves.
 * It suggests up to three short replies to the last message of a conversation, worked out from
 * that message's words: a question is answered yes/no or with a promise to check, thanks and
 * greetings are returned, an invitation is accepted or declined, anything else acknowledged.
 * English only. Only the members that the app's code calls are here.
 */
package com.google.mlkit.nl.smartreply

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

object SmartReply {
    @JvmStatic
    fun getClient(): SmartReplyGenerator = SmartReplyGenerator()
}

class TextMessage private constructor(val messageText: String, val timestampMillis: Long, val userId: String?) {
    companion object {
        @JvmStatic
        fun createForRemoteUser(text: String, timestampMillis: Long, userId: String): TextMessage =
            TextMessage(text, timestampMillis, userId)
    }
}

class SmartReplySuggestion internal constructor(val text: String)

class SmartReplySuggestionResult internal constructor(val status: Int, val suggestions: List<SmartReplySuggestion>) {
    companion object {
        const val STATUS_SUCCESS = 0
        const val STATUS_NO_REPLY = 2
    }
}

class SmartReplyGenerator internal constructor() {

    fun suggestReplies(conversation: List<TextMessage>): Task<SmartReplySuggestionResult> =
        Tasks.forResult(suggest(conversation.lastOrNull { it.userId != null }?.messageText.orEmpty()))

    fun close() {}

    private fun suggest(text: String): SmartReplySuggestionResult {
        val words = Regex("[\\p{L}']+").findAll(text.lowercase()).map { it.value }.toList()
        if (words.isEmpty()) return SmartReplySuggestionResult(SmartReplySuggestionResult.STATUS_NO_REPLY, emptyList())
        val replies = when {
            words.any { it.startsWith("thank") || it == "thx" } -> listOf("You're welcome!", "No problem", "Anytime!")
            words.any { it in invitations } -> listOf("Sounds good!", "Works for me", "Sorry, I can't make it")
            text.trim().endsWith("?") && words.first() in yesNoStarts -> listOf("Yes", "No", "Not sure yet")
            text.trim().endsWith("?") -> listOf("Let me check", "I'll get back to you", "Good question")
            words.first() in greetings -> listOf("Hi!", "Hello!", "Hey, how are you?")
            else -> listOf("Got it, thanks", "OK", "Thanks for letting me know")
        }
        return SmartReplySuggestionResult(SmartReplySuggestionResult.STATUS_SUCCESS, replies.map(::SmartReplySuggestion))
    }

    private companion object {
        val yesNoStarts = setOf("is", "are", "do", "does", "did", "can", "could", "will", "would", "should", "have", "has", "shall", "may", "want")
        val greetings = setOf("hi", "hello", "hey", "dear", "morning", "evening")
        val invitations = setOf("lunch", "dinner", "coffee", "meeting", "meet", "call", "party", "plans", "join", "invite", "invitation")
    }
}
