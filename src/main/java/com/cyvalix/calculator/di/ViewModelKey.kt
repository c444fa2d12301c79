/*
 * Map key annotation that tags each view model binding with its own class.
 */
package com.cyvalix.calculator.di

import androidx.lifecycle.ViewModel
import dagger.MapKey
import kotlin.reflect.KClass

@[MapKey Retention(AnnotationRetention.RUNTIME)]
annotation class ViewModelKey(val value: KClass<out ViewModel>)
