/*
 * Builds the paged inbox list for Epoxy, turning each EmailWithInfo into an EmailModel and placing
 * ad models between the rows. New pages go through submitListAwaitAds, which parks the list in
 * heldEmails until an ad arrives or an ad error is recorded. The ad callbacks (onAdFetched,
 * onAdError and the two lambdas in getAds) then submit the parked list, or rebuild models if
 * nothing is parked. addModels routes every build through bindAdpAds and adds a trailing loading
 * or error row chosen by callState. Avatar taps toggle multi-select state in selectedEmails,
 * selectedEmailIdOrder and modelList, and clearMultiSelect resets all three.
 */
package com.veldaren.rocketl.customcontent.productivity.email.data.epoxy.controllers

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.paging.PagedList
import androidx.recyclerview.widget.DiffUtil
import com.airbnb.epoxy.EpoxyModel
import com.airbnb.epoxy.paging.PagedListEpoxyController
import com.google.android.gms.ads.nativead.NativeAd
import com.zaldario.email.R
import com.veldaren.rocketl.ads.AdManager
import com.veldaren.rocketl.ads.AdMobAdUnit
import com.veldaren.rocketl.ads.AdMobNativeManager
import com.veldaren.rocketl.ads.AdUnit
import com.veldaren.rocketl.customcontent.productivity.email.api.CallState
import com.veldaren.rocketl.customcontent.productivity.email.data.epoxy.models.AdUnitModel_
import com.veldaren.rocketl.customcontent.productivity.email.data.epoxy.models.EmailModel
import com.veldaren.rocketl.customcontent.productivity.email.data.epoxy.models.EmailModel_
import com.veldaren.rocketl.customcontent.productivity.email.data.epoxy.models.ErrorModel_
import com.veldaren.rocketl.customcontent.productivity.email.data.epoxy.models.LoadingModel_
import com.veldaren.rocketl.customcontent.productivity.email.vo.EmailPixel
import com.veldaren.rocketl.customcontent.productivity.email.vo.EmailWithInfo
import com.veldaren.rocketl.customcontent.productivity.utils.ProdUtils
import com.veldaren.rocketl.util.Utils
import java.util.UUID
import timber.log.Timber

class EmailController(
    var pixelMap: MutableMap<String, EmailPixel>? = null,
    private val retryClickListener: View.OnClickListener,
    val callback: EmailControllerCallbacks,
    val placement: String
) : PagedListEpoxyController<EmailWithInfo>(itemDiffCallback = DIFF_UTILS), AdManager.AdCallback {
    companion object {
        /**
         * Rows match by email_id alone, and a row counts as changed only when read or flag
         * differs, so edits to any other field do not mark the row as changed.
         */
        private val DIFF_UTILS = object : DiffUtil.ItemCallback<EmailWithInfo>() {
            override fun areItemsTheSame(oldItem: EmailWithInfo, newItem: EmailWithInfo): Boolean {
                return oldItem.email_id == newItem.email_id
            }

            override fun areContentsTheSame(oldItem: EmailWithInfo, newItem: EmailWithInfo): Boolean {
                return oldItem.read == newItem.read &&
                        oldItem.flag == newItem.flag
            }
        }
    }

    /**
     * Set by onAdError or the native-ad failure lambda and cleared by a successful fetch; while
     * true, submitListAwaitAds stops holding lists back.
     */
    var adError = false
    /**
     * Largest position passed to an email model's onBind so far; it only grows.
     */
    var deepestInboxPosition = 0
    var emailsWithCalendarInviteCount = 0
    /**
     * Size of the last list built by bindAdpAds, counting ad and placeholder models as well as
     * emails.
     */
    var inboxSize = 0
    var currentLabelName: String? = null
    /**
     * List parked by submitListAwaitAds while ads are pending; the next ad success or failure
     * submits it and sets this back to null.
     */
    private var heldEmails: PagedList<EmailWithInfo>? = null
    private var controllerAdUnit: AdUnit? = null
    var controllerAdManager: AdManager? = null
    var adList: MutableList<NativeAd> = mutableListOf()
    var callState = CallState.SUCCESS
    /**
     * Selected emails keyed by email_id, while selectedEmailIdOrder records the order of taps; the
     * avatar listener and clearMultiSelect change both together.
     */
    var selectedEmails: MutableMap<String, EmailWithInfo> = mutableMapOf()
    var selectedEmailIdOrder: MutableList<String> = mutableListOf()
    /**
     * Maps a slot index to a random id created once, so each ad slot keeps the same model id
     * across rebuilds.
     */
    private val adUnitIdMap = mutableMapOf<Int, String>()
    /**
     * Email models seen as selected, kept so clearMultiSelect can restore their avatar and
     * background.
     */
    private var modelList: MutableList<EmailModel> = mutableListOf()

    /**
     * Holds the list back until ads can be placed. For AdMob native ads it waits for a non-empty
     * adList, or submits anyway once an ad error has been recorded. For other managers it waits for an ad unit, or submits anyway once an ad error has
     * been recorded.
     */
    fun submitListAwaitAds(emails: PagedList<EmailWithInfo>) {
        if (controllerAdManager is AdMobNativeManager) {
            if (adList.isEmpty() && !adError) {
                heldEmails = emails
            } else {
                submitList(emails)
                heldEmails = null
            }
        } else {
            if (controllerAdUnit == null) {
                if (adError) {
                    submitList(emails)
                    heldEmails = null
                } else {
                    heldEmails = emails
                }
            } else {
                submitList(emails)
                heldEmails = null
            }
        }
    }

    /**
     * Restores each remembered model's avatar drawable and transparent background, then empties
     * all selection state; any exception from one model is ignored and the loop moves on.
     */
    fun clearMultiSelect() {
        modelList.forEach {
            try {
                it.holder.binding.avatar.setImageDrawable(it.avatarDrawable)
                it.holder.binding.clSelectedEmail.setBackgroundResource(R.color.transparent)
            } catch (e: Exception) {
            }
        }
        modelList.clear()
        selectedEmails.clear()
        selectedEmailIdOrder.clear()
    }

    /**
     * Every state sends the models through bindAdpAds first. SUCCESS adds a loading row only when
     * there are models, so an empty list gets no spinner. Any state not listed adds no models at
     * all, not even the emails.
     */
    override fun addModels(models: List<EpoxyModel<*>>) {
        when (callState) {
            CallState.SUCCESS_FINISHED -> {
                super.addModels(bindAdpAds(models, placement))
            }
            CallState.SUCCESS -> {
                if (models.isNotEmpty()) {
                    super.addModels(bindAdpAds(models, placement) + LoadingModel_().id("loading"))
                } else {
                    super.addModels(bindAdpAds(models, placement))
                }
            }
            CallState.LOADING -> {
                super.addModels(bindAdpAds(models, placement) + LoadingModel_().id("loading"))
            }
            CallState.SERVER_ERROR -> {
                super.addModels(bindAdpAds(models, placement) + ErrorModel_(retryClickListener).id("error"))
            }
            CallState.NETWORK_ERROR -> {
                super.addModels(bindAdpAds(models, placement) + ErrorModel_(retryClickListener).id("error"))
            }
            else -> {
                // Nothing to do
            }
        }
    }

    /**
     * A null item yields a bare EmailModel_ with no id, data or listeners.
     */
    override fun buildItemModel(currentPosition: Int, item: EmailWithInfo?): EpoxyModel<*> {
        val model = EmailModel_()
        item?.let { info ->
            model.id(info.email_id + info.cache_id)
            model.email(info)
            model.selectedEmail(selectedEmails.containsKey(info.email_id))
            // On the "Sent" or "Sent Items" label the avatar is drawn from the receiver rather
            // than the sender.
            model.isSentLabel(currentLabelName == "Sent" || currentLabelName == "Sent Items")
            model.pixel(pixelMap?.get(info.email_id))
            model.updateSelectedList(selectedEmails)

            if (model.isSentLabel == true) {
                model.avatarDrawable(
                    ProdUtils.getTextDrawable(
                        model.email?.receiver?.let {
                            // Brackets and double quotes are stripped from the address before it
                            // goes to ProdUtils.getTextDrawable.
                            Utils.removeBracket(it).replace(
                                "\"",
                                ""
                            )
                        }
                    )
                )
            } else {
                model.avatarDrawable(
                    ProdUtils.getTextDrawable(
                        model.email?.sender?.let {
                            Utils.removeBracket(it).replace(
                                "\"",
                                ""
                            )
                        }
                    )
                )
            }

            // Re-registers already selected models on each rebuild so clearMultiSelect can still
            // reach them.
            if (selectedEmails.containsKey(info.email_id))
                modelList.add(model)

            model.onBind { _, _, position ->
                if (position > deepestInboxPosition) {
                    deepestInboxPosition = position
                }
            }

            model.clickListener {
                callback.onEmailItemClicked(info)
            }

            model.longClickListener {
                callback.onEmailItemLongClicked(info)
                // Returns true so the long click is reported as consumed.
                true
            }

            model.deleteClickListener {
                callback.onEmailItemDeleted(info.email_id)
            }

            // Assumes the clicked view is an ImageView whose parent is a LinearLayout; either cast
            // throws otherwise. A tap on a selected email unselects it and restores its avatar; a
            // tap on an unselected one selects it and shows the check icon and selected
            // background.
            model.avatarClickListener { view ->
                val imageView = view as ImageView
                val cl = imageView.parent as LinearLayout
                if (selectedEmails.containsKey(info.email_id)) {
                    selectedEmails.remove(info.email_id)
                    selectedEmailIdOrder.remove(info.email_id)
                    model.updateSelectedList(selectedEmails)
                    imageView.setImageDrawable(model.avatarDrawable)
                    cl.setBackgroundResource(R.color.transparent)
                } else {
                    selectedEmails[info.email_id] = info
                    selectedEmailIdOrder.add(info.email_id)
                    model.updateSelectedList(selectedEmails)
                    modelList.add(model)
                    imageView.setImageResource(R.drawable.ic_white_check_blue_circle)
                    cl.setBackgroundResource(R.drawable.bg_selected_email)
                }
                // The callback receives the controller's own mutable map and list, so changes made
                // by the receiver show up here.
                callback.onAvatarClicked(selectedEmails, selectedEmailIdOrder)
            }

            model.calendarClickListener {
                callback.onCalendarEventClicked(info.email_id, info.account)
            }
        }
        return model
    }

    /**
     * Stores the fetched unit and submits the parked list, or rebuilds models when nothing is
     * parked, so the ad slots get filled.
     */
    override fun onAdFetched(ad: AdUnit) {
        adError = false
        controllerAdUnit = ad
        heldEmails?.also {
            submitList(heldEmails)
            heldEmails = null
        } ?: requestModelBuild()
    }

    /**
     * Drops the unit and records the error so the parked list, and any later one, is shown without
     * waiting.
     */
    override fun onAdError(error: Throwable) {
        adError = true
        controllerAdUnit = null
        heldEmails?.also {
            submitList(heldEmails)
            heldEmails = null
        } ?: requestModelBuild()
    }

    fun refreshAds() {
        getAds()
    }

    /**
     * For AdMobNativeManager a non-empty result destroys the old NativeAd objects before replacing
     * adList, while an empty result keeps the old ads. Other managers answer through onAdFetched
     * or onAdError, since this controller is passed as their callback.
     */
    fun getAds() {
        when (controllerAdManager) {
            is AdMobNativeManager -> {
                (controllerAdManager as? AdMobNativeManager)?.getNativeAd({ ads ->
                    if (ads.isNotEmpty()) {
                        adList.forEach {
                            it.destroy()
                        }
                        adList = ads.toMutableList()
                    }
                    adError = false
                    heldEmails?.also {
                        submitList(heldEmails)
                        heldEmails = null
                    } ?: requestModelBuild()
                },
                    {
                        adError = true
                        heldEmails?.also {
                            submitList(heldEmails)
                            heldEmails = null
                        } ?: requestModelBuild()
                        Timber.v("AdmobNativeAdViewHolder bind call onAdError for ${it?.cause}")
                    })
            }
            else -> {
                controllerAdManager?.getAd(this)
            }
        }
    }

    /*
    Puts one ad unit at the beginning of the list, then one after every full group of 3 models.
     */
    private fun bindAdpAds(
        models: List<EpoxyModel<*>>,
        placement: String
    ): List<EpoxyModel<*>> {
        // Each call resets emailsWithCalendarInviteCount and recounts it from the returned list,
        // and it also sets inboxSize.
        Timber.d("bindAdpAds Called")
        emailsWithCalendarInviteCount = 0
        controllerAdManager?.let { adManager ->
            if (adManager is AdMobNativeManager) {
                val newModel = mutableListOf<EpoxyModel<*>>()
                // Without native ads yet, each ad slot gets a loading placeholder instead, with
                // ids "loading0", "loading1" and so on.
                if (adList.isNotEmpty()) {
                    newModel.add(
                        AdUnitModel_().apply {
                            id(getAdUnitIdForIdx(0))
                            adUnit(AdMobAdUnit(adList.get(0), null, adManager))
                            adManager(adManager)
                            placement(placement)
                        }
                    )
                } else {
                    newModel.add(LoadingModel_().id("loading0"))
                }

                var adNum = 1
                // With 7 models: slot 0, m0 to m2, slot id index 1, m3 to m5, slot id index 4, m6,
                // then j reaches 7 and the loop ends. That gives inboxSize 10.
                outer@ for (i in 0 until models.size step 3) {
                    for (j in i until i + 3) {
                        if (j >= models.size) {
                            break@outer
                        }
                        newModel.add(models[j])
                    }
                    if (adList.isNotEmpty()) {
                        newModel.add(
                            AdUnitModel_().apply {
                                id(getAdUnitIdForIdx(i + 1))
                                // adNum starts at 1, so with 2 ads the slots use ad 0, ad 1, ad 0,
                                // ad 1 in turn, and with a single ad every slot shows ad 0.
                                adUnit(AdMobAdUnit(adList.get(adNum % (adList.size)), null, adManager))
                                adManager(adManager)
                                placement(placement)
                            }
                        )
                    } else {
                        newModel.add(LoadingModel_().id("loading$adNum"))
                    }
                    adNum++
                }

                newModel.forEach {
                    if (it is EmailModel) {
                        if (it.email?.has_calendar_invite == true) emailsWithCalendarInviteCount++
                    }
                }
                inboxSize = newModel.size
                return newModel
            } else {
                // The non-native path inserts ads only once controllerAdUnit is set; until then it
                // falls through and returns the models as given.
                controllerAdUnit?.let { adUnit ->
                    val newModel = mutableListOf<EpoxyModel<*>>()
                    newModel.add(
                        AdUnitModel_().apply {
                            id(getAdUnitIdForIdx(0))
                            adUnit(adUnit)
                            adManager(null)
                            placement(placement)
                        }
                    )

                    outer@ for (i in 0 until models.size step 3) {
                        for (j in i until i + 3) {
                            if (j >= models.size) {
                                break@outer
                            }
                            newModel.add(models[j])
                        }
                        newModel.add(
                            AdUnitModel_().apply {
                                id(getAdUnitIdForIdx(i + 1))
                                adUnit(adUnit)
                                adManager(null)
                                placement(placement)
                            }
                        )
                    }
                    newModel.forEach {
                        if (it is EmailModel) {
                            if (it.email?.has_calendar_invite == true) emailsWithCalendarInviteCount++
                        }
                    }
                    inboxSize = newModel.size
                    return newModel
                }
            }
        }
        // Reached when there is no ad manager, or a non-native manager with no unit yet; the
        // models are returned unchanged.
        models.forEach {
            if (it is EmailModel) {
                if (it.email?.has_calendar_invite == true) emailsWithCalendarInviteCount++
            }
        }
        inboxSize = models.size
        return models
    }

    /**
     * Creates a UUID the first time an index is asked for and returns the stored one after that,
     * so the non-null assertion always holds.
     */
    private fun getAdUnitIdForIdx(index: Int): String {
        if (!adUnitIdMap.containsKey(index)) {
            adUnitIdMap[index] = UUID.randomUUID().toString()
        }
        return adUnitIdMap[index]!!
    }

    /**
     * Implemented by the list's host to handle row taps, long presses, deletes, calendar taps and
     * selection changes.
     */
    interface EmailControllerCallbacks {
        fun onEmailItemClicked(email: EmailWithInfo)
        fun onEmailItemLongClicked(email: EmailWithInfo)
        fun onEmailItemDeleted(emailId: String)
        fun onCalendarEventClicked(emailId: String, account: String?)
        fun onAvatarClicked(selectedEmails: MutableMap<String, EmailWithInfo>, selectedEmailIdOrder: MutableList<String>)
    }
}
