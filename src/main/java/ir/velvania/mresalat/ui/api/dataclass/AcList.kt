package ir.velvania.mresalat.ui.api.dataclass

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * {"id":7184,"text":"\u062f\u0631\u0628\u0627\u0631\u0647 \u0645\u0627","icon":"fa fa-info","state":{"opened":false,"disabled":false,"selected":false},"a_attr":{"href":"/aboutus","target":"#main-tab"},"type":"page","data":{"aclType":"page","depth":0,"method":"*","hidden":false,"invalid":false,"langId":"fa","parentId":null},"children":[],"li_attr":{"instanceId":"ac_item_7184"}}}
 */

data class AcList(
    @Expose
    @SerializedName("id")
    val id: String,

    @Expose
    @SerializedName("text")
    val text: String,

    @Expose
    @SerializedName("icon")
    val icon: String,

    @Expose
    @SerializedName("state")
    val state: AcListState,

    @Expose
    @SerializedName("a_attr")
    val a_attr: AcListAAtr,

    @Expose
    @SerializedName("type")
    val type: String,

    @Expose
    @SerializedName("data")
    val data: AcListData,

    @Expose
    @SerializedName("children")
    val children: Any,

    @Expose
    @SerializedName("instanceId")
    val li_attr: Any

)
