/*
 * Bundles an activity result's request code, result code and optional returned Intent.
 */
package com.fenlevio.core.entity

import android.content.Intent

data class NavigationActivityResult(val requestCode: Int, val resultCode: Int, val data: Intent?)
