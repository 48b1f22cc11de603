/*
 * Holds the value under the "conversations" JSON key as a MainChatListDataModelSubMain.
 */
package ir.velvania.mresalat.ui.api.dataclass

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Conversations(

	@Expose
	@SerializedName("conversations")
	val conversations: MainChatListDataModelSubMain
)
