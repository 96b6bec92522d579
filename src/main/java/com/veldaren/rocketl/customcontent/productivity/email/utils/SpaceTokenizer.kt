package com.veldaren.rocketl.customcontent.productivity.email.utils

import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.widget.MultiAutoCompleteTextView

/**
 * Splits a recipient field into addresses at spaces: the word under the cursor is what the
 * contacts list completes, and a completed address is followed by a space.
 */
class SpaceTokenizer : MultiAutoCompleteTextView.Tokenizer {

    override fun findTokenStart(text: CharSequence, cursor: Int): Int {
        var i = cursor
        while (i > 0 && text[i - 1] != ' ') {
            i--
        }
        return i
    }

    override fun findTokenEnd(text: CharSequence, cursor: Int): Int {
        var i = cursor
        while (i < text.length) {
            if (text[i] == ' ') return i
            i++
        }
        return text.length
    }

    override fun terminateToken(text: CharSequence): CharSequence {
        if (text.isNotEmpty() && text[text.length - 1] == ' ') return text
        return if (text is Spanned) {
            val terminated = SpannableString("$text ")
            TextUtils.copySpansFrom(text, 0, text.length, Any::class.java, terminated, 0)
            terminated
        } else {
            "$text "
        }
    }
}
