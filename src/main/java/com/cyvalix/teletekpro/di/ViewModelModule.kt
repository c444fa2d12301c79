/*
 * Registers each view model in the multibound map that ViewModelFactory reads, keyed by its own
 * class; for a view model missing here, the factory throws unless a registered subclass matches.
 */
package com.cyvalix.teletekpro.di

import androidx.lifecycle.ViewModel
import com.cyvalix.teletekpro.viewmodel.ForgotPasswordViewModel
import com.cyvalix.teletekpro.viewmodel.HomeViewModel
import com.cyvalix.teletekpro.viewmodel.LoginViewModel
import com.cyvalix.teletekpro.viewmodel.MainViewModel
import com.cyvalix.teletekpro.viewmodel.RegisterViewModel
import dagger.Binds
import dagger.Module
import dagger.multibindings.IntoMap

@Module
interface ViewModelModule {
	@Binds @IntoMap
	@ViewModelKey(MainViewModel::class)
	fun bindsMainViewModel(
		viewModel: MainViewModel
	): ViewModel

	@Binds @IntoMap
	@ViewModelKey(LoginViewModel::class)
	fun bindsLoginViewModel(
		viewModel: LoginViewModel
	): ViewModel

	@Binds @IntoMap
	@ViewModelKey(RegisterViewModel::class)
	fun bindsRegisterViewModel(
		viewModel: RegisterViewModel
	): ViewModel

	@Binds @IntoMap
	@ViewModelKey(ForgotPasswordViewModel::class)
	fun bindsForgotPasswordViewModel(
		viewModel: ForgotPasswordViewModel
	): ViewModel

	@Binds @IntoMap
	@ViewModelKey(HomeViewModel::class)
	fun bindsHomeViewModel(
		viewModel: HomeViewModel
	): ViewModel
}
