package com.navercorp.nng.android.sdk.api.entity.banner

import com.google.gson.annotations.SerializedName

import kotlin.text.equals

/**
 * Oozu Banner 아이템
 * @param title 이미지 title
 * @param imageUrl 이미지 주소
 * @param imageWidth 이미지 너비
 * @param imageHeight 이미지 높이
 * @param _landingType 랜딩 타입
 * @param feedId Feed Id
 * @param url 외부 이동시 url
 * @param quickMenuId Quick Menu Id
 * @param boardId Board Id
 * @param aosScheme Android Scheme
 * @param iosScheme iOS Scheme
 */
internal data class BannerItem(
    val title : String?,
    val imageUrl: String?,
    val imageWidth: Int,
    val imageHeight: Int,
    @SerializedName("landingType")
    private val _landingType: String?,
    val feedId: Long,
    val url: String?,
    val quickMenuId: Int?,
    val boardId: Int?,
    val aosScheme: String?,
    val iosScheme: String?,
) {
    /**
     * Public Sector
     * —————————————————————————————————————————————————————————————————————————————————————*/

    /**
     * 이동 페이지 Enum <br><br>
     * !!! 전달받은 데이터 { landingType } 의 지정 값을 기반으로 [BannerGroup.TypeLanding] 반환 (기본값 [BannerGroup.TypeLanding.FEED])
     */
    val landingType: BannerGroup.TypeLanding
        get() = BannerGroup.TypeLanding.values().find { it.name.equals(other = this._landingType, ignoreCase = true) } ?: BannerGroup.TypeLanding.FEED
}
