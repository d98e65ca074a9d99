/*
 * Drives the splash screen: it signs a saved customer back in, either with stored email and
 * password or with a multipass token, sends the splash login and store-details requests through
 * the repository when the network is up, and renders the splash logo and background with Glide.
 * Each request method reports only through the callbacks it is given. renderSplashScreen may
 * lengthen AppSession.ToastDelay.TOAST_DURATION to match a long splash GIF before the images load.
 */
package app.splash

import android.app.Activity
import android.graphics.Movie
import android.graphics.drawable.Drawable
import android.util.Log
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.lifecycle.ViewModel
import api.AuthApi
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.request.target.DrawableImageViewTarget
import com.bumptech.glide.request.transition.Transition
import com.teesmeboutique.R
import com.vajro.model.AppConstants
import com.vajro.robin.kotlin.appUtils
import okhttp3.ResponseBody
import preferences.PreferenceStore
import request.LoginRequestBody
import storage.LocalStorage
import app.repository.StoreRepository
import app.support.AppSession
import util.RequestSigner

class SplashViewModel(private val repository: StoreRepository) : ViewModel() {

    fun autoLogin(
        onAutoLoginSuccess: () -> Unit,
        onAutoLoginFailure: (String) -> Unit
    ){
        try {
            // Read the saved login credentials
            var email: String
            var password: String
            // Credentials in PreferenceStore win; LocalStorage is read only when the email stored
            // there is empty, and the password always comes from the same store as the email.
            if (PreferenceStore.getValue("USER EMAIL","").toString().length > 0) {
                email = PreferenceStore.getValue("USER EMAIL","").toString()
                password = PreferenceStore.getValue("USER PASSWORD","").toString()
            } else {
                email = LocalStorage.fetchValue("CustomerEmailPrefs")
                password = LocalStorage.fetchValue("CustomerPassword")
            }
            // A missing value on either side ends here without any network call.
            if (email.isNullOrEmpty() || password.isNullOrEmpty()) {
                onAutoLoginFailure("no saved login")
                return
            }
            // The storefront token must be set before any login call; null and empty are treated
            // alike.
            if (AppConstants.SHOPIFY_STOREFRONT_ACCESSTOKEN == null || AppConstants.SHOPIFY_STOREFRONT_ACCESSTOKEN!!.isEmpty()) {
                onAutoLoginFailure("Invalid Access token")
                return
            }
            // The result arrives later through these callbacks; an error passes its message on,
            // which becomes the text "null" when the exception has none.
            AuthApi.loginWithCredentials(
                email,
                password,
                onSuccess = {
                    onAutoLoginSuccess()
                },
                onError = { exception ->
                    onAutoLoginFailure(exception.message.toString())
                }
            )
        }catch (ex:Exception){
            // Only exceptions thrown while setting up the call land here; they are logged, printed
            // and reported as a generic failure.
            appUtils.logError(ex, true)
            ex.printStackTrace()
            onAutoLoginFailure("login error")
        }
    }

    fun login(loginRequestBody: LoginRequestBody, onLoginSuccess: (ResponseBody) -> Unit, errorBlock: (Throwable) -> Unit) {
        // Without a network, the error block gets a Throwable carrying "NO INTERNET CONNECTION"
        // and no request is made.
        if(appUtils.isNetworkAvailable())
            repository.splashLogin(loginRequestBody).subscribe(
                {errorBlock.invoke(it)},
                {onLoginSuccess.invoke(it) }
            )
        else errorBlock.invoke(Throwable("NO INTERNET CONNECTION"))
    }

    fun sendQuery(query: String, successBlock: (ResponseBody) -> Unit, errorBlock: (Throwable) -> Unit) {
        if(appUtils.isNetworkAvailable())
            // A non-empty dynamic base URL switches to the dev store-details call, which ignores
            // the query; otherwise the query is sent as given.
            if(AppConstants.DYNAMIC_BASE_API_URL.isNotEmpty()) {
                repository.fetchDevStoreDetails().subscribe(
                    {errorBlock.invoke(it)},
                    {successBlock.invoke(it)}
                )
            }
            else{
                repository.getStoreDetails(query).subscribe(
                    {errorBlock.invoke(it)},
                    {successBlock.invoke(it)}
                )
            }

        else errorBlock.invoke(Throwable("NO INTERNET CONNECTION"))
    }

    fun autoLoginWithMultiPass(
        onAutoLoginSuccess: () -> Unit,
        onAutoLoginFailure: (String) -> Unit
    ){
        try {
            // Same token check as autoLogin; no saved credentials are read here because
            // RequestSigner supplies the multipass token.
            if (AppConstants.SHOPIFY_STOREFRONT_ACCESSTOKEN == null || AppConstants.SHOPIFY_STOREFRONT_ACCESSTOKEN!!.isEmpty()) {
                onAutoLoginFailure("Invalid Access token")
                return
            }
            AuthApi.authenticateMultiPass(
                RequestSigner.getMultiPassAccessToken(),
                onSuccess = {
                    onAutoLoginSuccess()
                },
                onError = { exception ->
                    onAutoLoginFailure(exception.message.toString())
                }
            )
        }catch (ex:Exception){
            appUtils.logError(ex, true)
            ex.printStackTrace()
            onAutoLoginFailure("login error")
        }
    }

/**
 * Glide target that, when the loaded drawable is an animated GIF, resets the logo to wrap-content
 * size and centers the layout vertically before it is shown; other drawables keep the logo's
 * existing layout.
 */
class GifImageViewTarget(private val logoImageView: ImageView,private val layout: RelativeLayout): DrawableImageViewTarget(logoImageView) {
    override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
        if (resource is GifDrawable) {
            val params: ViewGroup.LayoutParams =
                RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                )
            layout.setVerticalGravity(Gravity.CENTER)
            logoImageView.layoutParams = params
        }
        // Called in both cases so the base target still sets the drawable on the image view.
        super.onResourceReady(resource, transition)
    }
}

    companion object
    fun renderSplashScreen(bgImageView: ImageView, logoImageView: ImageView, layout: RelativeLayout, activity: Activity){
        try {
            val mImage = TypedValue()
            // With resolveRefs true, the TypedValue's string holds the drawable's file path in the
            // package, so the .gif test below works on the file extension.
            activity.resources.getValue(R.drawable.ic_splash, mImage, true)
            val mBg = TypedValue()
            activity.resources.getValue(R.drawable.bg_splash, mBg, true)
            // The logo is checked first; the background's GIF length is read only when the logo is
            // not a GIF.
            if (mImage.string.toString().contains(".gif")) {
                val inputStream = activity.resources.openRawResource(R.drawable.ic_splash)
                // use closes the stream after decoding; if decoding gives no movie, the duration
                // call throws and the catch below only prints it.
                val gifMovie = inputStream.use { Movie.decodeStream(it) }
                val duration = gifMovie.duration()
                Log.d("SplashViewModel", "renderSplashScreen: ....." + duration)
                // Only GIFs longer than three seconds change the delay: a 4500 ms logo sets
                // TOAST_DURATION to 4500, while a 2000 ms one leaves it as it was.
                if(duration>3000) AppSession.ToastDelay.TOAST_DURATION = duration.toLong()
            } else if(mBg.string.toString().contains(".gif")) {
                val inputStream = activity.resources.openRawResource(R.drawable.bg_splash)
                val gifMovie = inputStream.use { Movie.decodeStream(it) }
                val duration = gifMovie.duration()
                Log.d("SplashViewModel", "renderSplashScreen: ....." + duration)
                if(duration>3000) AppSession.ToastDelay.TOAST_DURATION = duration.toLong()
            }
        }catch (ex:Exception){
            try {
                ex.printStackTrace()
            } catch (ex:Exception){
                appUtils.logError(ex, true)
                ex.printStackTrace()
                return
            }
        }
        try {
            // The background is loaded only when its view is visible, posted to the UI thread; the
            // logo is always loaded through GifImageViewTarget.
            if(bgImageView.visibility == View.VISIBLE){
            activity.runOnUiThread {
                Glide.with(activity).load(R.drawable.bg_splash).into(bgImageView)
            }}
            Glide
                .with(activity)
                .load(R.drawable.ic_splash)
                .into(
                    GifImageViewTarget(
                        logoImageView,
                        layout
                    )
                )
        } catch (ex: Exception) {
            appUtils.logError(ex, true)
            ex.printStackTrace()
        }
    }
}
