package core

import app.injection.AppModule

/**
 * Static access to the component CoreApplication builds in onCreate.
 */
object BaseComponentProvider {
    @JvmStatic
    val component: AppModule
        get() = CoreApplication.baseComponent as AppModule

    @JvmStatic
    fun getBaseComponent(): AppModule = component

    @JvmStatic
    @JvmName("componentModule")
    fun getComponent(): AppModule = component

    @JvmStatic
    fun initBaseComponent(): AppModule = component
}
