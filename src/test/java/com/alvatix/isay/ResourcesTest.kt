package com.alvatix.isay

import android.app.Application
import android.view.LayoutInflater
import android.view.ContextThemeWrapper
import androidx.appcompat.widget.Toolbar
import org.robolectric.RuntimeEnvironment
import com.google.android.material.appbar.AppBarLayout
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ResourcesTest {
    @Test
    fun sharedToolbarInflatesUnderTheAppTheme() {
        val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme)
        val root = LayoutInflater.from(context).inflate(R.layout.layout_toolbar, null)
        assertTrue(root is AppBarLayout)
        assertNotNull(root.findViewById<Toolbar>(R.id.toolbar))
        assertNotNull(root.findViewById<android.widget.TextView>(R.id.txtToolbarTitle))
    }
}
