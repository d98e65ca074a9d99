/*
 * Room entity keyed by appId, which Gson also reads from the appid field. Inserting a client whose
 * appId is already stored replaces that row. getAllClientHistory returns every row, in no set
 * order.
 */
package com.vajro.robin.kotlin.data.model.response

import com.google.gson.annotations.SerializedName
import androidx.room.Entity
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.PrimaryKey
import androidx.room.Query

/**
 * A client app; the ones opened are kept in the history table.
 */
@Entity(tableName = "client_history")
data class Client(
    @PrimaryKey @SerializedName("appid") val appId: String,
    @SerializedName("name") val name: String?
) {
    @androidx.room.Dao
    interface Dao {
        @Insert(onConflict = OnConflictStrategy.REPLACE)
        fun insert(client: Client)

        @Query("SELECT * FROM client_history")
        fun getAllClientHistory(): List<Client>
    }
}
