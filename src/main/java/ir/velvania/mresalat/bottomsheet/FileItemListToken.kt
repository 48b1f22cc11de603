/*
 * Gson type token that carries the generic type ArrayList<FileModel> at runtime.
 */
package ir.velvania.mresalat.bottomsheet

import com.google.gson.reflect.TypeToken
import ir.velvania.mresalat.ui.models.FileModel as FileItem
import java.util.ArrayList

class FileItemListToken : TypeToken<ArrayList<FileItem>>()
