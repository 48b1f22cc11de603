/*
 * Declares the app's Glide module so Glide's annotation processor generates its API.
 */
package ir.velvania.mresalat.ui.module

import com.bumptech.glide.annotation.GlideModule
import com.bumptech.glide.module.AppGlideModule

@GlideModule
class MyAppGlideModule : AppGlideModule()
