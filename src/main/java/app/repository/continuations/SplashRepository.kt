/*
 * Builds request headers for API calls, converts locally stored or remote page records into the
 * GetAllPagesResponseList model, and applies bookmark changes to the database. The two converters
 * copy the same fields one for one, so callers get one shape whichever source a page came from.
 * The database may be null, and the bookmark step then does nothing.
 */
package app.repository.continuations

import app.vietnamvetradio.android.base.AppDatabase
import app.vietnamvetradio.android.network.response.AttributesData
import app.vietnamvetradio.android.network.response.AuthorData
import app.vietnamvetradio.android.network.response.Categories
import app.vietnamvetradio.android.network.response.Content
import app.vietnamvetradio.android.network.response.GetAllPagesResponseList
import app.vietnamvetradio.android.network.response.Tags
import base.BaseRepository
import config.AppConfig
import model.LocalPageData
import model.RemotePageData
import network.ApiConstants
import network.ApiService
import network.PreferenceStore

class SplashRepository(
    val api: ApiService,
    val database: AppDatabase?,
    val store: PreferenceStore?
)
    : BaseRepository() {


    /**
     * The value is read from AppConfig once, when the repository is constructed, so this instance
     * does not see later changes to the config flag.
     */
    val demoMode = AppConfig.isDemoMode

    /**
     * Builds the same header set as LoginRepository.buildHeaders, but both tokens default to
     * empty. A bare call therefore yields only the fixed headers, UDID and client id, plus the
     * demo token if it is enabled.
     */
    fun buildHeaders(authorizationToken: String = "", masterToken: String = ""): HashMap<String, String> {
        val headers = hashMapOf<String, String>(
            "Content-Type" to "application/json",
            "Accept" to "application/json",
            "X-App-Device-Type" to "android",
        )


        try {
            headers["X-App-Ver"] = "1.1.0"
        } catch (ex: Exception) {
            headers["X-App-Ver"] = "1.0.0"
        }

        headers["X-App-Code-Ver"] = "1.5.0"
        headers["UDID"] = ApiConstants.udid
        headers["AmsClientID"] = ApiConstants.amsClientId
        if (ApiConstants.demoTokenEnabled) {
            headers["X-App-Demo-Token"] = "YOUR_DEMO_TOKEN"
        }
        // An empty token adds no header; for example, buildHeaders(masterToken = "m") sends
        // AmsMasterToken but no Authorization.
        if (authorizationToken.isNotEmpty())
            headers["Authorization"] = authorizationToken

        if (masterToken.isNotEmpty())
            headers["AmsMasterToken"] = masterToken

        return headers

    }


    /**
     * Maps a stored page to the API model field for field. The author is rebuilt from author_id as
     * text (for example, 42 gives id "42") plus author_name and author_email, and a null
     * like_count becomes 0. Each list field must be an ArrayList at runtime, or its cast throws
     * ClassCastException; element types are not checked by these casts.
     */
    fun fromLocalPages(pagesData: LocalPageData): GetAllPagesResponseList =
        GetAllPagesResponseList(
            _id = pagesData._id,
            common_category_id = pagesData.common_category_id,
            content_id = pagesData.content_id,
            position = pagesData.position,
            type = pagesData.type,
            title = pagesData.title,
            slug = pagesData.slug,
            status = pagesData.status,
            content = pagesData.content as ArrayList<Content>,
            excerpt = pagesData.excerpt,
            featured_media = pagesData.featured_media,
            url = pagesData.url,
            share_url = pagesData.share_url,
            thumbnail = pagesData.thumbnail,
            domain = pagesData.domain,
            site_id = pagesData.site_id,
            images = pagesData.images as ArrayList<String>,
            created_at = pagesData.created_at,
            updated_at = pagesData.updated_at,
            author_id = pagesData.author_id,
            published_at = pagesData.published_at,
            hits = pagesData.hits,
            featured = pagesData.featured,
            title_display = pagesData.title_display,
            comment_count = pagesData.comment_count,
            pageview_count = pagesData.pageview_count,
            author = AuthorData(id = pagesData.author_id.toString(), name = pagesData.author_name, email = pagesData.author_email),
            updated = pagesData.updated,
            created = pagesData.created,
            categories = pagesData.categories as ArrayList<Categories>,
            is_bookmarked = pagesData.is_bookmarked,
            is_liked = pagesData.is_liked,
            media_type = pagesData.media_type,
            tags = pagesData.tags as ArrayList<Tags>,
            comment_data = pagesData.comment_data as ArrayList<String>,
            attributes = pagesData.attributes as ArrayList<AttributesData>,
            like_count = pagesData.like_count ?: 0
        )

    /**
     * Mirrors fromLocalPages for a RemotePageData, with the same ArrayList precondition, author
     * rebuild and like_count default of 0. A field added to one mapping must be added to the other
     * for both to stay in step.
     */
    fun fromRemotePages(pagesData: RemotePageData): GetAllPagesResponseList =
        GetAllPagesResponseList(
            _id = pagesData._id,
            common_category_id = pagesData.common_category_id,
            content_id = pagesData.content_id,
            position = pagesData.position,
            type = pagesData.type,
            title = pagesData.title,
            slug = pagesData.slug,
            status = pagesData.status,
            content = pagesData.content as ArrayList<Content>,
            excerpt = pagesData.excerpt,
            featured_media = pagesData.featured_media,
            url = pagesData.url,
            share_url = pagesData.share_url,
            thumbnail = pagesData.thumbnail,
            domain = pagesData.domain,
            site_id = pagesData.site_id,
            images = pagesData.images as ArrayList<String>,
            created_at = pagesData.created_at,
            updated_at = pagesData.updated_at,
            author_id = pagesData.author_id,
            published_at = pagesData.published_at,
            hits = pagesData.hits,
            featured = pagesData.featured,
            title_display = pagesData.title_display,
            comment_count = pagesData.comment_count,
            pageview_count = pagesData.pageview_count,
            author = AuthorData(id = pagesData.author_id.toString(), name = pagesData.author_name, email = pagesData.author_email),
            updated = pagesData.updated,
            created = pagesData.created,
            categories = pagesData.categories as ArrayList<Categories>,
            is_bookmarked = pagesData.is_bookmarked,
            is_liked = pagesData.is_liked,
            media_type = pagesData.media_type,
            tags = pagesData.tags as ArrayList<Tags>,
            comment_data = pagesData.comment_data as ArrayList<String>,
            attributes = pagesData.attributes as ArrayList<AttributesData>,
            like_count = pagesData.like_count ?: 0
        )

    /**
     * Does nothing when database is null. Local ids are passed to updateBookmarkStatus with 1 and
     * remote ids with 0.
     */
    suspend fun updateBookmarkInOffline(
        localContentIds: ArrayList<String>,
        remoteContentIds: ArrayList<String>
    ) {
        database?.bookmarkDao()?.updateBookmarkStatus(localContentIds, 1)
        database?.bookmarkDao()?.updateBookmarkStatus(remoteContentIds, 0)
        // Runs after both status updates, so the remote ids are handed to removeContents only once
        // their status has been set to 0.
        database?.bookmarkDao()?.removeContents(remoteContentIds)
    }
}
