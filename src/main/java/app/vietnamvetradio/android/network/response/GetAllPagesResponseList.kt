/*
 * Gson models for the post and page JSON of the API. One class covers both shapes, so a reply
 * fills only its own group of fields and leaves the other group null. Every field is nullable with
 * a null default. An absent key therefore stays null, and GetAllPagesResponseList() with no
 * arguments is the all-null value that the tests expect for a post not found. The small classes
 * below model the nested author, content, category, tag, attribute and media objects.
 */
package app.vietnamvetradio.android.network.response

/**
 * A page or post as the API sends it: camelCase fields for a post, snake_case ones for a listed
 * page. attributes holds names (post) or AttributesData (page).
 */
data class GetAllPagesResponseList(
    val id: String? = null,
    val appId: Int? = null,
    val userId: Int? = null,
    val clientId: Int? = null,
    val type: String? = null,
    val title: String? = null,
    val slug: String? = null,
    val description: String? = null,
    val status: String? = null,
    val level: Int? = null,
    val content: ArrayList<Content>? = null,
    val excerpt: String? = null,
    val featuredMedia: FeaturedMedia? = null,
    val sourceFile: String? = null,
    val commentStatus: String? = null,
    val parent: String? = null,
    val updatedAt: String? = null,
    val createdAt: String? = null,
    val deletedAt: String? = null,
    val authorUserId: Int? = null,
    val authorData: AuthorData? = null,
    val relatedTo: String? = null,
    val showAuthor: Int? = null,
    val showCategories: Int? = null,
    val showTags: Int? = null,
    val showRelatedPost: Int? = null,
    val showPublishDate: Int? = null,
    val overridePostMaster: Int? = null,
    val categories: ArrayList<Categories>? = null,
    val isFeatured: Boolean? = null,
    val publishedImmediate: Boolean? = null,
    val publishedAt: String? = null,
    val tags: ArrayList<Tags>? = null,
    val attributes: ArrayList<*>? = null,
    val attributesData: ArrayList<AttributesData>? = null,
    val _id: String? = null,
    val common_category_id: String? = null,
    val content_id: String? = null,
    val position: Int? = null,
    val featured_media: String? = null,
    val url: String? = null,
    val share_url: String? = null,
    val thumbnail: String? = null,
    val domain: String? = null,
    val site_id: String? = null,
    val images: ArrayList<String>? = null,
    val created_at: String? = null,
    val updated_at: String? = null,
    val author_id: Int? = null,
    val published_at: String? = null,
    val hits: Int? = null,
    val featured: Boolean? = null,
    val title_display: Boolean? = null,
    val comment_count: Int? = null,
    val pageview_count: Int? = null,
    val author: AuthorData? = null,
    val updated: String? = null,
    val created: String? = null,
    val is_bookmarked: Boolean? = null,
    val is_liked: Boolean? = null,
    val media_type: String? = null,
    val comment_data: ArrayList<String>? = null,
    val like_count: Int? = null
)

/**
 * id is a String, while the numeric author fields elsewhere are Int. The tests expect author_id 7
 * to come back as AuthorData("7", ...).
 */
data class AuthorData(
    val id: String? = null,
    val name: String? = null,
    val email: String? = null,
    val profileImage: String? = null
)

/**
 * One block of a post body, such as {"type":"text","value":"Hi"}. The tests compare blocks by
 * data-class equality after a database round trip.
 */
data class Content(val type: String? = null, val value: String? = null)

/**
 * Categories and Tags below are plain id and name pairs, left null where the JSON omits them.
 */
data class Categories(val id: String? = null, val name: String? = null)

data class Tags(val id: String? = null, val name: String? = null)

/**
 * Used for a page's attributes and a post's attributesData, while a post's attributes field holds
 * bare names.
 */
data class AttributesData(val name: String? = null, val value: String? = null)

/**
 * The object form of a post's featuredMedia, while a listed page sends featured_media as a plain
 * string.
 */
data class FeaturedMedia(val url: String? = null, val type: String? = null)
