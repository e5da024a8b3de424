package base

import android.app.Application

/**
 * Root of the app's Application classes.
 */
abstract class BaseApplication : Application()
