/*
 * Suggests reply phrases for text the user is typing by matching it against a fixed set of
 * localized strings. Each call to fetchPredictions rebuilds that set through getDictionary,
 * resolving every entry from the application's string resources, then keeps only the entries that
 * begin with the typed text, ignoring case. The result is handed back through a callback rather
 * than returned. The class holds no state between calls, so instances are interchangeable and
 * calls need no particular order.
 */
package com.veldaren.rocketl.customcontent.sms.prediction

import com.zaldario.email.R
import com.veldaren.rocketl.LauncherApp.Companion.application

/**
 * Has no fields and no constructor arguments, so a new instance can be created wherever
 * predictions are needed, and nothing learned from one query carries over to the next.
 */
class PredictionInteractor {

    /**
     * Builds the candidate list from scratch on every call instead of caching it, so each query
     * reads the strings in whatever locale and configuration the application resources have at
     * that moment. The cost is one getString lookup per entry for every query.
     */
    private fun getDictionary(): List<String> {
        // Entries keep the order written here, and that order carries through to the filtered
        // result. Repeated resource IDs such as no_problem, sure and no_way are not merged, so
        // when one of them matches it appears once for each time it is listed. Resource names that
        // differ only in letter case, such as Uh_huh and uh_huh, are separate resources and may
        // resolve to different text. getString throws Resources.NotFoundException if an ID has no
        // value for the current configuration, and that exception would propagate out of
        // fetchPredictions. Building the array and then calling toList copies the entries into a
        // read-only list in the same order.
        return arrayOf(
                application.getString(R.string.hello),
                application.getString(R.string.hi),
                application.getString(R.string.hey),
                application.getString(R.string.hi_there),
                application.getString(R.string.howdy),
                application.getString(R.string.good_morning),
                application.getString(R.string.good_evening),
                application.getString(R.string.good_afternoon),
                application.getString(R.string.im_returning_your_email),
                application.getString(R.string.in_regards_to),
                application.getString(R.string.bye),
                application.getString(R.string.bye_bye),
                application.getString(R.string.see_ya_later),
                application.getString(R.string.take_care),
                application.getString(R.string.have_a_good_one),
                application.getString(R.string.yeah),
                application.getString(R.string.yup),
                application.getString(R.string.mm_hmmm),
                application.getString(R.string.Uh_huh),
                application.getString(R.string.Sure),
                application.getString(R.string.nope),
                application.getString(R.string.nah),
                application.getString(R.string.mm_mm),
                application.getString(R.string.uh_uh),
                application.getString(R.string.no_way),
                application.getString(R.string.how_are_you),
                application.getString(R.string.hows_it_going),
                application.getString(R.string.how_ya_doing),
                application.getString(R.string.how_are_things),
                application.getString(R.string.hows_life),
                application.getString(R.string.how_have_you_been),
                application.getString(R.string.hows_your_family),
                application.getString(R.string.whats_up),
                application.getString(R.string.whats_new),
                application.getString(R.string.what_have_you_been_up_to_lately),
                application.getString(R.string.im_fine_thanks_how_about_you),
                application.getString(R.string.pretty_good),
                application.getString(R.string.not_bad),
                application.getString(R.string.great),
                application.getString(R.string.couldnt_be_better),
                application.getString(R.string.cant_complain),
                application.getString(R.string.ive_been_busy),
                application.getString(R.string.same_as_always),
                application.getString(R.string.not_so_great),
                application.getString(R.string.could_be_better),
                application.getString(R.string.thanks),
                application.getString(R.string.thanks_a_lot),
                application.getString(R.string.thanks_for_getting_back_to_me),
                application.getString(R.string.thank_you_so_much),
                application.getString(R.string.thanks_a_million),
                application.getString(R.string.thanks_for_your_help),
                application.getString(R.string.i_really_appreciate_it),
                application.getString(R.string.im_really_grateful),
                application.getString(R.string.thats_so_kind_of_you),
                application.getString(R.string.I_cant_thank_you_enough),
                application.getString(R.string.I_owe_you_one),
                application.getString(R.string.youre_welcome),
                application.getString(R.string.no_problem),
                application.getString(R.string.no_worries),
                application.getString(R.string.dont_mention_it),
                application.getString(R.string.my_pleasure),
                application.getString(R.string.anytime),
                application.getString(R.string.it_was_the_least_i_could_do),
                application.getString(R.string.glad_to_help),
                application.getString(R.string.sure),
                application.getString(R.string.thank_you),
                application.getString(R.string.im_sorry_that),
                application.getString(R.string.Its_my_fault),
                application.getString(R.string.oops_sorry),
                application.getString(R.string.i_should_have),
                application.getString(R.string.i_apologize_for),
                application.getString(R.string.thats_ok),
                application.getString(R.string.it_happens),
                application.getString(R.string.no_problem),
                application.getString(R.string.dont_worry_about_it),
                application.getString(R.string.I_forgive_you),
                application.getString(R.string.i_just_wanted_to_introduce_myself),
                application.getString(R.string.i_dont_think_weve_met_before),
                application.getString(R.string.this_is),
                application.getString(R.string.id_like_you_to_meet),
                application.getString(R.string.have_you_met),
                application.getString(R.string.id_like_to_introduce_you_to),
                application.getString(R.string.nice_to_meet_you),
                application.getString(R.string.its_a_pleasure_to_meet_you),
                application.getString(R.string.likewise),
                application.getString(R.string.and_you),
                application.getString(R.string.can_you_tell_me),
                application.getString(R.string.could_you_tell_me),
                application.getString(R.string.id_like_to_know),
                application.getString(R.string.do_you_know),
                application.getString(R.string.do_you_have_any_idea),
                application.getString(R.string.could_anyone_tell_me),
                application.getString(R.string.would_you_happen_to_know),
                application.getString(R.string.i_was_wondering),
                application.getString(R.string.im_emailing_you_to_find_out),
                application.getString(R.string.really),
                application.getString(R.string.thats_interesting),
                application.getString(R.string.uh_huh),
                application.getString(R.string.right),
                application.getString(R.string.gotcha),
                application.getString(R.string.sure),
                application.getString(R.string.I_have_no_idea),
                application.getString(R.string.I_cant_help_you_there),
                application.getString(R.string.beats_me),
                application.getString(R.string.Im_not_really_sure),
                application.getString(R.string.Ive_been_wondering_that_too),
                application.getString(R.string.what_do_you_think_about),
                application.getString(R.string.how_do_you_feel_about),
                application.getString(R.string.whats_your_opinion_of),
                application.getString(R.string.whats_your_views_on),
                application.getString(R.string.in_my_opinion),
                application.getString(R.string.id_say),
                application.getString(R.string.personally_i_think),
                application.getString(R.string.if_you_ask_me),
                application.getString(R.string.the_way_i_see_it),
                application.getString(R.string.from_my_point_of_view),
                application.getString(R.string.ive_never_given_it_much_thought),
                application.getString(R.string.i_dont_have),
                application.getString(R.string.it_doesnt_make_any_difference_to_me),
                application.getString(R.string.exactly),
                application.getString(R.string.absolutely),
                application.getString(R.string.thats_so_true),
                application.getString(R.string.thats_for_sure),
                application.getString(R.string.I_agree_100),
                application.getString(R.string.I_couldnt_agree_with_you_more),
                application.getString(R.string.thats_exactly_what_I_think),
                application.getString(R.string.tell_me_about_it),
                application.getString(R.string.Ill_say),
                application.getString(R.string.I_suppose_so),
                application.getString(R.string.I_dont_think_so),
                application.getString(R.string.I_beg_to_differ),
                application.getString(R.string.Im_afraid_I_dont_agree),
                application.getString(R.string.not_necessarily),
                application.getString(R.string.on_the_contrary),
                application.getString(R.string.no_way),
                application.getString(R.string.I_totally_disagree),
                application.getString(R.string.congratulations),
                application.getString(R.string.thats_great),
                application.getString(R.string.how_wonderful),
                application.getString(R.string.awesome),
                application.getString(R.string.Im_so_happy_for_you),
                application.getString(R.string.im_so_sorry_to_hear_that),
                application.getString(R.string.im_sorry_you_feel_that_way),
                application.getString(R.string.are_you_free),
                application.getString(R.string.are_you_doing_anything),
                application.getString(R.string.let_me_check),
                application.getString(R.string.do_you_want_to),
                application.getString(R.string.would_you_like_to),
                application.getString(R.string.id_love_to),
                application.getString(R.string.sounds_great),
                application.getString(R.string.i_dont_think_i_can),
                application.getString(R.string.maybe_another_time),
                application.getString(R.string.thatd_be_great_thanks)).toList()
    }

    /**
     * Reports matches through the callback instead of returning them, and on both paths the
     * callback runs exactly once, synchronously, on the caller's thread, before this method
     * returns. The input is used exactly as given and is not trimmed, so leading spaces must also
     * be present at the start of an entry for it to match. Trailing spaces likewise have to match
     * characters in the entry.
     */
    fun fetchPredictions(text: String, callback: (List<String>) -> Unit) {
        // Without this guard an empty query would match every entry, because every string starts
        // with the empty string. The user would then be shown the whole list before typing
        // anything.
        if (text.isEmpty()) {
            // An empty query gets an empty list, not a skipped callback, so callers can clear any
            // suggestions they are showing with the same handler they use for results.
            callback.invoke(emptyList())
            return
        }
        // The list passed here is a new list produced by filter, and it holds only the entries
        // that match. When nothing matches it is empty, not null. For example, if one entry
        // resolves to "Thanks" and another to "Hello", the input "th" yields just ["Thanks"].
        callback(
                getDictionary()
                    .filter {
                        // The second argument makes the comparison ignore case, so "TH", "Th" and
                        // "th" all match an entry beginning "Thanks". Only prefixes count, though,
                        // so "anks" matches nothing. An input longer than an entry can never match
                        // it.
                        it.startsWith(text, true)
                    })
    }
}
