package model

import app.vietnamvetradio.android.network.response.AttributesData
import app.vietnamvetradio.android.network.response.Categories
import app.vietnamvetradio.android.network.response.Content
import app.vietnamvetradio.android.network.response.Tags

/** A listed page, flat, as stored on the device or fetched. */
data class LocalPageData(
    val _id: String? = null,
    val common_category_id: String? = null,
    val content_id: String? = null,
    val position: Int? = null,
    val type: String? = null,
    val title: String? = null,
    val slug: String? = null,
    val status: String? = null,
    val content: List<Content>? = null,
    val excerpt: String? = null,
    val featured_media: String? = null,
    val url: String? = null,
    val share_url: String? = null,
    val thumbnail: String? = null,
    val domain: String? = null,
    val site_id: String? = null,
    val images: List<String>? = null,
    val created_at: String? = null,
    val updated_at: String? = null,
    val author_id: Int? = null,
    val author_name: String? = null,
    val author_email: String? = null,
    val published_at: String? = null,
    val hits: Int? = null,
    val featured: Boolean? = null,
    val title_display: Boolean? = null,
    val comment_count: Int? = null,
    val pageview_count: Int? = null,
    val updated: String? = null,
    val created: String? = null,
    val categories: List<Categories>? = null,
    val is_bookmarked: Boolean? = null,
    val is_liked: Boolean? = null,
    val media_type: String? = null,
    val tags: List<Tags>? = null,
    val comment_data: List<String>? = null,
    val attributes: List<AttributesData>? = null,
    val like_count: Int? = null
)

/** A fetched page has the same fields as a stored one. */
typealias RemotePageData = LocalPageData
