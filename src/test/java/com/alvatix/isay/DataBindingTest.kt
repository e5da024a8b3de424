package com.alvatix.isay

import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import app.survey.LoginViewModel
import app.ui.binding.DualLayoutBinding
import com.fenlevio.core.DataBinderMapperImpl
import com.google.android.material.textfield.TextInputLayout
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import standin.backend.PanelServer
import java.lang.reflect.Modifier

/** The data-binding runtime stand-in with the app's mapper: every mapped layout binds; fields and views follow each other. */
@RunWith(RobolectricTestRunner::class)
class DataBindingTest {
    companion object {
        lateinit var server: PanelServer

        @JvmStatic @BeforeClass fun startBackend() { server = AppRun.startBackend() }
        @JvmStatic @AfterClass fun stopBackend() = server.stop()
    }

    @Test
    fun everyMappedLayoutInflatesIntoItsBindingWithItsViews() {
        val app = RuntimeEnvironment.getApplication()
        val inflater = LayoutInflater.from(ContextThemeWrapper(app, R.style.AppTheme))
        val parent = FrameLayout(inflater.context)
        val layouts = DataBinderMapperImpl.INTERNAL_LAYOUT_ID_LOOKUP
        assertEquals(62, layouts.size())
        for (i in 0 until layouts.size()) {
            val name = app.resources.getResourceEntryName(layouts.keyAt(i))
            val binding = DataBindingUtil.inflate<ViewDataBinding>(inflater, layouts.keyAt(i), parent, false)
            assertNotNull(name, binding)
            assertSame(name, binding, ViewDataBinding.getBinding(binding.root))
            var type: Class<*> = binding.javaClass
            while (type != ViewDataBinding::class.java) {
                type.declaredFields.filter { View::class.java.isAssignableFrom(it.type) && !Modifier.isStatic(it.modifiers) }
                    .forEach { it.isAccessible = true; assertNotNull("$name: ${type.simpleName}.${it.name}", it.get(binding)) }
                type = type.superclass
            }
        }
    }

    @Test
    fun loginFormFieldsAndViewsFollowEachOther() {
        AppRun.notFirstStart()
        val login = AppRun.launch()
        val root = login.findViewById<ViewGroup>(android.R.id.content).getChildAt(0)
        val model = (ViewDataBinding.getBinding(root) as DualLayoutBinding).model as LoginViewModel
        val user = login.findViewById<TextInputLayout>(R.id.usernameLayout).editText!!

        model.email.set("anna@example.com")
        AppRun.idleUntil { user.text.toString() == "anna@example.com" }
        assertEquals("anna@example.com", user.text.toString())

        user.setText("typed@example.com")
        assertEquals("typed@example.com", model.email.get())
    }
}
