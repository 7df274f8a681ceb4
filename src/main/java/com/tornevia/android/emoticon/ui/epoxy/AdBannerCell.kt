/*
 * Epoxy cell that builds a default ad request on every bind and asks the banner view in its layout
 * to load it.
 */
package com.tornevia.android.emoticon.ui.epoxy

import com.google.android.gms.ads.AdRequest
import com.tornevia.android.emoticon.R
import com.tornevia.android.emoticon.databinding.CellAdBannerBinding

class AdBannerCell : ViewBindingKotlinModel<CellAdBannerBinding>(R.layout.cell_ad_banner) {
    override fun CellAdBannerBinding.bind() {
        val adRequest = AdRequest.Builder()
            .build()
        adView.loadAd(adRequest)
    }
}
