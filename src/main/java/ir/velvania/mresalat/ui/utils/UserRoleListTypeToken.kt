package ir.velvania.mresalat.ui.utils

import com.google.gson.reflect.TypeToken
import ir.velvania.mresalat.ui.api.postgetmodel.UserRoleModel

// نوع لیست UserRoleModel برای تبدیل با Gson
internal class UserRoleListTypeToken : TypeToken<List<UserRoleModel>>()
