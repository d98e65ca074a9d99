/*
 * onCreate builds the SplashApi, then a StoreRepositoryImpl over a new AppDatabase's client dao,
 * then a SplashViewModel, and requests the store data for AppConstants.APP_ID. Sign-in starts only
 * inside that request's success callback, after the storefront token has been stored. Multipass is
 * used when a multipass token exists; otherwise the plain auto-login runs. Each outcome, including
 * failures, is appended to the status text.
 */
package app.splash

import android.app.Activity
import android.os.Bundle
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import app.database.AppDatabase
import app.network.ApiClient
import app.repository.StoreRepositoryImpl
import com.teesmeboutique.R
import com.vajro.model.AppConstants
import com.vajro.robin.kotlin.data.network.SplashApi
import org.json.JSONObject
import util.RequestSigner

/**
 * The launcher: shows the splash images, fetches the store data and signs the saved customer in,
 * and shows what came back.
 */
class SplashActivity : Activity() {
    private lateinit var status: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        status = findViewById(R.id.splash_status)
        val splashApi = ApiClient.getRetrofit().create(SplashApi::class.java)
        val viewModel = SplashViewModel(StoreRepositoryImpl(this, splashApi, AppDatabase.create(this).clientDao()))
        viewModel.renderSplashScreen(findViewById<ImageView>(R.id.splash_background), findViewById(R.id.splash_logo),
            findViewById<RelativeLayout>(R.id.splash_layout), this)
        val onLoggedIn = { show("Signed in") }
        val onLoginFailed = { message: String -> show("Sign-in: $message") }
        viewModel.sendQuery(AppConstants.APP_ID, {
            // string() consumes the body, so the text is read once and kept for both the display
            // and the JSON parse.
            val storeData = it.string()
            show(storeData.lines().take(3).joinToString("\n"))
            // Set before either login starts; AuthApi sends this value as its token header. A
            // reply without the field stores an empty string.
            AppConstants.SHOPIFY_STOREFRONT_ACCESSTOKEN = JSONObject(storeData).optString("storefront_access_token")
            if (RequestSigner.getMultiPassAccessToken() != null) viewModel.autoLoginWithMultiPass(onLoggedIn, onLoginFailed)
            else viewModel.autoLogin(onLoggedIn, onLoginFailed)
        }, { show("Store data: ${it.message}") })
    }

    private fun show(line: String) {
        // Adds a newline only before the second and later lines.
        status.append(if (status.text.isEmpty()) line else "\n$line")
    }
}
