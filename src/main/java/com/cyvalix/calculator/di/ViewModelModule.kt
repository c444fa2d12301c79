/*
 * Registers the five view models into the map that ViewModelFactory receives, each keyed by its
 * own class through ViewModelKey. Each @Binds with @IntoMap adds one entry whose provider builds
 * the concrete view model. Dagger must therefore be able to construct each concrete class. A view
 * model that is requested but has no entry here makes the factory throw IllegalArgumentException.
 */
package com.cyvalix.calculator.di

import androidx.lifecycle.ViewModel
import com.cyvalix.calculator.viewmodel.CrossSectionViewModel
import com.cyvalix.calculator.viewmodel.DevicesViewModel
import com.cyvalix.calculator.viewmodel.HelpViewModel
import com.cyvalix.calculator.viewmodel.LoopLengthViewModel
import com.cyvalix.calculator.viewmodel.MainViewModel
import dagger.Binds
import dagger.Module
import dagger.multibindings.IntoMap

@Module
interface ViewModelModule {
    @[Binds IntoMap ViewModelKey(CrossSectionViewModel::class)]
    fun bindsCrossSectionViewModel(viewModel: CrossSectionViewModel): ViewModel

    @[Binds IntoMap ViewModelKey(DevicesViewModel::class)]
    fun bindsDevicesViewModel(viewModel: DevicesViewModel): ViewModel

    @[Binds IntoMap ViewModelKey(HelpViewModel::class)]
    fun bindsHelpViewModel(viewModel: HelpViewModel): ViewModel

    @[Binds IntoMap ViewModelKey(LoopLengthViewModel::class)]
    fun bindsLoopLengthViewModel(viewModel: LoopLengthViewModel): ViewModel

    @[Binds IntoMap ViewModelKey(MainViewModel::class)]
    fun bindsMainViewModel(viewModel: MainViewModel): ViewModel
}
