/*
 * Models a banner response whose layout and template strings map case-insensitively onto enums,
 * falling back to LANDSCAPE and SINGLE, and whose banner group list becomes an empty list on first
 * read when absent. A Gson deserializer builds the same model from another JSON shape. It reads an
 * integer "layout" code and parses the optional "mains" and "banners" arrays into BannerItem lists
 * with the shared Gson instance. It then picks a layout and template pair from the code and wraps
 * the lists into typed BannerGroups, passing enum names as strings that the getters read back.
 */
package com.navercorp.nng.android.sdk.api.entity.banner

import sdk.internal.core.common.api.network.json.GsonHolder

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName
import com.google.gson.reflect.TypeToken

import java.lang.reflect.Type

import kotlin.text.equals

/**
 * Oozu Banner Response Data
 * @param _layoutType 전체 레이아웃 구성 : LANDSCAPE / PORTRAIT
 * @param _templateType 템플릿 구성 : SINGLE / DUAL / LIST
 * @param _bannerGroups 아이템 리스트
 */
internal data class BannerResponse(
    @SerializedName("layoutType")
    val _layoutType: String?,
    @SerializedName("templateType")
    val _templateType: String?,
    @SerializedName("banners")
    private var _bannerGroups: List<BannerGroup>?
) {

    /**
     * Public Sector <br>
     * —————————————————————————————————————————————————————————————————————————————————————*/

    /**
     * 배너 그룹
     */
    val bannerGroups: List<BannerGroup>
        get() {
            // When Gson leaves the field null, the first read stores an empty list, so the cast
            // below returns a list rather than null.
            if (_bannerGroups == null) {
                synchronized(this) { _bannerGroups = emptyList() }
            }
            return _bannerGroups as List<BannerGroup>
        }

    /**
     * 배너 레이아웃 비율 타입 Enum
     */
    val layoutType: TypeLayout
        get() = TypeLayout.values().find { it.name.equals(other = this._layoutType, ignoreCase = true) } ?: TypeLayout.LANDSCAPE

    /**
     * 배너 레이아웃 타입 Enum
     */
    val templateType: TypeTemplate
        get() = TypeTemplate.values().find { it.name.equals(other = this._templateType, ignoreCase = true) } ?: TypeTemplate.SINGLE

    /**
     * 레이아웃 상태 Enum <br><br>
     * [LANDSCAPE] / [PORTRAIT]
     */
    enum class TypeLayout(private val code: Int, val jackpotStr: String) {
        /**
         * These jackpotStr values are lowercase while TypeTemplate's are uppercase; the getters
         * match on the enum name, not on jackpotStr.
         */
        LANDSCAPE(0, "landscape"),
        PORTRAIT(1, "portrait"),
    }

    /**
     * 템플릿 타입 Enum <br><br>
     * [SINGLE] / [DUAL] / [LIST]
     */
    enum class TypeTemplate(private val code: Int, val jackpotStr: String) {
        SINGLE(0, "SINGLE"),
        DUAL(1, "DUAL"),
        LIST(2, "LIST"),
    }

    /**
     * CAFÉ 응답용 파서 json -> Entity <br><br>
     * !!! layout 코드로 레이아웃/템플릿을 정하고 mains / banners 를 배너 그룹으로 변환
     */
    class BannerResponseCafeDeserializer : JsonDeserializer<Any> {
        override fun deserialize(
            json: JsonElement?,
            typeOfT: Type?,
            context: JsonDeserializationContext?
        ): Any {
            // A null element, or an object without a numeric "layout" member, makes these reads
            // throw, so the layout code is required while both banner arrays are optional.
            val jsonObject = json!!.asJsonObject
            val layoutCode = jsonObject["layout"].asInt
            val bannerList = arrayListOf<BannerGroup>()

            // An absent or JSON-null "mains" yields null rather than an empty list, so no group is
            // added for it below.
            val mainBanners =
                if (jsonObject.has("mains")) {
                    jsonObject["mains"].takeIf { !it.isJsonNull }?.run {
                        GsonHolder.gson.fromJson<List<BannerItem>>(
                            jsonObject.get("mains"),
                            object : TypeToken<List<BannerItem>>() {}.type
                        )
                    }
                } else
                    null
            val subBanners = if (jsonObject.has("banners")) {
                jsonObject["banners"].takeIf { !it.isJsonNull }?.run {
                    GsonHolder.gson.fromJson<List<BannerItem>>(
                        jsonObject.get("banners"),
                        object : TypeToken<List<BannerItem>>() {}.type
                    )
                }
            } else
                null

            // Codes 1 and 2 are landscape and 101 to 103 portrait, with the last digit choosing
            // SINGLE, DUAL or LIST; for example, 102 gives PORTRAIT with DUAL, while 0, 3 or
            // 103-like landscape values fall back to LANDSCAPE with SINGLE.
            val layout = when (layoutCode) {
                2 -> TypeLayout.LANDSCAPE to TypeTemplate.DUAL
                1 -> TypeLayout.LANDSCAPE to TypeTemplate.SINGLE
                103 -> TypeLayout.PORTRAIT to TypeTemplate.LIST
                102 -> TypeLayout.PORTRAIT to TypeTemplate.DUAL
                101 -> TypeLayout.PORTRAIT to TypeTemplate.SINGLE
                else -> TypeLayout.LANDSCAPE to TypeTemplate.SINGLE
            }
            // SINGLE uses only mains and LIST only banners, so the other parsed list is dropped;
            // DUAL adds mains first, then banners.
            when (layout.second) {
                TypeTemplate.SINGLE -> mainBanners?.let {
                    bannerList.add(BannerGroup(BannerGroup.TypeBanner.IMAGE_SINGLE.name, it))
                }
                TypeTemplate.DUAL -> {
                    mainBanners?.run { bannerList.add(BannerGroup(BannerGroup.TypeBanner.IMAGE_DUAL_MAIN.name, this)) }
                    subBanners?.let {
                        bannerList.add(BannerGroup(BannerGroup.TypeBanner.IMAGE_DUAL_SUB.name, it))
                    }
                }
                TypeTemplate.LIST -> subBanners?.let {
                    bannerList.add(BannerGroup(BannerGroup.TypeBanner.IMAGE_LIST.name, it))
                }
            }
            // bannerList may be empty, for example code 101 with no "mains", and the getters then
            // return no groups.
            return BannerResponse(layout.first.name, layout.second.name, bannerList)
        }
    }
}
