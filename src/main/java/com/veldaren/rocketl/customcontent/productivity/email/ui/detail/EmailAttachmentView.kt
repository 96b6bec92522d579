/*
 * Displays one email attachment as an inflated card showing its filename and uppercased extension,
 * and reports card taps to a settable OnAttachmentClickListener. setAttachment binds the data and
 * installs the click handler.
 */
package com.veldaren.rocketl.customcontent.productivity.email.ui.detail

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout

import com.veldaren.rocketl.customcontent.productivity.email.vo.EmailAttachment
import com.veldaren.rocketl.databinding.EmailAttachmentBinding

class EmailAttachmentView constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Inflated with attachToRoot true, so the card becomes a child of this FrameLayout as soon as
     * the view is constructed.
     */
    val binding: EmailAttachmentBinding = EmailAttachmentBinding.inflate(LayoutInflater.from(context), this, true)
    private var attachment: EmailAttachment? = null

    private var onAttachmentClicklistener : OnAttachmentClickListener? = null

    fun getOnAttachmentClicklistener(): OnAttachmentClickListener? {
        return onAttachmentClicklistener
    }

    fun setOnAttachmentClicklistener(onAttachmentClicklistener: OnAttachmentClickListener?) {
        this.onAttachmentClicklistener = onAttachmentClicklistener
    }

    fun setAttachment(attachment: EmailAttachment) {
        this.attachment = attachment
        binding.tvEmailAttachmentFilename.text = attachment.filename
        // Show the file extension only when the name has one
        val typeIndex = attachment.filename.lastIndexOf(".") + 1
        // For "report.pdf", lastIndexOf gives 6, so typeIndex is 7 and "PDF" is shown. "README"
        // gives 0 and "archive." gives 8, equal to its length, so both skip.
        if (typeIndex > 0 && typeIndex < attachment.filename.length) {
            binding.tvEmailAttachmentType.text = attachment.filename.substring(typeIndex).toUpperCase()
        }
        // The listener field is read at tap time, so a listener set after setAttachment still
        // receives the click.
        binding.cvEmailAttachment.setOnClickListener{onAttachmentClicklistener?.onAttachmentClicked(attachment)}
    }

    interface OnAttachmentClickListener {
        fun onAttachmentClicked(
            attachment: EmailAttachment
        )
    }
}
