/*
 * Fills one email row of an Epoxy list: bind writes the email and the other attributes into the
 * holder's view binding, and unbind drops the click listeners. The row names the receiver when
 * isSentLabel is true and the sender otherwise, then shows the subject, snippet, a time or date,
 * icons and a reply reminder, with unread mail in bold and its own color. Selection is read from a
 * map passed in through updateSelectedList. Holder keeps the calendar card's original layout
 * params, so bind can move the card under the subject when the snippet is blank and restore it
 * later.
 */
package com.veldaren.rocketl.customcontent.productivity.email.data.epoxy.models

import android.text.TextUtils
import android.text.format.DateFormat
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat
import com.airbnb.epoxy.EpoxyAttribute
import com.airbnb.epoxy.EpoxyHolder
import com.airbnb.epoxy.EpoxyModelClass
import com.airbnb.epoxy.EpoxyModelWithHolder
import com.amulyakhare.textdrawable.TextDrawable
import com.zaldario.email.R
import com.veldaren.rocketl.LauncherApp
import com.veldaren.rocketl.customcontent.productivity.email.vo.EmailPixel
import com.veldaren.rocketl.customcontent.productivity.email.vo.EmailWithInfo
import com.veldaren.rocketl.databinding.ItemEmailMessageBinding
import com.veldaren.rocketl.settings.SettingsItemPresenter
import com.veldaren.rocketl.util.Utils
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.LinkedHashMap
import java.util.Locale
import timber.log.Timber

@EpoxyModelClass(layout = R.layout.item_email_message)
abstract class EmailModel : EpoxyModelWithHolder<EmailModel.Holder>() {

    /**
     * A null email leaves sender, subject and snippet empty, hides the attachment, calendar and
     * reminder views, and shows the current time as the timestamp.
     */
    @EpoxyAttribute var email: EmailWithInfo? = null
    @EpoxyAttribute var avatarDrawable: TextDrawable? = null
    /**
     * Only true picks the receiver layout; null and false both show the sender.
     */
    @EpoxyAttribute @JvmField var isSentLabel: Boolean? = null
    @EpoxyAttribute var clickListener: View.OnClickListener? = null
    @EpoxyAttribute var deleteClickListener: View.OnClickListener? = null
    @EpoxyAttribute var longClickListener: View.OnLongClickListener? = null
    @EpoxyAttribute var avatarClickListener: View.OnClickListener? = null
    @EpoxyAttribute var calendarClickListener: View.OnClickListener? = null
    @EpoxyAttribute var pixel: EmailPixel? = null
    @EpoxyAttribute var selectedEmail: Boolean = true

    /**
     * Keys are email ids; a row whose email_id is a key draws the check avatar and the selected
     * background.
     */
    private var selectedList: Map<String, EmailWithInfo> = LinkedHashMap()

    fun updateSelectedList(updatedSelectedList: Map<String, EmailWithInfo>) {
        selectedList = updatedSelectedList
    }

    //Date format to show on UI: 07/21/2022
    private val dateSdf = SimpleDateFormat("MM/dd/yyyy", Locale.US)

    //Time format to show on UI: 11:08 AM
    private val timeSdf = SimpleDateFormat("hh:mm aa", Locale.US)
    //Time format to show on UI: 23:09
    private val timeMlf = SimpleDateFormat("HH:mm", Locale.US)

    /**
     * Counts whole local calendar days since the epoch: the zone and DST offsets turn UTC millis
     * into local wall-clock millis before the division by a day's millis. A message at 23:00 and a
     * now of 01:00 the next day are one day apart, though only two hours passed.
     */
    private fun localDay(cal: Calendar): Long =
        (cal.timeInMillis + cal.get(Calendar.ZONE_OFFSET) + cal.get(Calendar.DST_OFFSET)) / 86_400_000L

    /**
     * Holds the holder from the latest bind; reading it before the first bind throws
     * UninitializedPropertyAccessException.
     */
    lateinit var holder: Holder

    override fun bind(holder: Holder) {
        this.holder = holder
        // Tags the avatar with the bound email's id, or null when email is null; the tag is
        // rewritten on every bind because views are reused.
        holder.binding.avatar.tag = email?.email_id
        // Clears any horizontal offset the reused foreground view kept from an earlier row.
        holder.binding.cvAdapterInboxForeground.translationX = 0F
        if (isSentLabel == true) {
            // The receiver text goes through Utils.removeBracket and loses its double quotes; a
            // null receiver becomes an empty line.
            var sender = email?.receiver?.let { Utils.removeBracket(it).replace("\"", "") }
            // Unread mail wraps the name in <b>, which fromHtml below renders as bold.
            if (email?.read == false && sender != null) {
                sender = "<b>$sender</b>"
            }
            holder.binding.sender.text = HtmlCompat.fromHtml(sender ?: "", HtmlCompat.FROM_HTML_MODE_LEGACY)
            // Selected rows swap the avatar for a check icon and tint the row; others get
            // avatarDrawable and a transparent background, so a recycled row never keeps an old
            // selection look.
            if (selectedList.containsKey(email?.email_id)) {
                holder.binding.avatar.setImageResource(R.drawable.ic_white_check_blue_circle)
                holder.binding.clSelectedEmail.setBackgroundResource(R.drawable.bg_selected_email)
            } else {
                holder.binding.avatar.setImageDrawable(avatarDrawable)
                holder.binding.clSelectedEmail.setBackgroundResource(R.color.transparent)
            }

            // The flag slot shows the pixel state here: readStatus true gives the read icon, false
            // the check icon, and a null pixel hides the slot.
            pixel?.let {
                holder.binding.ivAdapterEmailsCheckFlag?.apply {
                    setImageDrawable(
                        if (it.readStatus) {
                            ContextCompat.getDrawable(context, R.drawable.ic_read_r_icon)
                        } else {
                            ContextCompat.getDrawable(context, R.drawable.ic_check_solid)
                        }
                    )
                }
                holder.binding.ivAdapterEmailsCheckFlag.visibility = View.VISIBLE
            } ?: run {
                holder.binding.ivAdapterEmailsCheckFlag.visibility = View.GONE
            }
        } else {
            var sender = email?.sender?.let { Utils.removeBracket(it).replace("\"", "") }
            if (email?.read == false && sender != null) {
                sender = "<b>$sender</b>"
            }
            holder.binding.sender.text = HtmlCompat.fromHtml(sender ?: "", HtmlCompat.FROM_HTML_MODE_LEGACY)
            if (selectedList.containsKey(email?.email_id)) {
                holder.binding.avatar.setImageResource(R.drawable.ic_white_check_blue_circle)
                holder.binding.clSelectedEmail.setBackgroundResource(R.drawable.bg_selected_email)
            } else {
                holder.binding.avatar.setImageDrawable(avatarDrawable)
                holder.binding.clSelectedEmail.setBackgroundResource(R.color.transparent)
            }

            val now = Calendar.getInstance(Locale.getDefault())
            holder.binding.ivAdapterEmailsCheckFlag.setImageResource(R.drawable.ic_flag)
            // The flag icon shows only while flag is true and flag_date is at or after now, in
            // millis; a flag_date one minute in the past hides it.
            holder.binding.ivAdapterEmailsCheckFlag.visibility =
                if (email?.flag == true && email?.flag_date!! >= now.timeInMillis) View.VISIBLE else View.GONE
        }
        // The subject is HTML-escaped so that characters such as < and & in it show as text once
        // fromHtml parses the <b> wrapper added below.
        var subject = TextUtils.htmlEncode(email?.subject ?: "")
        var message = email?.snippet ?: ""

        // set date
        val now = Calendar.getInstance()
        val messageCal = Calendar.getInstance()

        val currentTime = now.timeInMillis
        val currentDay = now.get(Calendar.DAY_OF_YEAR)
        val currentYear = now.get(Calendar.YEAR)

        // A missing timestamp falls back to now, which then lands in the first branch and shows
        // the current time.
        val emailTimeInMillis = email?.timestamp ?: System.currentTimeMillis()
        val emailDate = Date(emailTimeInMillis)
        messageCal.time = emailDate
        val messageDay = messageCal.get(Calendar.DAY_OF_YEAR)
        val messageYear = messageCal.get(Calendar.YEAR)

        var timeStamp: String

        // Mail under a minute old shows a time even across midnight: sent at 23:59:30 and seen at
        // 00:00:10, it fails the same-day check below. A future timestamp gives a negative
        // difference and lands here too.
        if (currentTime - emailTimeInMillis <= 1 * 60000){
            val is12 = SettingsItemPresenter.getInstance(LauncherApp.application).emailTimeFormateIs12
            timeStamp = if (is12){
                timeSdf.format(emailDate)
            } else {
                timeMlf.format(emailDate)
            }
        } else if (currentDay == messageDay && currentYear == messageYear) {
            val is12 = SettingsItemPresenter.getInstance(LauncherApp.application).emailTimeFormateIs12
            timeStamp = if (is12){
                timeSdf.format(emailDate)
            } else {
                timeMlf.format(emailDate)
            }
        } else {
            // Older mail uses the system short date format, with the pattern M/d/yy widened to
            // MM/dd/y, so 7/21/22 becomes 07/21/2022; other patterns are used unchanged.
            val dateFormat =
                DateFormat.getDateFormat(LauncherApp.application) as SimpleDateFormat
            if (dateFormat.toLocalizedPattern() == "M/d/yy"){
                dateFormat.applyLocalizedPattern("MM/dd/y")
            }
            timeStamp = dateFormat.format(emailDate)
        }

        // Unread mail bolds subject, snippet and time by wrapping each in <b> before the HTML is
        // parsed.
        email?.let {
            if (it.read == false) {
                subject = "<b>$subject</b>"
                message = "<b>$message</b>"
                timeStamp = "<b>$timeStamp</b>"
            }
        }
        holder.binding.subject.text = HtmlCompat.fromHtml(subject, HtmlCompat.FROM_HTML_MODE_LEGACY)
        holder.binding.snippet.text = HtmlCompat.fromHtml(message, HtmlCompat.FROM_HTML_MODE_LEGACY)
        holder.binding.time.text = HtmlCompat.fromHtml(timeStamp, HtmlCompat.FROM_HTML_MODE_LEGACY)
        Timber.d(email?.has_attachments?.toString())
        holder.binding.ivAttachment.visibility = if (email?.has_attachments == true) View.VISIBLE else View.GONE
        holder.binding.cvCalendarEvent.visibility = if (email?.has_calendar_invite == true) View.VISIBLE else View.GONE
        // Checks the parsed text, so an unread empty snippet, <b></b>, still counts as blank. The
        // calendar card then moves under the subject with an 8 dp gap; its params are edited in
        // place and set back to request a layout.
        if(holder.binding.snippet.text.isBlank()) {
            holder.binding.snippet.visibility = View.GONE
            (holder.binding.cvCalendarEvent.layoutParams as ConstraintLayout.LayoutParams).apply {
                topToTop = ConstraintLayout.LayoutParams.UNSET
                topToBottom = holder.binding.subject.id
                topMargin = Utils.convertDpToPixels(8)
                holder.binding.cvCalendarEvent.layoutParams = this
            }
        } else {
            holder.binding.snippet.visibility = View.VISIBLE
            // Restores a fresh copy of the params saved in Holder, so the saved object is never
            // the one that a later blank-snippet bind edits.
            holder.binding.cvCalendarEvent.layoutParams = ConstraintLayout.LayoutParams(holder.calendarEventParams)
        }

        // Text colors are set in both branches so a recycled row does not keep the colors of its
        // previous email.
        if (email?.read == false) {
            holder.binding.sender.setTextColor(
                ContextCompat.getColor(
                    holder.binding.sender.context,
                    R.color.email_ui_text_unread,
                )
            )
            holder.binding.subject.setTextColor(
                ContextCompat.getColor(
                    holder.binding.subject.context,
                    R.color.email_ui_text_unread,
                )
            )
            holder.binding.snippet.setTextColor(
                ContextCompat.getColor(
                    holder.binding.snippet.context,
                    R.color.email_ui_text_unread,
                )
            )
            holder.binding.time.setTextColor(
                ContextCompat.getColor(
                    holder.binding.time.context,
                    R.color.email_ui_text_unread,
                )
            )
        } else {
            holder.binding.sender.setTextColor(
                ContextCompat.getColor(
                    holder.binding.sender.context,
                    R.color.email_ui_text_read,
                )
            )
            holder.binding.subject.setTextColor(
                ContextCompat.getColor(
                    holder.binding.subject.context,
                    R.color.email_ui_text_read,
                )
            )
            holder.binding.snippet.setTextColor(
                ContextCompat.getColor(
                    holder.binding.snippet.context,
                    R.color.email_ui_text_read,
                )
            )
            holder.binding.time.setTextColor(
                ContextCompat.getColor(
                    holder.binding.time.context,
                    R.color.email_ui_text_read,
                )
            )
        }
        // The reminder needs both flags. The day count is a calendar-day difference: received on
        // day 100, shown on day 103, gives 3.
        if (email?.response_reminder_set == true && email?.response_reminder_enabled == true) {
            // Joins the R.string.Recieved text, the day count and the R.string.days_ago_reply text
            // with spaces; mail from the same local day gives 0.
            val daysAgo =
                LauncherApp.application.getString(R.string.Recieved) + " " + (localDay(now) - localDay(messageCal)) + " " + LauncherApp.application.getString(R.string.days_ago_reply)
            holder.binding.tvResponseReminder.text = daysAgo
            holder.binding.tvResponseReminder.visibility = View.VISIBLE
        } else {
            holder.binding.tvResponseReminder.visibility = View.GONE
        }
        // Listeners are set on every bind, replacing those of the previous row; a null attribute
        // leaves the view with no listener.
        holder.binding.cvAdapterInboxForeground.setOnClickListener(clickListener)
        holder.binding.cvAdapterInboxForeground.setOnLongClickListener(longClickListener)
        holder.binding.avatar.setOnClickListener(avatarClickListener)
        holder.binding.llCalendarEvent.setOnClickListener(calendarClickListener)
    }

    /**
     * Drops the listeners so a recycled view holds no reference to this model's callbacks. It also
     * clears the wrapper's listeners, which bind does not set.
     */
    override fun unbind(holder: Holder) {
        holder.binding.rlAdapterInboxWrapper.setOnClickListener(null)
        holder.binding.rlAdapterInboxWrapper.setOnLongClickListener(null)
        holder.binding.cvAdapterInboxForeground.setOnClickListener(null)
        holder.binding.cvAdapterInboxForeground.setOnLongClickListener(null)
        holder.binding.avatar.setOnClickListener(null)
        holder.binding.llCalendarEvent.setOnClickListener(null)
    }

    class Holder : EpoxyHolder() {
        lateinit var binding: ItemEmailMessageBinding
        lateinit var calendarEventParams: ConstraintLayout.LayoutParams

        override fun bindView(itemView: View) {
            binding = ItemEmailMessageBinding.bind(itemView)
            // Copies the calendar card's params as inflated, before any bind edits them; bind
            // restores from this copy when the snippet is not blank.
            calendarEventParams = ConstraintLayout.LayoutParams(binding.cvCalendarEvent.layoutParams as ConstraintLayout.LayoutParams)
        }
    }

}
