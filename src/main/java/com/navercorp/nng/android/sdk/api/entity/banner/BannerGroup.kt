package com.navercorp.nng.android.sdk.api.entity.banner

import com.google.gson.annotations.SerializedName

import kotlin.text.equals

/**
 * Oozu Banner Data 그룹
 * @param _bannerType BannerType
 * @param _bannerItems 배너 아이템 리스트
 */
internal data class BannerGroup(
    @SerializedName("bannerType")
    val _bannerType: String?,
    @SerializedName("list")
    private val _bannerItems: List<BannerItem>?
) {

    /**
     * Public Sector
     * —————————————————————————————————————————————————————————————————————————————————————*/

    /**
     * 배너 아이템 리스트 <br><br>
     * !!! 전달받은 데이터 { list } 에서 명칭 변경, 값이 없으면 빈 리스트
     */
    val bannerItems: List<BannerItem>
        get() = this._bannerItems ?: emptyList()

    /**
     * 배너 타입 Enum <br><br>
     * !!! 전달받은 데이터 { bannerType } 의 지정 값을 기반으로 [TypeBanner] 반환 (기본값 [TypeBanner.IMAGE_SINGLE])
     */
    val bannerType: TypeBanner
        get() = TypeBanner.values().find { it.name.equals(other = this._bannerType, ignoreCase = true) } ?: TypeBanner.IMAGE_SINGLE

    /**
     * 배너 타입 Enum
     */
    enum class TypeBanner(private val code: Int) {
        /**
         * Enum names are matched case-insensitively against the bannerType string, so renaming a
         * constant changes which values parse. Unknown values fall back to IMAGE_SINGLE.
         */
        IMAGE_SINGLE(1),           // 이미지
        NOTICE_SINGLE(2),          // 안내
        IMAGE_DUAL_MAIN(11),        // 이미지형 2개
        IMAGE_DUAL_SUB(12),        // 이미지형 2개
        IMAGE_LIST(21),            // 이미지형 리스트
    }

    /**
     * 랜딩 Type Enum <br><br>
     * [FEED] / [MENU] / [SCHEME]
     */
    enum class TypeLanding {
        /**
         * Matched by name, ignoring case, against landingType. Any unmatched or null value becomes
         * FEED.
         */
        FEED, MENU, SCHEME
    }
}
