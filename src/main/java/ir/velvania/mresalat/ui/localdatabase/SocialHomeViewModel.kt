package ir.velvania.mresalat.ui.localdatabase

import android.app.Application
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import api.service.ApiClient
import api.service.MessengerApi
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import ir.velvania.mresalat.ui.api.postgetmodel.GramHomeResponsePostsModel
import ir.velvania.mresalat.ui.api.postgetmodel.GramHomeResponseStoriesModel
import ir.velvania.mresalat.ui.utils.AppPreferences
import kotlinx.coroutines.launch

/**
 * ViewModel برای مدیریت پست‌ها و استوری‌های صفحه اصلی.
 * این کلاس وظیفه واکشی (fetch) داده‌ها از سرور و ذخیره آنها در SharedPreferences را بر عهده دارد.
 */
class SocialHomeViewModel(application: Application) : AndroidViewModel(application) {

    // LiveData برای نگهداری لیست پست‌ها
    private val postsData = MutableLiveData<List<GramHomeResponsePostsModel>>()
    val posts: LiveData<List<GramHomeResponsePostsModel>> = postsData

    // LiveData برای نگهداری لیست استوری‌ها
    private val storiesData = MutableLiveData<List<GramHomeResponseStoriesModel>>()
    val stories: LiveData<List<GramHomeResponseStoriesModel>> = storiesData

    // LiveData برای نشان دادن وضعیت بارگذاری
    private val loadingData = MutableLiveData<Boolean>()
    val loading: LiveData<Boolean> = loadingData

    // LiveData برای نگهداری پیام‌های خطا
    private val errorMessageData = MutableLiveData<String>()
    val errorMessage: LiveData<String> = errorMessageData

    // این توکن باید با استفاده از setBearerToken تنظیم شود.
    private var bearerToken: String? = null

    // --- توابع کمکی برای خواندن و نوشتن از/به SharedPreferences ---

    private fun loadCachedPosts(): List<GramHomeResponsePostsModel> {
        // An empty string means no cache, the same value clearCache writes.
        val jsonString = AppPreferences.preferences.getString("cached_posts", "") as String
        if (jsonString.isNotEmpty()) {
            val type = object : TypeToken<List<GramHomeResponsePostsModel>>() {}.type
            return Gson().fromJson(jsonString, type)
        }
        return emptyList()
    }

    private fun loadCachedStories(): List<GramHomeResponseStoriesModel> {
        val jsonString = AppPreferences.preferences.getString("cached_stories", "") as String
        if (jsonString.isNotEmpty()) {
            val type = object : TypeToken<List<GramHomeResponseStoriesModel>>() {}.type
            return Gson().fromJson(jsonString, type)
        }
        return emptyList()
    }

    private fun savePosts(posts: List<GramHomeResponsePostsModel>) {
        val json = Gson().toJson(posts)
        AppPreferences.putString("cached_posts", json)
    }

    private fun saveStories(stories: List<GramHomeResponseStoriesModel>) {
        val json = Gson().toJson(stories)
        AppPreferences.putString("cached_stories", json)
    }

    // --- توابع اصلی ---

    /**
     * متد عمومی برای دریافت آیتم‌ها از سرور.
     * @param page شماره صفحه برای صفحه‌بندی.
     * @param isFirstLoad اگر true باشد، کش خوانده شده و لیست‌ها با داده‌های جدید جایگزین می‌شوند؛ در غیر این صورت پست‌ها به لیست قبلی اضافه می‌شوند.
     * @param checkNewContent فلگ برای بررسی محتوای جدید.
     */
    fun fetchItems(page: Int, isFirstLoad: Boolean, checkNewContent: Boolean) {
        // Only one fetch runs at a time; a second call while loading is true is dropped, not
        // queued.
        if (loadingData.value == true) return

        loadingData.postValue(true)

        // ابتدا داده‌های کش شده را بارگذاری کن
        if (isFirstLoad) {
            val cachedPosts = loadCachedPosts()
            val cachedStories = loadCachedStories()
            // Cache is shown only when at least one list is non-empty, so a cold start with no
            // cache keeps the spinner until the network answers.
            if (cachedPosts.isNotEmpty() || cachedStories.isNotEmpty()) {
                postsData.postValue(cachedPosts)
                storiesData.postValue(cachedStories)
                // Loading is cleared here so the cached lists show at once, which also lets
                // another fetch start while this network call is still running.
                loadingData.postValue(false) // بلافاصله بعد از بارگذاری کش، لودینگ را متوقف کن
                "Loaded from cache (posts: ${cachedPosts.size}, stories: ${cachedStories.size})"
            }
        }


        val token = bearerToken
        // Without a token nothing is requested; cached data shown above stays visible alongside
        // the error.
        if (token == null) {
            errorMessageData.postValue("Bearer token is not set.")
            loadingData.postValue(false)
            return
        }

        val api = ApiClient.getInstance().create(MessengerApi::class.java)

        viewModelScope.launch {
            try {
                val response = api.getHomePosts(token, page, 10, checkNewContent)

                if (response.isSuccessful) {
                    val newPostsResponse = response.body()
                    if (newPostsResponse != null) {
                        newPostsResponse.toString()

                        // A first load replaces both lists and rewrites the cache; later pages
                        // append posts only, and stories and the cache are left untouched.
                        if (isFirstLoad) {
                            // اگر اولین صفحه بود، داده‌های قبلی را پاک و با داده‌های جدید جایگزین کن
                            postsData.postValue(newPostsResponse.posts)
                            storiesData.postValue(newPostsResponse.stories)
                            savePosts(newPostsResponse.posts)
                            saveStories(newPostsResponse.stories)
                            Log.d("SocialHomeViewModel", "First load successful. Posts: ${newPostsResponse.posts.size}, Stories: ${newPostsResponse.stories.size}")
                        } else {
                            // اگر صفحه بعدی بود، داده‌های جدید را به لیست قبلی اضافه کن
                            val currentPosts = postsData.value ?: emptyList()
                            // Appending reads the current value, so a page that arrives before an
                            // earlier postValue has landed can be lost or misordered.
                            val combinedPosts = currentPosts + newPostsResponse.posts
                            postsData.postValue(combinedPosts)
                            Log.d("SocialHomeViewModel", "Pagination successful for page $page. Added ${newPostsResponse.posts.size} posts. Total: ${combinedPosts.size}")
                        }
                    }

                } else {
                    val errorBody = response.errorBody()?.string()
                    // The raw error body is preferred over the status message; for example a 401
                    // with body "x" yields "Error 401: x".
                    val errorMsg = "Error ${response.code()}: ${errorBody ?: response.message()}"
                    errorMessageData.postValue(errorMsg)
                    "API Error fetching items: $errorMsg"
                }
            } catch (e: Exception) {
                // Any exception, including a JSON parse failure, is reported as a network error.
                val errorMsg = "Network error fetching items: ${e.message}"
                errorMessageData.postValue(errorMsg)
            } finally {
                // Runs after success, API error or exception, so loading always returns to false
                // once the request finishes.
                loadingData.postValue(false)
            }
        }
    }

    fun clearCache() {
        // Direct assignment through value requires the main thread, unlike postValue used
        // elsewhere.
        postsData.value = emptyList()
        storiesData.value = emptyList()
        AppPreferences.putString("cached_posts", "")
        AppPreferences.putString("cached_stories", "")
    }

    fun setBearerToken(token: String) {
        this.bearerToken = token
    }
}
