/*
 * Groups Android package names into fixed category sets, built once when the class loads as Guava
 * ImmutableSets, so callers can check a package with a hash-based contains. The sets overlap:
 * com.google.android.apps.messaging is in both GOOGLE_APPS and MESSAGING_APPS, and the docs
 * editors sheets and slides packages are in both GOOGLE_APPS and PRODUCTIVITY_APPS. One package
 * can therefore satisfy several categories.
 */
package com.veldaren.rocketl.util;

import com.google.common.collect.ImmutableSet;

import java.util.Set;

public class AppCategories {
    /**
     * Adding to or removing from any of these sets throws UnsupportedOperationException; the
     * fields are not final, so a caller can still replace a whole set by assignment.
     */
    public static Set<String> GOOGLE_APPS = ImmutableSet.of("com.android.vending","com.google.android.apps.maps", "com.google.android.music", "com.google.android.apps.youtube.music",
            "com.google.android.movies", "com.google.android.apps.meetings", "com.google.android.apps.adm", "com.google.android.apps.youtube.kids",
            "com.google.android.apps.classroom", "com.google.android.apps.chromecast.app", "com.google.android.apps.translate", "com.google.android.apps.youtube.unplugged",
            "com.google.android.apps.docs.editors.docs", "com.google.android.apps.youtube.creator", "com.google.earth", "com.google.android.apps.messaging",
            "com.google.android.apps.subscriptions.red", "com.google.android.apps.walletnfcrel", "com.google.android.apps.docs.editors.slides", "com.google.android.apps.googleassistant",
            "com.google.android.apps.authenticator2", "com.google.android.contacts", "com.google.android.apps.googlevoice", "com.google.android.apps.docs.editors.sheets",
            "com.google.android.talk", "com.google.android.projection.gearhead", "com.google.android.youtube", "com.google.android.calendar", "com.google.socratic",
            "com.google.android.apps.podcasts", "com.google.android.apps.photos", "com.google.ar.lens", "com.google.android.apps.paidtasks", "com.google.android.apps.tachyon",
            "com.niksoftware.snapseed", "com.google.android.apps.nbu.files", "com.google.android.apps.kids.familylink", "com.google.android.inputmethod.latin",
            "com.google.android.apps.mapslitek", "com.google.android.apps.books", "com.google.android.apps.fitness", "com.android.chrome", "com.google.android.dialer",
            "com.google.stadia.android", "com.google.android.apps.navlite", "com.google.android.apps.photos.scanner", "com.google.android.apps.searchlite",
            "com.google.android.keep", "com.google.android.projection.gearhead.phonescreen", "com.google.android.apps.tasks", "com.google.android.apps.dynamite",
            "com.google.android.calculator", "com.google.android.apps.jam", "com.google.android.gm", "com.google.android.play.games"
    );
    /**
     * Entries match whole strings only, so a package that merely starts with one of these names,
     * such as a sub-package, is not in the set.
     */
    public static Set<String> SOCIAL_APPS = ImmutableSet.of("com.instagram.android", "com.facebook.katana", "com.twitter.android", "com.snapchat.android",
            "com.pinterest", "com.tumblr", "com.zhiliaoapp.musically");
    /**
     * Comparison uses String.equals and is case-sensitive: this set holds one entry with an
     * uppercase segment, and a lowercase spelling of it would not match.
     */
    public static Set<String> MESSAGING_APPS = ImmutableSet.of("com.whatsapp", "jp.naver.line.android", "com.skype.raider", "com.Slack", "org.telegram.messenger",
            "com.google.android.apps.messaging", "com.facebook.orca", "us.zoom.videomeetings", "com.microsoft.teams");
    public static Set<String> PRODUCTIVITY_APPS = ImmutableSet.of("com.dropbox.android", "com.box.android", "com.google.android.apps.docs.editors.sheets",
            "com.infraware.office.link", "com.google.android.apps.docs.editors.slides", "com.microsoft.office.word", "com.microsoft.office.excel", "com.microsoft.office.powerpoint");
    /**
     * Iteration over an ImmutableSet follows the order given here, so any listing of these
     * packages comes out in this order.
     */
    public static Set<String> GAME_APPS = ImmutableSet.of("com.kiloo.subwaysurf", "com.supercell.clashroyale", "me.pou.app", "com.tencent.ig", "com.ea.game.pvzfree_row",
            "com.king.candycrushsaga", "com.giantssoftware.fs16", "com.activision.callofduty.shooter", "com.mojang.minecraftpe", "com.nianticlabs.pokemongo",
            "com.supercell.clashofclans", "com.innersloth.spacemafia");
    /**
     * Entries need not start with com.; any package string counts, as the entries beginning with
     * air. and org. show.
     */
    public static Set<String> VIDEO_APPS = ImmutableSet.of("com.amazon.avod.thirdpartyclient", "com.netflix.mediaclient", "org.videolan.vlc", "air.com.vudu.air.DownloaderTablet",
            "com.hulu.plus", "com.gotv.crackle.handset");
    /**
     * A package absent from these eight entries, even a close variant of a listed one, falls
     * outside this category.
     */
    public static Set<String> MUSIC_APPS = ImmutableSet.of("com.spotify.music", "com.soundcloud.android", "tunein.player", "radiotime.player", "com.clearchannel.iheartradio.controller",
            "com.apple.android.music", "com.pandora.android", "com.amazon.mp3");
    /**
     * This matches the package of the imported R class, com.zaldario.email.
     */
    public static Set<String> LAUNCHER_APPS = ImmutableSet.of("com.zaldario.email");
}
