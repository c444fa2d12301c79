/*
 * Singleton Dagger component built from the app, data and view-model modules; its inject methods
 * fill the @Inject fields of the four receiving types.
 */
package com.cyvalix.teletekpro.di

import com.cyvalix.teletekpro.firebase.FirebaseSettings
import com.cyvalix.teletekpro.firebase.MyFirebaseService
import com.cyvalix.teletekpro.ui.BaseActivity
import com.cyvalix.teletekpro.ui.BaseFragment
import dagger.Component
import javax.inject.Singleton

@Singleton
@Component(
	modules = [AppModule::class, DataModule::class, ViewModelModule::class]
)
interface AppComponent {
	/**
	 * Dagger injects by the declared parameter type, so a subclass passed here only gets the
	 * fields BaseActivity itself declares.
	 */
	fun inject(
		baseActivity: BaseActivity
	)

	fun inject(
		baseFragment: BaseFragment
	)

	fun inject(
		firebaseService: MyFirebaseService
	)

	fun inject(
		firebaseSettings: FirebaseSettings
	)
}
