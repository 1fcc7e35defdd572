/*
 * Loads one post by its slug for SplashRepository, choosing between the local bookmark store and
 * the remote API. When a store exists and reports the user as logged out, the post comes only from
 * the database, and only in demo mode. Otherwise the API is called. In demo mode each network
 * result is also written to the bookmark DAO as OfflinePageData. Rows read locally are copied
 * field by field into GetAllPagesResponseList, so both paths give callers the same type.
 */
package app.repository.continuations

import app.vietnamvetradio.android.network.response.AttributesData
import app.vietnamvetradio.android.network.response.AuthorData
import app.vietnamvetradio.android.network.response.Categories
import app.vietnamvetradio.android.network.response.Content
import app.vietnamvetradio.android.network.response.FeaturedMedia
import app.vietnamvetradio.android.network.response.GetAllPagesResponseList
import app.vietnamvetradio.android.network.response.Tags
import model.OfflinePageData

class GetPostSuspendLambda(
    private val repository: SplashRepository,
    private val masterToken: String,
    private val postSlug: String
) {
    /**
     * Returns null when a store reports the user as logged out and demo mode is off. An empty
     * GetAllPagesResponseList means demo mode found no row in either local lookup.
     */
    suspend operator fun invoke(): GetAllPagesResponseList? {
        val headers = repository.buildHeaders()
        // The master token is added on top of the repository's default headers, and these same
        // headers go to getPost if the network path is taken.
        headers["AmsMasterToken"] = masterToken
        // Because of the `== true` comparison, a null store skips the offline branch and goes to
        // the network, just as a logged-in user does.
        if (repository.store?.let { !it.isLoggedIn() } == true) {
            if (repository.demoMode) {
                // A null database or a null DAO yields null here, which the emptiness check below
                // treats the same as no matching rows.
                val localPost = repository.database?.let { database ->
                    database.bookmarkDao()?.getLocalPages(postSlug)
                }
                // Local pages take priority; offline pages are read only when no local page
                // matches the slug.
                if (localPost.isNullOrEmpty()) {
                    val dbPost = repository.database?.let { database ->
                        database.bookmarkDao()?.getOfflinePages(postSlug)
                    }
                    return if (dbPost.isNullOrEmpty()) {
                        // When neither source has a row, the result is an empty response object
                        // rather than null, so demo-mode callers still receive a value.
                        GetAllPagesResponseList()
                    } else {
                        // Only the first matching row is used. The author name and image are
                        // regrouped into an AuthorData, and the list fields are cast to the
                        // ArrayList types the response expects.
                        dbPost.firstOrNull()?.let {
                            GetAllPagesResponseList(
                                deletedAt = it.deletedAt,
                                appId = it.appId,
                                userId = it.userId,
                                clientId = it.clientId,
                                type = it.type,
                                title = it.title,
                                slug = it.slug,
                                description = it.description,
                                content = it.content as ArrayList<Content>?,
                                excerpt = it.excerpt,
                                featuredMedia = it.featuredMedia,
                                sourceFile = it.sourceFile,
                                commentStatus = it.commentStatus,
                                parent = it.parent,
                                status = it.status,
                                level = it.level,
                                updatedAt = it.updatedAt,
                                createdAt = it.createdAt,
                                authorUserId = it.authorUserId,
                                relatedTo = it.relatedTo,
                                showAuthor = it.showAuthor,
                                showCategories = it.showCategories,
                                showTags = it.showTags,
                                showRelatedPost = it.showRelatedPost,
                                showPublishDate = it.showPublishDate,
                                authorData = AuthorData(
                                    name = it.authorName,
                                    profileImage = it.authorProfileImage
                                ),
                                overridePostMaster = it.overridePostMaster,
                                id = it.id,
                                categories = it.categories as ArrayList<Categories>?,
                                isFeatured = it.featured,
                                publishedImmediate = it.publishedImmediate,
                                publishedAt = it.publishedAt,
                                tags = it.tags as ArrayList<Tags>?,
                                attributes = it.attributes as ArrayList<String>?,
                                attributesData = it.attributesData as ArrayList<AttributesData>
                            )
                        }
                    }
                } else {
                    // This is the same field-by-field mapping as the offline branch above, applied
                    // to the first local page, so a change to either mapping must be made in the
                    // other as well.
                    return localPost.firstOrNull()?.let {
                            GetAllPagesResponseList(
                                deletedAt = it.deletedAt,
                                appId = it.appId,
                                userId = it.userId,
                                clientId = it.clientId,
                                type = it.type,
                                title = it.title,
                                slug = it.slug,
                                description = it.description,
                                content = it.content as ArrayList<Content>?,
                                excerpt = it.excerpt,
                                featuredMedia = it.featuredMedia,
                                sourceFile = it.sourceFile,
                                commentStatus = it.commentStatus,
                                parent = it.parent,
                                status = it.status,
                                level = it.level,
                                updatedAt = it.updatedAt,
                                createdAt = it.createdAt,
                                authorUserId = it.authorUserId,
                                relatedTo = it.relatedTo,
                                showAuthor = it.showAuthor,
                                showCategories = it.showCategories,
                                showTags = it.showTags,
                                showRelatedPost = it.showRelatedPost,
                                showPublishDate = it.showPublishDate,
                                authorData = AuthorData(
                                    name = it.authorName,
                                    profileImage = it.authorProfileImage
                                ),
                                overridePostMaster = it.overridePostMaster,
                                id = it.id,
                                categories = it.categories as ArrayList<Categories>?,
                                isFeatured = it.featured,
                                publishedImmediate = it.publishedImmediate,
                                publishedAt = it.publishedAt,
                                tags = it.tags as ArrayList<Tags>?,
                                attributes = it.attributes as ArrayList<String>?,
                                attributesData = it.attributesData as ArrayList<AttributesData>
                            )
                        }
                }
            }
            // A logged-out user outside demo mode gets no lookup of any kind.
            return null
        }
        // This line is reached when there is no store or the user is logged in, whether or not
        // demo mode is on.
        val post = repository.api.getPost(headers, postSlug)
        return if (repository.demoMode) {
            // Nullable API fields are replaced with defaults: empty strings for text, 0 for
            // numbers, an empty FeaturedMedia, and empty lists for files and attributesData.
            // Content, categories, tags, attributes, featured and publishedImmediate pass through
            // as they are.
            val pageData = OfflinePageData(
                id = post.id ?: "",
                title = post.title ?: "",
                status = post.status ?: "",
                level = post.level ?: 0,
                appId = post.appId ?: 0,
                userId = post.userId ?: 0,
                clientId = post.clientId ?: 0,
                type = post.type ?: "",
                slug = post.slug ?: "",
                description = post.description ?: "",
                sourceFile = post.sourceFile ?: "",
                excerpt = post.excerpt ?: "",
                updatedAt = post.updatedAt ?: "",
                createdAt = post.createdAt ?: "",
                authorUserId = post.authorUserId ?: 0,
                authorName = post.authorData?.name ?: "",
                authorProfileImage = post.authorData?.profileImage ?: "",
                content = post.content,
                overridePostMaster = post.overridePostMaster ?: 0,
                showCategories = post.showCategories ?: 0,
                showTags = post.showTags ?: 0,
                showAuthor = post.showAuthor ?: 0,
                showPublishDate = post.showPublishDate ?: 0,
                showRelatedPost = post.showRelatedPost ?: 0,
                relatedTo = post.relatedTo ?: "",
                deletedAt = post.deletedAt ?: "",
                featuredMedia = post.featuredMedia ?: FeaturedMedia(),
                commentStatus = post.commentStatus ?: "",
                parent = post.parent ?: "",
                files = ArrayList(),
                categories = post.categories,
                featured = post.isFeatured,
                publishedAt = post.publishedAt ?: "",
                publishedImmediate = post.publishedImmediate,
                tags = post.tags,
                attributes = post.attributes,
                attributesData = post.attributesData ?: ArrayList()
            )
            // If the database or the DAO is null, the write is skipped without error and the post
            // is still returned.
            repository.database?.let { database ->
                database.bookmarkDao()?.insert(item = pageData)
            }
            // The stored copy is a side effect only; the caller gets the API response itself, not
            // pageData.
            return post
        } else {
            return post
        }
    }
}
