/*
 * Each method returns an anonymous CoroutineCall given Dispatchers.IO and Dispatchers.Main, whose
 * execute() calls one rewards endpoint and awaits its result. Every request adds
 * AppConstants.APP_ID, read when execute() runs, so callers supply only the customer-specific
 * values. No state is kept between calls, since each method builds a fresh call object.
 */
package app.repository

import app.support.CoroutineCall
import com.vajro.model.AppConstants
import com.vajro.robin.kotlin.data.model.response.EarnRewardsResponse
import com.vajro.robin.kotlin.data.model.response.GrowaveRewardsResponse
import com.vajro.robin.kotlin.data.model.response.RedeemRewardsResponse
import com.vajro.robin.kotlin.data.network.GrowaveRewardsApi
import kotlinx.coroutines.Dispatchers

class GrowaveRewardsRepositoryImpl(private val growaveRewardsApi: GrowaveRewardsApi) : GrowaveRewardsRepository {

    override fun getGrowaveRewards( email: String): CoroutineCall<GrowaveRewardsResponse> {
        return object : CoroutineCall<GrowaveRewardsResponse>(Dispatchers.IO, Dispatchers.Main) {
            override suspend fun execute(): GrowaveRewardsResponse {
                // Errors thrown by await() propagate out of execute(); nothing in this class
                // catches them.
                return growaveRewardsApi.getGrowaveRewardsAsync(AppConstants.APP_ID, email).await()
            }
        }
    }

    override fun earnGrowaveRewards(email: String): CoroutineCall<EarnRewardsResponse> {
        return object : CoroutineCall<EarnRewardsResponse>(Dispatchers.IO, Dispatchers.Main) {
            override suspend fun execute(): EarnRewardsResponse {
                return growaveRewardsApi.earnGrowaveRewardsAsync(AppConstants.APP_ID, email).await()
            }
        }
    }

    override fun loadRedeemRewards(ruleId: Int, email: String): CoroutineCall<RedeemRewardsResponse> {
        return object : CoroutineCall<RedeemRewardsResponse>(Dispatchers.IO, Dispatchers.Main) {
            override suspend fun execute(): RedeemRewardsResponse {
                // Arguments go in positional order: app id, then rule id, then email.
                return growaveRewardsApi.loadRedeemRewards(AppConstants.APP_ID, ruleId, email).await()
            }
        }
    }

    /**
     * Returns the same response type as loadRedeemRewards but selects by a rule type string rather
     * than a rule id.
     */
    override fun getRedeemEarnPoints(email: String, ruleType: String): CoroutineCall<RedeemRewardsResponse> {
        return object : CoroutineCall<RedeemRewardsResponse>(Dispatchers.IO, Dispatchers.Main) {
            override suspend fun execute(): RedeemRewardsResponse {
                // Named arguments are used here because the API parameter order differs from this
                // method's.
                return growaveRewardsApi.getRedeemEarnPoints(email = email, ruleType = ruleType, appId = AppConstants.APP_ID).await()
            }
        }
    }

    override fun updateBirthday(email: String, birthdate: String): CoroutineCall<GrowaveRewardsResponse> {
        return object : CoroutineCall<GrowaveRewardsResponse>(Dispatchers.IO, Dispatchers.Main) {
            override suspend fun execute(): GrowaveRewardsResponse {
                // The birthdate string is forwarded unchanged, so it must already be in the form
                // the endpoint accepts.
                return growaveRewardsApi.updateBirthday(AppConstants.APP_ID, email, birthdate).await()
            }
        }
    }

}
