package com.syroria.focusaction

/** The default blocked sites, and which app packages belong to each site. */
object Config {
    val DEFAULT_BLOCKLIST: List<String> = listOf(
        "instagram.com", "tiktok.com", "youtube.com", "facebook.com", "x.com", "reddit.com", "snapchat.com",
    )

    val SITE_APPS: Map<String, List<String>> = mapOf(
        "instagram.com" to listOf("com.instagram.android", "com.instagram.lite"),
        "tiktok.com" to listOf("com.zhiliaoapp.musically", "com.ss.android.ugc.trill"),
        "youtube.com" to listOf("com.google.android.youtube"),
        "facebook.com" to listOf("com.facebook.katana", "com.facebook.lite"),
        "x.com" to listOf("com.twitter.android"),
        "reddit.com" to listOf("com.reddit.frontpage"),
        "snapchat.com" to listOf("com.snapchat.android"),
    )

    /** The first site of [list] whose apps include [pkg], else null. */
    fun siteOf(pkg: String, list: List<String>): String? = list.firstOrNull { SITE_APPS[it]?.contains(pkg) == true }
}
