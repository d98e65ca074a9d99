/*
 * Declares five rewards requests keyed by a customer email, each returned as a CoroutineCall, plus
 * a companion factory. The factory expects a Context at index 0 and the rewards API at index 1, in
 * that order, but hands only the API to GrowaveRewardsRepositoryImpl.
 */
package app.repository

import android.content.Context
import app.support.CoroutineCall
import app.support.ErrorLogger
import com.vajro.robin.kotlin.data.model.response.EarnRewardsResponse
import com.vajro.robin.kotlin.data.model.response.GrowaveRewardsResponse
import com.vajro.robin.kotlin.data.model.response.RedeemRewardsResponse
import com.vajro.robin.kotlin.data.network.GrowaveRewardsApi
import app.factory.ServiceFactory

interface GrowaveRewardsRepository {

    fun getGrowaveRewards( email: String): CoroutineCall<GrowaveRewardsResponse>

    fun earnGrowaveRewards(email: String): CoroutineCall<EarnRewardsResponse>

    fun loadRedeemRewards(ruleId: Int, email: String): CoroutineCall<RedeemRewardsResponse>

    fun getRedeemEarnPoints( email: String, ruleType: String): CoroutineCall<RedeemRewardsResponse>

    fun updateBirthday( email: String, birthdate: String): CoroutineCall<GrowaveRewardsResponse>

    companion object GrowaveRewardsRepositoryFactory : ServiceFactory<GrowaveRewardsRepository>() {
        override fun create(args: Array<out Any?>): GrowaveRewardsRepository {

            try {

                if (args[0] !is Context)
                    throw IllegalArgumentException("args[0] must be a Context")

                val context = args[0] as Context

                if (args[1] !is GrowaveRewardsApi)
                    throw IllegalArgumentException("args[1] must be a LoginRepository")

                val growaveRewardsApi = args[1] as GrowaveRewardsApi

                return GrowaveRewardsRepositoryImpl(growaveRewardsApi)
            }catch (e:Exception){
                // Every failure, including a type mismatch or a too-short array, is logged through
                // ErrorLogger under this tag before being rethrown as a RuntimeException that
                // carries only the message text.
                ErrorLogger.log("GrowaveRewardsRepository", e.message.toString())
                throw RuntimeException(e.message.toString())
            }

        }
    }

}
