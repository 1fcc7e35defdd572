package model

import app.vietnamvetradio.android.network.response.AttributesData
import app.vietnamvetradio.android.network.response.Categories
import app.vietnamvetradio.android.network.response.Content
import app.vietnamvetradio.android.network.response.FeaturedMedia
import app.vietnamvetradio.android.network.response.Tags

/** A post kept in the local database, by id. */
data class OfflinePageData(
    val id: String,
    val title: String,
    val status: String,
    val level: Int,
    val appId: Int,
    val userId: Int,
    val clientId: Int,
    val type: String,
    val slug: String,
    val description: String,
    val sourceFile: String,
    val excerpt: String,
    val updatedAt: String,
    val createdAt: String,
    val authorUserId: Int,
    val authorName: String,
    val authorProfileImage: String,
    val content: List<Content>?,
    val overridePostMaster: Int,
    val showCategories: Int,
    val showTags: Int,
    val showAuthor: Int,
    val showPublishDate: Int,
    val showRelatedPost: Int,
    val relatedTo: String,
    val deletedAt: String,
    val featuredMedia: FeaturedMedia,
    val commentStatus: String,
    val parent: String,
    val files: List<String>,
    val categories: List<Categories>?,
    val featured: Boolean?,
    val publishedAt: String,
    val publishedImmediate: Boolean?,
    val tags: List<Tags>?,
    val attributes: List<*>?,
    val attributesData: List<AttributesData>
)
